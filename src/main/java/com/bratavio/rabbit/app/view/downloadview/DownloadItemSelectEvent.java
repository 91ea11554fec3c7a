package com.bratavio.rabbit.app.view.downloadview;

/**
 * Posted when rows of the download list are selected or unselected, or the selection mode
 * starts or ends; the download list then updates its selection bar.
 */
public class DownloadItemSelectEvent {
}
