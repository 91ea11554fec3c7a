/*
 * Carries one DownloadAppInfo, which stays null until setDownloadAppInfo is called; the
 * constructor takes no argument for it.
 */
package com.bratavio.rabbit.market.event;

import com.bratavio.rabbit.market.download.DownloadAppInfo;

public class PermissionEvent {

    private DownloadAppInfo downloadAppInfo;

    public void setDownloadAppInfo(DownloadAppInfo downloadAppInfo) {
        this.downloadAppInfo = downloadAppInfo;
    }

    public DownloadAppInfo getDownloadAppInfo() {
        return downloadAppInfo;
    }
}
