/*
 * Acts on the status broadcast that the PendingIntent committed by SAIUtils.installSplitApks
 * delivers. The platform installer fills in the extras. A request for user action starts the
 * confirmation screen the installer supplies, a real failure shows a toast, and success or a
 * cancel ends silently.
 */
package com.bratavio.rabbit.apk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;

import com.aizhi.android.utils.StringUtils;
import com.aizhi.android.utils.ToastUtils;
import com.bratavio.rabbit.R;

/**
 * Receives the result of a PackageInstaller session (split APKs): opens the system's
 * confirmation screen when the user must agree, and tells of a failure. Success needs nothing:
 * the package broadcasts follow.
 */
public class InstallResultReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast with no status extra reads as STATUS_FAILURE, so it ends in the failure
        // toast rather than being ignored.
        int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
        if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
            Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            if (confirm != null) {
                // The receiver's context is not an Activity, so starting the confirmation screen
                // from it needs a new task.
                confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(confirm);
            }
        } else if (status != PackageInstaller.STATUS_SUCCESS && status != PackageInstaller.STATUS_FAILURE_ABORTED) {
            // STATUS_FAILURE_ABORTED, which the installer reports when the user declines or the
            // session is abandoned, shows nothing. Other failures show the installer's own
            // message, or the app's generic text when that message is blank.
            String message = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE);
            ToastUtils.createToast().show(context, StringUtils.isBlank(message)
                    ? context.getString(R.string.tutu_install_failed) : message);
        }
    }
}
