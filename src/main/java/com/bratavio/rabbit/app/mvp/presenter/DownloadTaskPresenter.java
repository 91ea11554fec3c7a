/*
 * Bridges EventBus events about download tasks, installed-package changes and item selection to a
 * download-task view. The constructor registers the presenter on the default bus, so events arrive
 * as soon as it is built. Delivery continues until onDestroy unregisters it, so that call must
 * pair with construction.
 */
package com.bratavio.rabbit.app.mvp.presenter;

import com.aizhi.android.utils.StringUtils;
import com.bratavio.rabbit.app.mvp.view.IDownloadTaskView;
import com.bratavio.rabbit.app.view.downloadview.DownloadItemSelectEvent;
import com.bratavio.rabbit.market.download.DownloadAppInfo;
import com.bratavio.rabbit.market.download.DownloadTaskEvent;
import com.bratavio.rabbit.market.event.PackageChangeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadTaskPresenter {

    private IDownloadTaskView downloadTaskView;

    public DownloadTaskPresenter(IDownloadTaskView downloadTaskView) {
        this.downloadTaskView = downloadTaskView;
        EventBus.getDefault().register(this);
    }

    /**
     * With no threadMode given, EventBus delivers on the posting thread, so the view calls below
     * run on whatever thread posted the event.
     */
    @Subscribe
    public void onDownloadTaskEvent(DownloadTaskEvent downloadTaskEvent) {
        // Events without a tag are dropped before any status is checked, including added and
        // completed events whose branches never read the tag.
        if (downloadTaskEvent.getTag() == null) {
            return;
        }
        // The tag is cast to String for the two deleted statuses, so any other tag type throws
        // ClassCastException. Unlisted statuses are ignored.
        if (downloadTaskEvent.getStatus() == DownloadAppInfo.STATUS_DELETED) {
            //已经删除的监听卸载 恢复原来状态
            downloadTaskView.onDeleteTask((String) downloadTaskEvent.getTag());
        } else if (downloadTaskEvent.getStatus() == DownloadAppInfo.STATUS_DELETED_FOR_ID) {
            //任务删除是对应的下载按钮需要恢复状态Tag
            downloadTaskView.onDeleteTaskForId((String) downloadTaskEvent.getTag());
        } else if (downloadTaskEvent.getStatus() == DownloadAppInfo.STATUS_ADDED) {
            //加入进度的任务
            downloadTaskView.addTask(downloadTaskEvent.getAppInfo());
        } else if (downloadTaskEvent.getStatus() == DownloadAppInfo.STATUS_COMPLETED) {
            //下载完成 的任务
            downloadTaskView.downloadCompleted(downloadTaskEvent.getAppInfo());
        }

    }

    /**
     * Delivered on the main thread; package names that StringUtils.isEmpty rejects produce no view
     * update.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPackageEvent(PackageChangeEvent event) {
        if (!StringUtils.isEmpty(event.getPackageName())) {
            downloadTaskView.packageChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadItemSelectEvent(DownloadItemSelectEvent event) {
        // Returns without effect when the presenter was built with a null view.
        if (downloadTaskView == null) return;
        downloadTaskView.onItemSelectViewChanged();
    }

    /**
     * Stops event delivery; call it once when the owning screen goes away, since registration
     * happened in the constructor.
     */
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }
}
