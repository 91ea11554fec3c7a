/*
 * Each static show method builds an intent holding a dialog type plus any package, URL, version or
 * app list, and starts this activity in a new task; onCreate reads the type and showDialog picks
 * the dialog. The dialog buttons call back into this activity, which acts through TutuDownloadTask
 * or the system uninstall screen and then finishes. The uninstalling flag, saved across
 * recreation, marks that the uninstall screen is open, so no dialog is shown again while its
 * result is awaited. In the signature case a confirmed uninstall leads on to installDownload.
 */
package com.bratavio.rabbit.market.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.aizhi.android.utils.AppUtils;
import com.aizhi.android.utils.FileUtils;
import com.aizhi.android.utils.StringUtils;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.apk.SAIUtils;
import com.bratavio.rabbit.apk.XAPKUtil;
import com.bratavio.rabbit.apk.model.XApkFile;
import com.bratavio.rabbit.app.common.bean.ListAppBean;
import com.bratavio.rabbit.app.ui.dialog.DeleteDialog;
import com.bratavio.rabbit.app.ui.dialog.DialogFactory;
import com.bratavio.rabbit.app.ui.dialog.RestartDialog;
import com.bratavio.rabbit.app.ui.dialog.TextDialog;
import com.bratavio.rabbit.market.download.DownloadAppInfo;
import com.bratavio.rabbit.market.download.TutuDownloadTask;
import com.bratavio.rabbit.market.download.archiver.ZipManager;
import com.bratavio.rabbit.market.event.RestartDownloadEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * A see-through screen that shows one download dialog and closes with it, so the dialogs can be
 * opened from any context (the application's too): mobile data for a new or resumed download,
 * download a missing file again, uninstall an app signed differently (then install the
 * download), and uninstall the old version of this app.
 */
public class TutuDialogActivity extends AppCompatActivity implements RestartDialog.OnRestartDialogClickListener,
        DeleteDialog.OnDeleteDialogClickListener {

    /**
     * Extras written by the show methods and read in onCreate, showDialog and the callbacks;
     * EXTRA_URL holds a URL for a resume and a download tag for a restart.
     */
    private static final String EXTRA_TYPE = "dialog_type";
    private static final String EXTRA_APPS = "dialog_apps";
    private static final String EXTRA_URL = "dialog_url";
    private static final String EXTRA_PACKAGE = "dialog_package";
    private static final String EXTRA_VERSION_CODE = "dialog_version_code";
    private static final String STATE_UNINSTALLING = "uninstalling";

    /**
     * Dialog types. Any other value, such as the default 0 of a missing extra, makes showDialog
     * just finish.
     */
    private static final int TYPE_ADD_NETWORK = 1;
    private static final int TYPE_RESUME_NETWORK = 2;
    private static final int TYPE_RESTART = 3;
    private static final int TYPE_SIGN_NOT_MATCH = 4;
    private static final int TYPE_UNINSTALL_OLD = 5;

    /** The package of the app's old version, which must go before this one is used. */
    private static final String OLD_APP_PACKAGE = "com.tutu.app.mm";
    /**
     * Request code that ties the uninstall screen's answer to onActivityResult.
     */
    private static final int REQUEST_UNINSTALL = 61;

    private int type;
    private boolean uninstalling;

    /** Asks whether to download the app over mobile data now or wait for Wi-Fi. */
    public static void showAddNetWorkDialog(Context context, ListAppBean app) {
        ArrayList<ListAppBean> apps = new ArrayList<>();
        apps.add(app);
        showAddNetWorkDialog(context, apps);
    }

    /** Asks whether to download the apps over mobile data now or wait for Wi-Fi. */
    public static void showAddNetWorkDialog(Context context, ArrayList<ListAppBean> apps) {
        Intent intent = intent(context, TYPE_ADD_NETWORK);
        intent.putParcelableArrayListExtra(EXTRA_APPS, apps);
        context.startActivity(intent);
    }

    /** Asks whether to continue the download over mobile data now or wait for Wi-Fi. */
    public static void showResumeNetWorkDialog(Context context, String url) {
        context.startActivity(intent(context, TYPE_RESUME_NETWORK).putExtra(EXTRA_URL, url));
    }

    /** Asks whether to download the task's missing file again. */
    public static void showRestartDialog(Context context, String downloadTag) {
        context.startActivity(intent(context, TYPE_RESTART).putExtra(EXTRA_URL, downloadTag));
    }

    /**
     * Offers to uninstall the installed app, which is signed differently from the download, and
     * then to install the download of that version (-1: its newest finished download).
     */
    public static void showNotMatchSignUninstallDialog(Context context, String packageName, int versionCode) {
        context.startActivity(intent(context, TYPE_SIGN_NOT_MATCH)
                .putExtra(EXTRA_PACKAGE, packageName).putExtra(EXTRA_VERSION_CODE, versionCode));
    }

    /** Offers to uninstall the old version of this app. */
    public static void showUnInstallOldTutu(Context context) {
        context.startActivity(intent(context, TYPE_UNINSTALL_OLD).putExtra(EXTRA_PACKAGE, OLD_APP_PACKAGE));
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start this screen.
     */
    private static Intent intent(Context context, int type) {
        Intent intent = new Intent(context, TutuDialogActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // type is kept in a field because the callbacks and NetworkDialog read it after onCreate.
        type = getIntent().getIntExtra(EXTRA_TYPE, 0);
        // A recreated screen with uninstalling set shows nothing and only waits for the uninstall
        // result.
        uninstalling = savedInstanceState != null && savedInstanceState.getBoolean(STATE_UNINSTALLING);
        // A dialog restored with the screen closes itself, so it is shown again.
        if (!uninstalling) {
            showDialog();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_UNINSTALLING, uninstalling);
    }

    private void showDialog() {
        DialogFactory dialogFactory = new DialogFactory(getSupportFragmentManager());
        // Only the signature and old-version types carry a package; for the other types this is
        // null and unused.
        String packageName = getIntent().getStringExtra(EXTRA_PACKAGE);
        switch (type) {
            case TYPE_ADD_NETWORK:
            case TYPE_RESUME_NETWORK:
                // Both network types share one dialog, and true picks the message for new
                // downloads.
                NetworkDialog.newInstance(type == TYPE_ADD_NETWORK).showAllowingStateLoss(getSupportFragmentManager(), "network_dialog");
                break;
            case TYPE_RESTART:
                dialogFactory.showRestartDialog(getIntent().getStringExtra(EXTRA_URL), this);
                break;
            case TYPE_SIGN_NOT_MATCH:
                dialogFactory.showDeleteDialog("sign_not_match_dialog", getString(R.string.tutu_sign_not_match_title),
                        getString(R.string.tutu_sign_not_match_message).replace("#", appLabel(packageName)), this);
                break;
            case TYPE_UNINSTALL_OLD:
                dialogFactory.showDeleteDialog("uninstall_old_dialog", getString(R.string.tutu_uninstall_old_title),
                        getString(R.string.tutu_uninstall_old_message), this);
                break;
            default:
                // Unknown type: there is nothing to show, so the see-through screen closes at
                // once.
                finish();
        }
    }

    /** The installed app's name, else its package. */
    private String appLabel(String packageName) {
        // Any failure, e.g. a package that is not installed, falls back to the package string;
        // String.valueOf turns a null package into "null".
        try {
            return getPackageManager().getApplicationLabel(getPackageManager().getApplicationInfo(packageName, 0)).toString();
        } catch (Exception e) {
            return String.valueOf(packageName);
        }
    }

    /**
     * The user's answer to the mobile-data dialog: now (true) starts at once on any network,
     * otherwise the downloads wait for Wi-Fi.
     */
    void onNetworkChoice(boolean downloadNow) {
        // Each listed app is added with the user's choice as its now flag, while a resume carries
        // only the URL. Both paths then close the screen.
        if (type == TYPE_ADD_NETWORK) {
            ArrayList<ListAppBean> apps = getIntent().getParcelableArrayListExtra(EXTRA_APPS);
            if (apps != null) {
                for (ListAppBean app : apps) {
                    TutuDownloadTask.getDownloadTask().addTask(app, downloadNow);
                }
            }
        } else {
            TutuDownloadTask.getDownloadTask().resumeTask(getIntent().getStringExtra(EXTRA_URL), downloadNow);
        }
        finish();
    }

    @Override
    public void confirmRestart(String downloadTag) {
        // An empty tag skips the restart, but the screen still closes.
        if (!StringUtils.isEmpty(downloadTag)) {
            TutuDownloadTask.getDownloadTask().restartTask(downloadTag, false);
        }
        finish();
    }

    @Override
    public void cancelRestart() {
        finish();
    }

    /** Uninstall confirmed: the system's uninstall screen reports back to onActivityResult. */
    @Override
    public void confirmDelete() {
        // The package URI is built from the package extra, and EXTRA_RETURN_RESULT asks the system
        // screen for a result code. uninstalling is set before the launch, so a recreation while
        // the system screen is open shows no dialog again.
        Intent uninstall = new Intent(Intent.ACTION_UNINSTALL_PACKAGE,
                Uri.parse("package:" + getIntent().getStringExtra(EXTRA_PACKAGE)));
        uninstall.putExtra(Intent.EXTRA_RETURN_RESULT, true);
        uninstalling = true;
        startActivityForResult(uninstall, REQUEST_UNINSTALL);
    }

    @Override
    public void cancelDelete() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_UNINSTALL) {
            // Only a confirmed uninstall (RESULT_OK) in the signature case installs the download;
            // a cancel, or the old-version case, just closes.
            if (resultCode == RESULT_OK && type == TYPE_SIGN_NOT_MATCH) {
                installDownload(getIntent().getStringExtra(EXTRA_PACKAGE), getIntent().getIntExtra(EXTRA_VERSION_CODE, -1));
            }
            finish();
        }
    }

    /**
     * Installs the newest finished download of the package (of that version unless -1), as its
     * download button would.
     */
    private void installDownload(String packageName, int versionCode) {
        // Walks the task list in its stored order and stops at the first matching entry it can act
        // on. Matching entries that are neither extracted nor completed are skipped.
        for (final DownloadAppInfo info : TutuDownloadTask.getDownloadTask().getDownloadTaskList()) {
            // && binds tighter than ||, so an entry is skipped when it is another package, or when
            // a set version differs. Example: versionCode 120 skips an entry of 119, while -1
            // keeps it.
            if (!StringUtils.isEquals(info.getPackageName(), packageName)
                    || versionCode != -1 && info.getVersionCode() != versionCode) {
                continue;
            }
            final Context context = getApplicationContext();
            // An extracted entry installs its APK only when that file exists; an extracted entry
            // with a missing APK falls through to the final continue.
            if (info.getStatus() == DownloadAppInfo.STATUS_UNZIP_COMPLETED && FileUtils.isFileExist(info.getApkFilePath())) {
                AppUtils.installApk(context, info.getApkFilePath());
            } else if (info.getStatus() == DownloadAppInfo.STATUS_COMPLETED) {
                if (!FileUtils.isFileExist(info.getFileSavePath())) {
                    // A completed download whose file is gone is not installed; a
                    // RestartDownloadEvent with its URL is posted instead, and the search ends.
                    EventBus.getDefault().post(new RestartDownloadEvent(info.getDownloadUrl()));
                } else if (StringUtils.isEquals(info.getFileType(), "tpk")) {
                    // tpk files are queued for extraction in ZipManager. xapk and apks installs
                    // each run on a new single-thread executor, off the calling thread.
                    ZipManager.getZipManager().addUnZipApp(info);
                } else if (StringUtils.isEquals(info.getFileType(), "xapk")) {
                    Executors.newSingleThreadExecutor().execute(() ->
                            new XAPKUtil().installXapk(context, new XApkFile(new File(info.getFileSavePath()), context)));
                } else if (StringUtils.isEquals(info.getFileType(), "apks")) {
                    Executors.newSingleThreadExecutor().execute(() ->
                            new SAIUtils(context).installAPK(new File(info.getFileSavePath())));
                } else {
                    AppUtils.installApk(context, info.getFileSavePath());
                }
            } else {
                continue;
            }
            // Reached after any of the actions above, so at most one entry is handled.
            return;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // No animation, so only the dialog seems to open and close over the screen beneath.
        overridePendingTransition(0, 0);
    }

    /**
     * Mobile data or Wi-Fi: "download now" starts on mobile data, "wait for Wi-Fi" (also back or a
     * touch outside) leaves the download waiting for Wi-Fi.
     */
    public static class NetworkDialog extends TextDialog {

        /**
         * true for new downloads and the add message, false for a resume. It is set only through
         * newInstance, so a dialog the system recreates gets the default false.
         */
        private boolean add;

        static NetworkDialog newInstance(boolean add) {
            NetworkDialog dialog = new NetworkDialog();
            dialog.add = add;
            return dialog;
        }

        @Override
        protected CharSequence getTitleText() {
            return getString(R.string.tutu_network_dialog_title);
        }

        @Override
        protected CharSequence getMessageText() {
            return getString(add ? R.string.tutu_network_dialog_add_message : R.string.tutu_network_dialog_resume_message);
        }

        @Override
        protected CharSequence getConfirmText() {
            return getString(R.string.tutu_network_dialog_download_now);
        }

        @Override
        protected CharSequence getCancelText() {
            return getString(R.string.tutu_network_dialog_wait_wifi);
        }

        @Override
        protected void onConfirm() {
            // The choice is passed on only when the host is a TutuDialogActivity; with any other
            // host the button does nothing here.
            if (getActivity() instanceof TutuDialogActivity) {
                ((TutuDialogActivity) getActivity()).onNetworkChoice(true);
            }
        }

        @Override
        protected void onCancelled() {
            // Passes false, so the downloads stay waiting for Wi-Fi and the host screen closes.
            if (getActivity() instanceof TutuDialogActivity) {
                ((TutuDialogActivity) getActivity()).onNetworkChoice(false);
            }
        }
    }
}
