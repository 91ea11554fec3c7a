/*
 * Reads its whole request from the Intent extras, including the integer key that ties it to the
 * waiting listener in PermissionsUtil. Every path ends in finishWith, which reports the outcome
 * once and closes without animation. The asked flag survives recreation through the saved state,
 * so a rotation during the system dialog does not start a second request. The outcome comes from
 * checking the permissions again, not from the grant array.
 */
package com.bratavio.rabbit.common.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

/**
 * Invisible screen that runs one permission request for {@link PermissionsUtil}: it asks through
 * the Activity permission request, and on a refusal with a tip it shows the tip dialog, whose
 * second button opens the app's settings page. Coming back from there the permissions are checked
 * again. The outcome goes to the waiting listener and the screen closes.
 */
public class PermissionActivity extends Activity {

    /**
     * Intent extra names shared with PermissionsUtil, which fills them in.
     */
    static final String EXTRA_PERMISSIONS = "extra_permissions";
    static final String EXTRA_SHOW_TIP = "extra_show_tip";
    static final String EXTRA_TIP_INFO = "extra_tip_info";
    static final String EXTRA_KEY = "extra_key";

    /**
     * Request codes that tell the permission result apart from the return from the settings page.
     */
    private static final int REQUEST_CODE_PERMISSION = 64;
    private static final int REQUEST_CODE_SETTING = 65;

    private static final String STATE_ASKED = "state_asked";

    private String[] permissions;
    private boolean showTip;
    private PermissionsUtil.TipInfo tipInfo;
    private int key;
    /**
     * Set once the system request has been made, so a recreated screen does not ask twice.
     */
    private boolean asked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        permissions = intent.getStringArrayExtra(EXTRA_PERMISSIONS);
        showTip = intent.getBooleanExtra(EXTRA_SHOW_TIP, false);
        tipInfo = (PermissionsUtil.TipInfo) intent.getSerializableExtra(EXTRA_TIP_INFO);
        key = intent.getIntExtra(EXTRA_KEY, 0);
        asked = savedInstanceState != null && savedInstanceState.getBoolean(STATE_ASKED, false);
        // Nothing to ask for counts as granted, so the listener still gets an answer.
        if (permissions == null || permissions.length == 0) {
            finishWith(true);
            return;
        }
        if (!asked) {
            asked = true;
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_PERMISSION);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_ASKED, asked);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE_PERMISSION) {
            return;
        }
        // Checks the permissions actually held instead of grantResults, so an empty result array,
        // as after a cancelled request, counts as refused unless everything is already held.
        if (PermissionsUtil.hasPermission(this, this.permissions)) {
            finishWith(true);
        } else if (showTip && tipInfo != null) {
            showTipDialog();
        } else {
            finishWith(false);
        }
    }

    private void showTipDialog() {
        new AlertDialog.Builder(this)
                .setTitle(tipInfo.title)
                .setMessage(tipInfo.content)
                .setCancelable(false)
                .setNegativeButton(tipInfo.cancel, (dialog, which) -> finishWith(false))
                .setPositiveButton(tipInfo.ensure, (dialog, which) -> openAppSetting())
                .show();
    }

    private void openAppSetting() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        try {
            // Whatever result code comes back, onActivityResult decides by checking the
            // permissions again.
            startActivityForResult(intent, REQUEST_CODE_SETTING);
        } catch (Exception e) {
            // If the settings intent cannot be started, the request ends as refused instead of
            // leaving this screen open.
            finishWith(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SETTING) {
            finishWith(PermissionsUtil.hasPermission(this, permissions));
        }
    }

    private void finishWith(boolean granted) {
        PermissionsUtil.reportResult(key, permissions, granted);
        finish();
        // No transition animations, so closing is as invisible as the screen itself.
        overridePendingTransition(0, 0);
    }
}
