/*
 * Immutable event that carries one task change to EventBus subscribers. Status and tag are fixed
 * when the event is built. getAppInfo returns the task object itself, which may have changed again
 * by the time a subscriber reads it, so only getStatus tells what this particular change was.
 */
package com.bratavio.rabbit.market.download;

/**
 * A download task changed. The status is the task's at the moment of posting (see
 * DownloadAppInfo.STATUS_*). The tag is the task's download URL, except for
 * STATUS_DELETED_FOR_ID (20), whose tag is the app id. Posted on the main thread.
 */
public class DownloadTaskEvent {

    private final int status;
    private final Object tag;
    private final DownloadAppInfo appInfo;

    public DownloadTaskEvent(int status, Object tag, DownloadAppInfo appInfo) {
        this.status = status;
        this.tag = tag;
        this.appInfo = appInfo;
    }

    public int getStatus() {
        return status;
    }

    public Object getTag() {
        return tag;
    }

    public DownloadAppInfo getAppInfo() {
        return appInfo;
    }
}
