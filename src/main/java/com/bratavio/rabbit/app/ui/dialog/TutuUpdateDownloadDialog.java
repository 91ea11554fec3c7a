/*
 * Runs the app-update download on a worker thread and shows its progress in a plain
 * AppCompatDialog. A static field holds the one current dialog, and show starts a run. Every
 * start, dismissal or replacement raises runId, which stops the worker through isCancelled and
 * makes its posted UI updates drop out. The worker writes to a .tmp file and renames it to the
 * .apk only once complete, so in this class an existing .apk means a finished download and skips
 * the network.
 */
package com.bratavio.rabbit.app.ui.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.aizhi.android.utils.AppUtils;
import com.aizhi.android.utils.StringUtils;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.market.download.HttpDownloader;
import com.bratavio.rabbit.market.update.bean.TutuUpdateBean;

import java.io.File;
import java.io.IOException;

/**
 * Downloads the app's new version (into files/update/ of the app) while showing the progress,
 * then opens the installer. One at a time: newInstance replaces the one shown before. A forced
 * update cannot be cancelled; otherwise cancelling (button or back) stops the download, which
 * continues from where it stopped the next time.
 */
public class TutuUpdateDownloadDialog extends AppCompatDialog {

    /**
     * Holding the current dialog lets a later newInstance or dismissDialog stop its download; null
     * once dismissed through dismissDialog.
     */
    private static TutuUpdateDownloadDialog dialog;

    private final TutuUpdateBean updateBean;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Named after the version code: 57 gives update_57.apk and update_57.apk.tmp, so files of
     * another version are never taken for this one.
     */
    private final File apkFile;
    private final File partFile;
    private ProgressBar progressBar;
    private TextView statusView;
    private Button actionButton;
    /** Raised on each start and on dismissal; a worker whose number is stale stops. */
    private volatile int runId;

    /** A dialog for the update, replacing (and stopping) the one shown before. */
    public static TutuUpdateDownloadDialog newInstance(Activity activity, TutuUpdateBean tutuUpdateBean) {
        dismissDialog();
        dialog = new TutuUpdateDownloadDialog(activity, tutuUpdateBean);
        return dialog;
    }

    /** Stops the download and closes the dialog, if one is shown. */
    public static void dismissDialog() {
        if (dialog != null) {
            // Raised before dismiss so a worker stops even if the dialog is no longer showing; the
            // dismiss listener may raise it once more, which changes nothing.
            dialog.runId++;
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    private TutuUpdateDownloadDialog(Activity activity, TutuUpdateBean updateBean) {
        super(activity);
        this.updateBean = updateBean;
        File dir = new File(activity.getFilesDir(), "update");
        apkFile = new File(dir, "update_" + updateBean.getVersionCode() + ".apk");
        partFile = new File(dir, apkFile.getName() + ".tmp");
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tutu_update_download_dialog_layout);
        // A forced update (flag 1) ignores the back key, and startDownload hides its cancel
        // button; no update closes on a touch outside.
        boolean forced = updateBean.getForceUpdate() == 1;
        setCancelable(!forced);
        setCanceledOnTouchOutside(false);
        TextView titleView = findViewById(R.id.tutu_update_download_title);
        String versionName = updateBean.getVersionName();
        titleView.setText(StringUtils.isBlank(versionName) ? getContext().getString(R.string.tutu_update_download_title)
                : getContext().getString(R.string.tutu_update_download_title) + " " + versionName);
        progressBar = findViewById(R.id.tutu_update_download_progress);
        statusView = findViewById(R.id.tutu_update_download_status);
        actionButton = findViewById(R.id.tutu_update_download_action);
        // Every close, including the cancel button and the back key, passes through dismiss, so
        // this is what stops a running download.
        setOnDismissListener(d -> runId++);
    }

    /** Shows the dialog and starts (or continues) the download. */
    @Override
    public void show() {
        super.show();
        startDownload();
    }

    private void startDownload() {
        // A fresh run number makes any worker from an earlier start stale at once, even when the
        // finished .apk is then used directly.
        final int run = ++runId;
        final String url = updateBean.getUpdateUrl();
        if (apkFile.exists()) {
            downloadCompleted();
            return;
        }
        progressBar.setProgress(0);
        statusView.setText(getContext().getString(R.string.tutu_update_download_progress, 0));
        // The button cancels, which dismisses and so raises runId; a forced update hides it.
        setAction(getContext().getString(R.string.dialog_cancel), updateBean.getForceUpdate() != 1, v -> cancel());
        new Thread(() -> {
            try {
                boolean complete = HttpDownloader.download(url, partFile, new HttpDownloader.Callback() {
                    // Last percent posted; -1 makes the first callback post, even at 0.
                    private int shown = -1;

                    @Override
                    public void onConnected(long total) {
                    }

                    @Override
                    public void onProgress(long done, long total) {
                        // Whole percent of bytes so far: 3,145,728 of 10,485,760 gives 30. An
                        // unknown or zero total shows 0 instead of dividing by zero. Posting only
                        // on change keeps many byte callbacks from flooding the main thread.
                        final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                        if (percent != shown) {
                            shown = percent;
                            mainHandler.post(() -> {
                                // A post from a superseded run is dropped, so it cannot overwrite
                                // a newer run or a closed dialog.
                                if (run == runId) {
                                    progressBar.setProgress(percent);
                                    statusView.setText(getContext().getString(R.string.tutu_update_download_progress, percent));
                                }
                            });
                        }
                    }

                    @Override
                    public boolean isCancelled() {
                        // The mismatch asks the downloader to stop; a false result from download
                        // then posts nothing.
                        return run != runId;
                    }
                });
                // An interrupted download leaves only the .tmp to continue from, never an .apk. A
                // failed rename becomes an IOException so it shows like any other failure.
                if (complete && partFile.renameTo(apkFile)) {
                    mainHandler.post(() -> {
                        if (run == runId) {
                            downloadCompleted();
                        }
                    });
                } else if (complete) {
                    throw new IOException("Cannot save " + apkFile);
                }
            } catch (IOException e) {
                mainHandler.post(() -> {
                    if (run == runId) {
                        downloadFailed();
                    }
                });
            }
        }, "tutu-update-download").start();
    }

    /** Opens the installer; the button opens it again if the user left it. */
    private void downloadCompleted() {
        progressBar.setProgress(100);
        statusView.setText(R.string.tutu_update_download_done);
        setAction(getContext().getString(R.string.tutu_download_status_install), true, v -> install());
        install();
    }

    private void install() {
        AppUtils.installApk(getContext(), apkFile.getPath());
    }

    private void downloadFailed() {
        statusView.setText(R.string.tutu_update_download_failed);
        // Retry calls startDownload directly, which takes a new run number.
        setAction(getContext().getString(R.string.tutu_download_status_retry), true, v -> startDownload());
    }

    /**
     * The one button serves as cancel, install or retry; each call replaces its text, visibility
     * and click action.
     */
    private void setAction(String text, boolean visible, View.OnClickListener listener) {
        actionButton.setText(text);
        actionButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        actionButton.setOnClickListener(listener);
    }
}
