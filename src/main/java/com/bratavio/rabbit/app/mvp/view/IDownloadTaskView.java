/*
 * Notifications for a download task list: selection and package changes, task removal by either of
 * two string keys, and a DownloadAppInfo for each added or completed task. No Context is exposed.
 */
package com.bratavio.rabbit.app.mvp.view;

import com.bratavio.rabbit.market.download.DownloadAppInfo;

public interface  IDownloadTaskView {

    void onItemSelectViewChanged();

    void packageChanged();

    void onDeleteTask(String taskId);

    void onDeleteTaskForId(String id);

    void addTask(DownloadAppInfo downloadAppInfo);

    void downloadCompleted(DownloadAppInfo downloadAppInfo);

}
