/*
 * Names the download to restart by its tag, set at construction with no setter.
 */
package com.bratavio.rabbit.market.event;

public class RestartDownloadEvent {

    private String downloadTag;

    public RestartDownloadEvent(String downloadTag) {
        this.downloadTag = downloadTag;
    }

    public String getDownloadTag() {
        return downloadTag;
    }
}
