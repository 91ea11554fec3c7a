/*
 * Shows the list of installed apps that have newer versions and starts or continues their updates.
 * The list and its size summary are rebuilt from PackageUpdateManager's updateAppList whenever
 * that manager posts a CheckPackageUpdateEvent and updatePagerStatus reads its state. A removed
 * package is dropped only from the adapter's rows. A row tap toggles its expanded tips. The
 * all-update button either shows a mobile-data dialog or sends every pending app through
 * startUpdate, which picks the next action from the app's install state and any existing download
 * task.
 */
package com.bratavio.rabbit.app.ui.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.aizhi.android.tool.db.SystemShared;
import com.aizhi.android.utils.AppUtils;
import com.aizhi.android.utils.FileUtils;
import com.aizhi.android.utils.StringUtils;
import com.aizhi.android.utils.SystemNetWork;
import com.aizhi.pulllist.widget.PtrFrameLayout;
import com.aizhi.recylerview.adapter.IMulTypeHelper;
import com.aizhi.recylerview.adapter.MultiItemTypeAdapter;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.apk.SAIUtils;
import com.bratavio.rabbit.apk.XAPKUtil;
import com.bratavio.rabbit.apk.model.XApkFile;
import com.bratavio.rabbit.app.TutuApplication;
import com.bratavio.rabbit.app.common.bean.ListAppBean;
import com.bratavio.rabbit.app.common.bean.ListUpdateHelper;
import com.bratavio.rabbit.app.core.TutuModel;
import com.bratavio.rabbit.app.ui.main.BaseListFragment;
import com.bratavio.rabbit.market.activity.TutuDialogActivity;
import com.bratavio.rabbit.market.activity.TutuManagerActivity;
import com.bratavio.rabbit.market.download.DownloadAppInfo;
import com.bratavio.rabbit.market.download.TutuDownloadTask;
import com.bratavio.rabbit.market.download.archiver.ZipManager;
import com.bratavio.rabbit.market.event.CheckPackageUpdateEvent;
import com.bratavio.rabbit.market.event.PackageChangeEvent;
import com.bratavio.rabbit.market.event.RestartDownloadEvent;
import com.bratavio.rabbit.market.event.SignNotMatchEvent;
import com.bratavio.rabbit.market.update.PackageUpdateManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Both click interfaces are served here: row clicks come from the adapter and the plain click
 * comes from the all-update button.
 */
public class AppUpdateFragment extends BaseListFragment implements MultiItemTypeAdapter.OnItemViewClickListener,View.OnClickListener {
    /**
     * updatedView is the no-updates view, updateListView holds the list and actionbarLayout holds
     * the size summary and all-update button; all are found in initView.
     */
    private View updatedView, updateListView, actionbarLayout;
    private TextView updateSize, allUpdate;

    /**
     * Registration pairs with the unregister in onDestroy; registering the same subscriber twice
     * without unregistering makes EventBus throw.
     */
    @Override
    protected void initConfigure(Bundle savedInstanceState) {
        super.initConfigure(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        // Views must be looked up before updatePagerStatus runs, because it sets their visibility
        // and text.
        super.initView(savedInstanceState);
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_67");
        updatedView = findViewById(R.id.tutu_install_app_non_layout);
        updateListView = findViewById(R.id.tutu_install_app_update_layout);
        updateSize = (TextView) findViewById(R.id.tutu_install_app_actionbar_size);
        allUpdate = (TextView) findViewById(R.id.tutu_install_app_actionbar_all_update);
        actionbarLayout = findViewById(R.id.tutu_install_app_actionbar_layout);
        recyclerViewAdapter.setOnItemViewClickListener(this);
        allUpdate.setOnClickListener(this);
        // The list has no paging, so any pull refresh is ended and load-more is set to empty
        // before the manager's state is applied.
        ptrClassicFrameLayout.refreshComplete();
        mLoadMoreWrapper.setLoadMoreStatusEmpty();
        updatePagerStatus();
    }



    @Override
    public void onResume() {
        super.onResume();
        if(mLoadMoreWrapper!=null){
            mLoadMoreWrapper.notifyDataSetChanged();
        }
        // Runs on every return to the fragment, so rows changed elsewhere are redrawn and the
        // empty view matches the manager's current count.
        setUpdateStatus(PackageUpdateManager.getManager().getUpdateAppsSize() <= 0);
    }

    /**
     * Exactly one of the two views is shown: true shows the no-updates view, false shows the list.
     */
    void setUpdateStatus(boolean noUpdates) {
        updatedView.setVisibility(noUpdates ? View.VISIBLE : View.GONE);
        updateListView.setVisibility(noUpdates ? View.GONE : View.VISIBLE);
    }

    /**
     * Reads the manager's state once and updates the views for it, so callers do not need to know
     * which check phase is active. Afterwards it always asks the host activity to refresh its
     * counters; the cast means the fragment must sit in TutuManagerActivity.
     */
    synchronized void updatePagerStatus() {
        int currentManagerStatus = PackageUpdateManager.getManager().getManagerStatus();
        // When the list is empty, a running check shows the progress view; otherwise the rows already
        // shown stay visible.
        if (currentManagerStatus == CheckPackageUpdateEvent.CHECK_UPDATE_STATE_PROGRESS) {
            if(recyclerViewAdapter.getAdapterList().size()==0){
                showProgress();
            }else {
                setLoadingStatus(2);
            }
            setUpdateStatus(false);
        } else if (currentManagerStatus == CheckPackageUpdateEvent.CHECK_UPDATE_STATE_ERROR) {
            if(recyclerViewAdapter.getAdapterList().size()==0){
                setLoadingStatus(1);
            }
            ptrClassicFrameLayout.refreshComplete();
            setUpdateStatus(false);
        } else if (currentManagerStatus == CheckPackageUpdateEvent.CHECK_UPDATE_STATE_FINISH) {
            setLoadingStatus(2);
            ptrClassicFrameLayout.refreshComplete();
            // Only the finished state copies the manager's list into the adapter; progress and
            // error keep the rows that were already there.
            recyclerViewAdapter.setAdapterData(PackageUpdateManager.getManager().updateAppList);
            sumSize();
            recyclerViewAdapter.notifyDataSetChanged();
            setUpdateStatus( PackageUpdateManager.getManager().getUpdateAppsSize() > 0 ? false : true);
        } else if (currentManagerStatus == CheckPackageUpdateEvent.CHECK_UPDATE_STATE_IDLE) {
            // An idle manager starts a check and leaves the list untouched until another status arrives.
            PackageUpdateManager.getManager().checkAllUpdate();
            setUpdateStatus(false);
        }
        ((TutuManagerActivity) getActivity()).updateNotifyNumbers();
    }

    /**
     * Adds up every pending update's size as a number of bytes and shows the total and the count.
     * For example, sizes "1024" and "2048" give 3072, which goes through bytes2kb. With three apps
     * the button reads the resource text followed by "(3)". A size that is not a whole number
     * makes Long.parseLong throw.
     */
    private void sumSize() {

        long size = 0;
        for (ListUpdateHelper helper : PackageUpdateManager.getManager().updateAppList) {
            size += Long.parseLong(helper.getFileSize());
        }

        // The summary bar is hidden when the manager reports no updates, so an empty list shows no
        // total or button.
        actionbarLayout.setVisibility(PackageUpdateManager.getManager().getUpdateAppsSize() > 0 ? View.VISIBLE : View.GONE);
        updateSize.setText(StringUtils.bytes2kb(size));
        allUpdate.setText(getString(R.string.download_button_status_all_update) + "(" + PackageUpdateManager.getManager().updateAppList.size() + ")");


    }


    /**
     * Retry and pull refresh only start a new check; the views change later, when the resulting
     * CheckPackageUpdateEvent reaches updatePagerStatus.
     */
    @Override
    public void onRetry(Object tag) {
        PackageUpdateManager.getManager().checkAllUpdate();
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        PackageUpdateManager.getManager().checkAllUpdate();
    }


    /**
     * No thread mode is given, so EventBus uses its default and calls this on the thread that
     * posted the event.
     */
    @Subscribe
    public void onPackageUpdateCheckEvent(CheckPackageUpdateEvent event) {
        updatePagerStatus();
    }

    /**
     * Handles only removals with a package name. Any other action or an empty name leaves the list
     * as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPackageEvent(PackageChangeEvent event) {
        if (event.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
            if (!StringUtils.isEmpty(event.getPackageName())) {
                // Every row is cast to ListUpdateHelper, so the adapter must hold only that type.
                // Only the first row with a matching package name is found.
                List<IMulTypeHelper> adapterList = recyclerViewAdapter.getAdapterList();
                int removeIndex = -1;
                for (int i = 0; i < adapterList.size(); i++) {
                    if (StringUtils.isEquals(((ListUpdateHelper) adapterList.get(i)).getPackageName(), event.getPackageName())) {
                        removeIndex = i;
                        break;
                    }
                }
                if (removeIndex > -1) {
                    // The row is removed from the adapter's list only; the manager's updateAppList
                    // still holds the entry.
                    recyclerViewAdapter.getAdapterList().remove(removeIndex);
                    for (ListUpdateHelper helper : PackageUpdateManager.getManager().updateAppList) {
                        helper.getFileSize();
                    }
                    mLoadMoreWrapper.notifyDataSetChanged();
                    // When the last row is removed, the no-updates view replaces the list.
                    setUpdateStatus(recyclerViewAdapter.getAdapterList().size() > 0 ? false : true);
                }
            }

        }

    }

    @Override
    public void onItemViewClick(View view) {
        // The tapped view carries its row's helper as its tag. Flipping the flag and redrawing
        // through the wrapper opens or closes that row's tips.
        if (view.getId() == R.id.tutu_manager_update_tips_expand) {
            ListUpdateHelper helper = (ListUpdateHelper) view.getTag();
            helper.setExpand(!helper.isExpand());
            mLoadMoreWrapper.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view)
    {
        if(view.getId() == R.id.tutu_install_app_actionbar_all_update){
            // With nothing to update, the button does nothing.
            if (PackageUpdateManager.getManager().updateAppList.size() == 0) {
                return;
            }
            // The dialog appears only when the device is online, not on Wi-Fi, and the stored
            // "download_using_data" value is not 1. For example, mobile data with the value 0
            // shows the dialog. Wi-Fi, no network at all, or the value 1 all start every update at
            // once.
            if (!SystemNetWork.isCurrentWifiNetwork(getContext()) && SystemNetWork.isNetworkAvailable(getContext())
                    && SystemShared.getValue(getContext(), "download_using_data", 0) != 1) {
                ArrayList<ListAppBean> updateApps = new ArrayList<>();
                for (ListUpdateHelper helper : PackageUpdateManager.getManager().updateAppList) {
                    updateApps.add(helper);
                }
                TutuDialogActivity.showAddNetWorkDialog(getContext(), updateApps);
            } else {
                for (ListUpdateHelper helper : PackageUpdateManager.getManager().updateAppList) {
                    startUpdate(helper);
                }
            }
        }
    }
    /**
     * Looks up any existing download by the app's URL before deciding what to do, so a second tap
     * on an app acts on its task instead of adding a duplicate.
     */
    public void startUpdate(ListUpdateHelper helper){
		
        DownloadAppInfo downloadInfo = TutuDownloadTask.getDownloadTask().getDownloadInfo(helper.getGetUrl());
        if (downloadInfo != null) {
            // The task is given the current activity before any branch below can act on it.
            downloadInfo.setActivity(getActivity());
        }

        // If the app is installed, it is opened and nothing is downloaded. Otherwise a new
        // task is added, or the existing one is handled by its status.
        if (TutuApplication.getInstance().getTutuModel().
			getAppInstallStatus(helper.getPackageName(), helper.getOfficialSign(),
								helper.getAppSignature(), helper.getVersionCode()) == TutuModel.STATUS_INSTALLED)
        {
            AppUtils.openApp(getContext(), helper.getPackageName());
        }
        else if (downloadInfo == null)
        {
            // The true flag is passed for every new task added from this screen.
            TutuDownloadTask.getDownloadTask().addTask(helper, true);
        }
        else
        {
            clickTask(downloadInfo, getContext(), TutuApplication.getInstance().getTutuModel(), helper.getGetUrl());
        }
		
    }

    /**
     * Takes the action that fits the task's current state: stop, resume, unzip, install, or ask
     * for a new download. Signature checks compare the installed package with the task's stored
     * signature before any install.
     */
    private void clickTask(DownloadAppInfo info, final Context context, TutuModel model, String url)
	{
		
		
        // Waiting, connecting, started and downloading tasks are stopped, and any status with no case here does nothing.
        switch (info.getStatus())
		{
            case DownloadAppInfo.STATUS_WAIT:
            case DownloadAppInfo.STATUS_DOWNLOADING:
                TutuDownloadTask.getDownloadTask().stopTask(url);
                break;
            case DownloadAppInfo.STATUS_CONNECTING:
            case DownloadAppInfo.STATUS_STARTED:
                TutuDownloadTask.getDownloadTask().stopTask(url);
                break;
            case DownloadAppInfo.STATUS_STOPPED:
            case DownloadAppInfo.STATUS_FAILED:
            case DownloadAppInfo.STATUS_WAIT_WIFI:
            case DownloadAppInfo.STATUS_NETWORK_ERROR:

                // Resumes at once on Wi-Fi, when the stored "download_using_data" value is 1, or
                // with no network at all. A task already waiting for Wi-Fi is resumed with false.
                // Any other case asks the user first through the dialog.
                if (SystemNetWork.isCurrentWifiNetwork(context) || !SystemNetWork.isNetworkAvailable(context)
                    || SystemShared.getValue(getContext(), "download_using_data", 0) == 1)
                {
                    TutuDownloadTask.getDownloadTask().resumeTask(url, true);
                }
                else if (TutuDownloadTask.getDownloadTask().isWaitWifiDownload(url))
                {
                    //任务已存在，检查网络
                    TutuDownloadTask.getDownloadTask().resumeTask(url, false);
                }
                else
                {
                    //任务在其他地方还没等待开始
                    //检查网络状态
                    //提示框
                    TutuDialogActivity.showResumeNetWorkDialog(context, url);

                }
                break;
            case DownloadAppInfo.STATUS_COMPLETED:
                // A completed "tpk" file is not installed here; it is queued for unzipping, and
                // the task then moves through the unzip states handled below.
                if (StringUtils.isEquals(info.getFileType(), "tpk"))
                {
					ZipManager.getZipManager().addUnZipApp(info);
                }
                else if (StringUtils.isEquals(info.getFileType(), "xapk"))
                {
                    // When the package signature does not match, SignNotMatchEvent is posted and
                    // nothing is installed. The same rule holds for "apks", plain files and unzipped tasks.
                    if (AppUtils.isMatchSign(context, info.getPackageName(), info.getAppSign()))
                    {
                        // The xapk and apks installs run on a new background thread, so this click
                        // does not wait for them.
                        Executors.newSingleThreadExecutor().execute(new Runnable() {

                                @Override
                                public void run()
                                {
									XAPKUtil xapkUtil=new XAPKUtil();
									XApkFile xapkFile=new XApkFile(new File(info.getFileSavePath()),context);
									xapkUtil.installXapk(context,xapkFile);


                                }
                            });
                    }
                    else
                    {
                        EventBus.getDefault().post(new SignNotMatchEvent(info.getPackageName(), info.getVersionCode()));
                    }
                }
                else if (StringUtils.isEquals(info.getFileType(), "apks"))
                {
                    if (AppUtils.isMatchSign(context, info.getPackageName(), info.getAppSign()))
                    {
                        Executors.newSingleThreadExecutor().execute(new Runnable() {

                                @Override
                                public void run()
                                {
                                    SAIUtils saiUtils = new SAIUtils(context);
									saiUtils.installAPK(new File(info.getFileSavePath()));
                                }
                            });
                    }
                    else
                    {
                        EventBus.getDefault().post(new SignNotMatchEvent(info.getPackageName(), info.getVersionCode()));
                    }

                }
                else
                {
                    // Plain files are installed from the save path only if that file still exists;
                    // otherwise RestartDownloadEvent asks for the same URL to be fetched again.
                    String path = info.getFileSavePath();
                    if (AppUtils.isMatchSign(context, info.getPackageName(), info.getAppSign()))
                    {
                        if (FileUtils.isFileExist(path))
                        {
                            AppUtils.installApk(context, path);

                        }
                        else
                        {
                            EventBus.getDefault().post(new RestartDownloadEvent(info.getDownloadUrl()));
                        }
                    }
                    else
                    {
                        EventBus.getDefault().post(new SignNotMatchEvent(info.getPackageName(), info.getVersionCode()));
                    }
                }
                break;
            // Any unzip that is waiting or running is stopped by its download URL, so a tap acts
            // as a pause.
            case DownloadAppInfo.STATUS_UNZIP_WAIT:
			case DownloadAppInfo.STATUS_UNZIPPING:
			case DownloadAppInfo.STATUS_UNZIP_DATA:
				ZipManager.getZipManager().stopUnzip(info.getDownloadUrl());
				break;
			// A stopped unzip is queued again, which resumes it.
			case DownloadAppInfo.STATUS_UNZIP_STOPPED:
				ZipManager.getZipManager().addUnZipApp(info);
				break;
			case DownloadAppInfo.STATUS_UNZIP_COMPLETED:
				// The missing-file rule is the same as for plain files: a deleted file leads to
				// RestartDownloadEvent, not to an install attempt.
				if (AppUtils.isMatchSign(context, info.getPackageName(), info.getAppSign()))
                {
                    // An unzipped task installs from getApkFilePath, not getFileSavePath.
                    if (FileUtils.isFileExist(info.getApkFilePath()))
                    {
                        AppUtils.installApk(context, info.getApkFilePath());
                    }
                    else
                    {
                        EventBus.getDefault().post(new RestartDownloadEvent(info.getDownloadUrl()));
                    }
                }
                else
                {
                    EventBus.getDefault().post(new SignNotMatchEvent(info.getPackageName(), info.getVersionCode()));
                }
				break;
        }
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_install_app_update_layout;
    }
}
