/*
 * Handles taps on an app's download button. It ignores rapid repeat taps and opens the app if it
 * is already installed. Otherwise it gets a download address from the server and starts a new
 * download task, or acts on the existing task according to that task's status. The listener is
 * built either from a ListAppBean or from a bare download URL. Only the bean form can start new
 * downloads; the URL form only acts on tasks that already exist. Finished files are installed
 * according to their type, and tpk files are unzipped first.
 */
package com.bratavio.rabbit.app.view.downloadview;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.aizhi.android.net.NetListener;
import com.aizhi.android.net.rx.RetrofitFactory;
import com.aizhi.android.system.MobileInfo;
import com.aizhi.android.tool.db.SystemShared;
import com.aizhi.android.utils.AppUtils;
import com.aizhi.android.utils.FileUtils;
import com.aizhi.android.utils.StringUtils;
import com.aizhi.android.utils.SystemNetWork;
import com.aizhi.android.utils.ToastUtils;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.apk.SAIUtils;
import com.bratavio.rabbit.apk.XAPKUtil;
import com.bratavio.rabbit.apk.model.XApkFile;
import com.bratavio.rabbit.app.common.bean.ListAppBean;
import com.bratavio.rabbit.app.core.TutuModel;
import com.bratavio.rabbit.app.network.TutuNetApi;
import com.bratavio.rabbit.app.user.TutuUserManager;
import com.bratavio.rabbit.market.activity.TutuDialogActivity;
import com.bratavio.rabbit.market.activity.TutuUserActivity;
import com.bratavio.rabbit.market.download.DownloadAppInfo;
import com.bratavio.rabbit.market.download.TutuDownloadTask;
import com.bratavio.rabbit.market.download.archiver.ZipManager;
import com.bratavio.rabbit.market.event.RestartDownloadEvent;
import com.bratavio.rabbit.market.event.SignNotMatchEvent;
import com.tutu.app.ad.sdk.AdsListener;
import com.tutu.app.ad.sdk.TutuAdSdk;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.ads.UnityAds;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 下载按钮点击事件
 */

public class OnDownloadButtonClickListener implements View.OnClickListener {
    /**
     * Set only by the first constructor. startDownload fills in its GetUrl once the server returns
     * a file path, so later clicks take the branch keyed by URL.
     */
    private ListAppBean appInfo;
    /**
     * Set only by the second constructor. When appInfo is null, this URL is the only key used to
     * look up the task.
     */
    private String getUrl;
    private WeakReference<Activity> activityReference;
    private  WeakReference<TutuModel> modelWeakReference;
    /**
     * Created lazily in onClick just before the first server request and handed to requestApk. It
     * stays null on paths that never reach startDownload.
     */
    private CompositeDisposable mCompositeDisposable;
    /**
     * Holds the time of the last accepted click in milliseconds. With DELAY, a tap within 500 ms
     * of it is ignored: taps at 1000 and 1300 give one action, while a tap at 1600 is accepted.
     */
    private long lastClickTime = 0;
    private static final int DELAY = 500;

    public OnDownloadButtonClickListener(Activity activity, TutuModel model, ListAppBean appInfo) {
        Log.e("TAG", "OnDownloadButtonClickListener: "+activity);
        // Weak references let the activity and model be collected while a view still holds this
        // listener; onClick returns early if either is gone.
        activityReference = new WeakReference(activity);
        modelWeakReference=new WeakReference<TutuModel>(model);
        this.appInfo = appInfo;
    }
    public OnDownloadButtonClickListener(Activity activity, TutuModel model,String getUrl) {
        activityReference = new WeakReference(activity);
        modelWeakReference=new WeakReference<TutuModel>(model);
        this.getUrl = getUrl;
    }
    @Override
    public void onClick(View view) {
        long currentTime = System.currentTimeMillis();
        Log.e("TAG", "onClick1: "+(currentTime - lastClickTime < DELAY) );
        if (currentTime - lastClickTime < DELAY) {
            return;
        }
        // Updated before the null checks, so even a click that ends early restarts the throttle
        // window.
        lastClickTime = currentTime;
        final Activity activity=activityReference.get();


        // Only gacha download views report this analytics event.
        if (view instanceof GameGachaDownloadView) {
            MobclickAgent.onEvent(activity, "TutuApp_Android_Gacha_Download");
        }
        TutuModel model =modelWeakReference.get();
        Log.e("TAG", "onClick2: "+activity+"===="+model );
        if (activity == null || model ==null) {
            return;
        }

        Log.e("TAG", "onClick3: "+appInfo );
        if (null != appInfo) {
            // An installed copy that matches the package, signatures and version code is opened
            // instead of downloaded again.
            if (model.getAppInstallStatus(appInfo.getPackageName(),appInfo.getOfficialSign(),appInfo.getAppSignature(),appInfo.getVersionCode())==TutuModel.STATUS_INSTALLED) {
                AppUtils.openApp(activity, appInfo.getPackageName());
                return;
            }
            // An empty GetUrl means the download address is not known yet. The task is then looked
            // up by app id, and if there is none the address is requested from the server.
            if (appInfo.getGetUrl().isEmpty()) {

                if (mCompositeDisposable==null){
                    mCompositeDisposable=new CompositeDisposable();
                }


                DownloadAppInfo downloadAppInfo = TutuDownloadTask.getDownloadTask().getDownloadInfoForId(appInfo.getAppId());
                if (downloadAppInfo == null) {
                    // With downloadOnly true, showAd only starts the download and shows no ad.
                    showAd(activity,true);
                }else {
                    // An existing task is driven by its own stored URL rather than by appInfo.
                    clickTask(downloadAppInfo, activity, model,downloadAppInfo.getDownloadUrl());
                }

            }else {
            DownloadAppInfo downloadAppInfo = TutuDownloadTask.getDownloadTask().getDownloadInfo(appInfo.getGetUrl());
            if (downloadAppInfo == null) {
                // The user is asked first only when not on wifi, a network is available, and the
                // saved "download_using_data" flag is not 1. With wifi, with no network, or with
                // the flag set, the task is added directly.
                if (!SystemNetWork.isCurrentWifiNetwork(activity) && SystemNetWork.isNetworkAvailable(activity) && SystemShared.getValue(activity, "download_using_data", 0) != 1) {
                    TutuDialogActivity.showAddNetWorkDialog(activity, appInfo);
                } else {
                    TutuDownloadTask.getDownloadTask().addTask(appInfo, true);
                }
            } else {
                clickTask(downloadAppInfo, activity, model,appInfo.getGetUrl());
            }

}

        } else {
            // In the URL-only form nothing happens when no task exists for the URL, because there
            // is no app data to start a new one.
            if (!StringUtils.isEmpty(getUrl)) {
                DownloadAppInfo downloadAppInfo = TutuDownloadTask.getDownloadTask().getDownloadInfo(getUrl);
                if (downloadAppInfo != null) {

                    if (model.getAppInstallStatus(downloadAppInfo.getPackageName(),downloadAppInfo.getOfficialSign(),downloadAppInfo.getAppSign(),downloadAppInfo.getVersionCode())==TutuModel.STATUS_INSTALLED) {
                        AppUtils.openApp(activity, downloadAppInfo.getPackageName());
                        return;
                    }
                    clickTask(downloadAppInfo, activity, model,getUrl);
                }
            }

        }
    }

    /**
     * In the other branch the download starts at once and an ad is requested alongside it; the
     * listener plays the Unity rewarded video once it loads.
     */
    private void showAd(final Activity activity , boolean downloadOnly){
        if (downloadOnly){
            startDownload(activity);
        }else {
            startDownload(activity);
            TutuAdSdk.getTutuSdkManager().showAd(activity, new AdsListener(){
                @Override
                public void onUnityAdsAdLoaded(String placementId) {
                    super.onUnityAdsAdLoaded(placementId);
                    UnityAds.show(activity,"rewardedVideo",this);

                }

                @Override
                public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                    super.onUnityAdsShowFailure(placementId, error, message);
                }

                @Override
                public void startDownload() {
                }
            });
        }
    }
    /**
     * Asks the server for this app version's file path for the current device. appInfo and
     * mCompositeDisposable must be set before calling.
     */
    private void startDownload(Activity  activity) {
        TutuNetApi.getTutuNetApi().requestApk(appInfo.getAppId(),appInfo.getVersionCode(), MobileInfo.getInstance().getDeviceID(), mCompositeDisposable, new NetListener() {
            @Override
            public void onResponse(int responseCode, JSONObject result, String msg) {
                // A response code of 1 with a non-null result counts as success. Any other
                // response shows the server message as a toast on the context held by
                // RetrofitFactory.
                if (responseCode == 1 && result != null) {
                    // A success reply without file_path is treated as a server error.
                    if (result.optString("file_path").isEmpty()){
                        ToastUtils.createToast().show(activity, R.string.server_error);
                    }else {
                        // Storing the path on appInfo keys the new task by this URL, so the next
                        // click finds it through getDownloadInfo.
                        appInfo.setGetUrl(result.optString("file_path"));
                        if (!SystemNetWork.isCurrentWifiNetwork(activity) && SystemNetWork.isNetworkAvailable(activity) && SystemShared.getValue(activity, "download_using_data", 0) != 1) {
                            TutuDialogActivity.showAddNetWorkDialog(activity, appInfo);
                        } else {
                            TutuDownloadTask.getDownloadTask().addTask(appInfo, true);
                        }
                    }

                }else {
                    ToastUtils.createToast().show(RetrofitFactory.getRetrofitFactory().getContext(),msg);
                }
            }
        });
    }



    /**
     * 判断用户是否已经登录
     *
     * @return 用户是否登录纸面，true 已经登录，false 没有登录
     */
    boolean isLoginUser(Activity activity) {
        // Opens the login screen as a side effect when no user is logged in.
        if (!TutuUserManager.getTutuUserManager().isUserLogin()) {
            // 没有登录，跳转到登录界面
            TutuUserActivity.startUserActivity(activity);
            return false;
        }
        return true;

    }

    /**
     * 根据下载任务的状态处理点击
     */
    private void clickTask(final DownloadAppInfo downloadAppInfo, final Context context, TutuModel model,final String getUrl) {
        // A click toggles or advances the task. Pending or running downloads are stopped, and
        // stopped or failed ones are resumed. Finished ones are installed, and unzips are paused
        // or resumed.
        int status = downloadAppInfo.getStatus();
        Log.e("TAG2234", "clickTask: " + status);
        switch (status) {
            case DownloadAppInfo.STATUS_WAIT:
            case DownloadAppInfo.STATUS_DOWNLOADING: {

                // The getUrl argument, not the task's own URL, names the task to stop. Callers
                // must pass the key the task was stored under.
                TutuDownloadTask.getDownloadTask().stopTask(getUrl);
            }
            break;
            case DownloadAppInfo.STATUS_CONNECTING:

            case DownloadAppInfo.STATUS_STARTED: {

                TutuDownloadTask.getDownloadTask().stopTask(getUrl);


            }
            break;
            // 下载完成，解压或安装文件
            case DownloadAppInfo.STATUS_COMPLETED: {

                // tpk archives go to the unzip queue; their status then moves through the unzip
                // states handled below.
                if (StringUtils.isEquals(downloadAppInfo.getFileType(), "tpk")) {
                    ZipManager.getZipManager().addUnZipApp(downloadAppInfo);

                }else if (StringUtils.isEquals(downloadAppInfo.getFileType(), "xapk")){
                    // xapk and apks installs run on a new single-thread executor so the click
                    // handler returns at once. Every such click creates a fresh executor.
                    Executors.newSingleThreadExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            new XAPKUtil().installXapk(context,  new XApkFile(new File(downloadAppInfo.getFileSavePath()),context));
                        }
                    });
                } else if (StringUtils.isEquals(downloadAppInfo.getFileType(), "apks")){
                    Executors.newSingleThreadExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            new SAIUtils(context).installAPK(new File(downloadAppInfo.getFileSavePath()));
                        }
                    });

                }  else {
                    String savePath = downloadAppInfo.getFileSavePath();
                    // A plain apk is installed only when AppUtils.isMatchSign accepts its
                    // signature for the package. A missing file posts a restart-download event,
                    // and a mismatch posts SignNotMatchEvent with -1.
                    if (AppUtils.isMatchSign(context, downloadAppInfo.getPackageName(), downloadAppInfo.getAppSign())) {
                        if (FileUtils.isFileExist(savePath)) {
                            AppUtils.installApk(context, savePath);
                        } else {
                            EventBus.getDefault().post(new RestartDownloadEvent(downloadAppInfo.getDownloadUrl()));
                        }

                    } else {
                        EventBus.getDefault().post(new SignNotMatchEvent(downloadAppInfo.getPackageName(), -1));
                    }

                }


            }
            break;
            // 暂停点击之后确认重新开始下载
            case DownloadAppInfo.STATUS_STOPPED:
            case DownloadAppInfo.STATUS_FAILED:
            case DownloadAppInfo.STATUS_WAIT_WIFI:
            case DownloadAppInfo.STATUS_NETWORK_ERROR:
            {
                // Off wifi with a network available, resuming goes ahead only if mobile data has
                // been allowed; otherwise a dialog asks first. The flag passed to resumeTask is
                // false on mobile data and true on wifi or with no network.
                if (!SystemNetWork.isCurrentWifiNetwork(context) && SystemNetWork.isNetworkAvailable(context)) {
                    if (SystemShared.getValue(context, "download_using_data",0) == 1) {
                        TutuDownloadTask.getDownloadTask().resumeTask(getUrl, false);
                    } else {
                        TutuDialogActivity.showResumeNetWorkDialog(context, getUrl);
                    }

                } else {
                    TutuDownloadTask.getDownloadTask().resumeTask(getUrl, true);
                }
            }
            break;
            case DownloadAppInfo.STATUS_UNZIP_WAIT:
            case DownloadAppInfo.STATUS_UNZIPPING:
            case DownloadAppInfo.STATUS_UNZIP_DATA: {
                // Pressing during any unzip stage pauses the unzip, and pressing again in
                // STATUS_UNZIP_STOPPED queues it again.
                ZipManager.getZipManager().stopUnzip(downloadAppInfo.getDownloadUrl());
            }
            break;
            case DownloadAppInfo.STATUS_UNZIP_STOPPED: {
                ZipManager.getZipManager().addUnZipApp(downloadAppInfo);
            }
            break;
            // 开始安装
            case DownloadAppInfo.STATUS_UNZIP_COMPLETED:
                // After unzipping, the extracted apk path is installed, with the same signature
                // and missing-file handling as a plain apk.
                if (AppUtils.isMatchSign(context, downloadAppInfo.getPackageName(), downloadAppInfo.getAppSign())) {
                    Log.e("TAG1", "clickTask: "+downloadAppInfo.getApkFilePath() );
                    if (FileUtils.isFileExist(downloadAppInfo.getApkFilePath())) {
                        AppUtils.installApk(context, downloadAppInfo.getApkFilePath());
                    } else {
                        EventBus.getDefault().post(new RestartDownloadEvent(downloadAppInfo.getDownloadUrl()));
                    }

                } else {
                    EventBus.getDefault().post(new SignNotMatchEvent(downloadAppInfo.getPackageName(), -1));
                }
                break;
            default: {

            }

        }

    }
}
