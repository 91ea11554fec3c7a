/*
 * A plain holder pairing a crash time with its log text.
 */
package com.bratavio.rabbit.app.common.crash;

public class CrashInfo {
    public long crashTime;
    public String crashLog;

    public CrashInfo() {
    }

    public CrashInfo(long crashTime, String crashLog) {
        this.crashLog = crashLog;
        this.crashTime = crashTime;
    }
}
