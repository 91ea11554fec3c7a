/*
 * Tests TutuSettingActivity and its sub-pages against the market server rule. It covers switches
 * persisted in SystemShared, the language choice that restarts the app, clearing the image cache,
 * the about page, switching between stored accounts and the account safety entry. Most presses go
 * through click, which idles the main looper so posted work and dialogs are in place before the
 * next check. A switch's state is read from the resource its ImageView drawable was created from.
 * Dialogs are found by fragment tag and confirmed through their confirm button.
 */
package com.bratavio.rabbit.market.activity;

import static com.bratavio.rabbit.MarketServerRule.logIn;
import static com.bratavio.rabbit.MarketServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.aizhi.android.common.TutuConstants;
import com.aizhi.android.tool.db.SystemShared;
import com.aizhi.android.utils.AppUtils;
import com.aizhi.android.utils.FileUtils;
import com.aizhi.android.utils.StringUtils;
import com.bratavio.rabbit.MarketServerRule;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.TestDevice;
import com.bratavio.rabbit.app.common.bean.ListAppBean;
import com.bratavio.rabbit.app.user.TutuUserManager;
import com.bratavio.rabbit.app.user.bean.TutuAccountInfo;
import com.bratavio.rabbit.market.download.DownloadAppInfo;
import com.bratavio.rabbit.market.download.TutuDownloadTask;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The settings of TutuSettingActivity, and the update check from the main drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class TutuSettingActivityTest {

    @Rule
    public MarketServerRule market = new MarketServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    private static TutuSettingActivity start() {
        // setup carries the activity to resumed, and idling then lets posted work finish, such as
        // setting switch icons and the cache size.
        TutuSettingActivity activity = Robolectric.buildActivity(TutuSettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void click(TutuSettingActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean isOn(TutuSettingActivity activity, int id) {
        // Reads the resource id Robolectric recorded for the drawable. The switch counts as on
        // only when that id is the checked mipmap; any other image reads as off.
        int shown = shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
        return shown == R.mipmap.tutu_switch_button_check;
    }

    private static void confirmDialog(TutuSettingActivity activity, String tag) {
        // Finds the DialogFragment the activity showed under this tag. requireDialog throws if it
        // has no dialog, and the looper is idled so the work behind confirm runs.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        dialog.requireDialog().findViewById(R.id.tutu_dialog_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void togglesAreStoredAndReadBackAndMobileDataOffStopsDownloads() throws Exception {
        // Parallel arrays: for each index i, a switch's view id, its SystemShared key and its
        // default value.
        int[] ids = {R.id.tutu_setting_item_auto_delete_install, R.id.tutu_setting_item_download_auto_unzip,
                R.id.tutu_setting_item_connect_wifi, R.id.tutu_setting_item_auto_play_wifi};
        String[] keys = {"delete_install_file", "auto_download_unzip", "connect_wifi", "auto_play_wifi"};
        boolean[] defaults = {true, true, false, true};
        TutuSettingActivity activity = start();
        for (int i = 0; i < ids.length; i++) {
            // Each switch starts at its default. One click stores the opposite value as an int, 0
            // for off and 1 for on; the -1 fallback would show that nothing was written.
            assertEquals(keys[i], defaults[i], isOn(activity, ids[i]));
            click(activity, ids[i]);
            assertEquals(keys[i], defaults[i] ? 0 : 1, SystemShared.getValue(app, keys[i], -1));
        }
        // A fresh activity reads the stored values back, so every switch now shows the inverse of
        // its default.
        TutuSettingActivity again = start();
        for (int i = 0; i < ids.length; i++) {
            assertEquals(keys[i], !defaults[i], isOn(again, ids[i]));
        }

        // On mobile data, a download that waits for Wi-Fi is stopped when mobile data is turned off.
        ListAppBean bean = new ListAppBean();
        // Builds the bean from the server's list entry for app 101 and points it at the server's
        // APK file. The task is then looked up by that URL.
        bean.formatJson(market.server.data.listItem(market.server.data.app("101")));
        bean.setGetUrl(market.server.getAddress() + "files/com.example.starpilot-11.apk");
        TutuDownloadTask downloads = TutuDownloadTask.getDownloadTask();
        downloads.addTask(bean, false);
        // The new task starts in STATUS_WAIT_WIFI, and turning mobile data on leaves that status
        // unchanged.
        assertEquals(DownloadAppInfo.STATUS_WAIT_WIFI, downloads.getDownloadInfo(bean.getGetUrl()).getStatus());
        click(again, R.id.tutu_setting_item_download_using_data);
        assertTrue(isOn(again, R.id.tutu_setting_item_download_using_data));
        assertEquals(DownloadAppInfo.STATUS_WAIT_WIFI, downloads.getDownloadInfo(bean.getGetUrl()).getStatus());
        // The second click turns mobile data off, stored as 0, which moves the waiting task to
        // STATUS_STOPPED. The task is then deleted by its URL.
        click(again, R.id.tutu_setting_item_download_using_data);
        assertEquals(0, SystemShared.getValue(app, "download_using_data", -1));
        assertEquals(DownloadAppInfo.STATUS_STOPPED, downloads.getDownloadInfo(bean.getGetUrl()).getStatus());
        downloads.deleteTask(bean.getGetUrl());
    }

    @Test
    public void languageIsSavedAndTheAppRestarts() {
        TutuSettingActivity activity = start();
        click(activity, R.id.tutu_setting_item_setting_language);
        ViewGroup list = activity.findViewById(R.id.tutu_language_select_content_layout);
        // One row per entry of the tutu_language_list array.
        assertEquals(activity.getResources().getStringArray(R.array.tutu_language_list).length, list.getChildCount());

        // Submitting the language in use does nothing.
        click(activity, R.id.tutu_language_widget_submit);
        assertNull(shadowOf(app).getNextStartedActivity());

        // Row 1 picks a different language. Submitting it saves position 1 and sets show_welcome
        // to 1. It then starts TutuMainActivity with FLAG_ACTIVITY_CLEAR_TASK, kills the process
        // and exits.
        list.getChildAt(1).performClick();
        // TestDevice.trapExit replaces the security manager so the exit surfaces as a
        // SecurityException with the message exit 0. If no exception is thrown, the test fails.
        // The previous manager is restored in finally whatever the outcome.
        SecurityManager previous = TestDevice.trapExit();
        try {
            activity.findViewById(R.id.tutu_language_widget_submit).performClick();
            fail("the app did not restart");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        assertEquals(1, AppUtils.getLanguagePosition(app));
        assertEquals(1, SystemShared.getValue(app, "show_welcome", 0));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(TutuMainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void clearCacheAsksFirstThenEmptiesTheImageCache() throws Exception {
        // Writes a 4096-byte file into the image cache folder, so the folder size measured next
        // includes it.
        File cached = new File(TutuConstants.IMG_CACHE_DIR, "cached-image.0");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        long before = FileUtils.getFolderSize(TutuConstants.IMG_CACHE_DIR);
        TutuSettingActivity activity = start();
        TextView size = activity.findViewById(R.id.tutu_setting_cache_text);
        // The page shows the folder size formatted by bytes2kb, measured before the activity
        // starts.
        assertEquals(StringUtils.bytes2kb(before), size.getText().toString());

        // The first click only asks: the file must still exist until the delete_tag dialog is
        // confirmed.
        click(activity, R.id.tutu_setting_item_setting_clear_cache);
        assertTrue(cached.exists());
        confirmDialog(activity, "delete_tag");
        // Waits until the file is gone and the label has changed, then checks the label against
        // the folder's new size.
        waitFor(() -> !cached.exists() && !StringUtils.bytes2kb(before).equals(size.getText().toString()));
        assertEquals(StringUtils.bytes2kb(FileUtils.getFolderSize(TutuConstants.IMG_CACHE_DIR)), size.getText().toString());
    }

    @Test
    public void aboutShowsTheVersionAndTheServerContactsAndCopiesOne() throws Exception {
        TutuSettingActivity activity = start();
        click(activity, R.id.tutu_setting_item_setting_about);
        TextView service = activity.findViewById(R.id.tutu_about_us_custom_service);
        waitFor(() -> service.isShown());
        // The service and business texts must match the server's about row, and the version label
        // must read V1.0.0.
        JSONObject about = market.server.data.rows("about").get(0);
        assertEquals(about.getString("customService"), service.getText().toString());
        assertEquals(about.getString("business"), ((TextView) activity.findViewById(R.id.tutu_about_us_business_cooperation)).getText().toString());
        assertEquals("V1.0.0", ((TextView) activity.findViewById(R.id.tutu_about_us_app_version)).getText().toString());

        // Clicking the service text copies it to the clipboard and shows the copy_text_success
        // toast.
        service.performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(about.getString("customService"), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.copy_text_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void switchAccountLogsInAnotherStoredAccountThenRemoveAndLogOut() {
        // Logging in bob and then alice leaves both accounts stored with alice current, hence two
        // rows and her current marker.
        TutuAccountInfo bob = logIn("bob", "bob-pass");
        TutuAccountInfo alice = logIn("alice", "alice-pass");
        TutuSettingActivity activity = start();
        click(activity, R.id.tutu_setting_item_switch_account);
        ViewGroup rows = activity.findViewById(R.id.tutu_switch_account_user_layout);
        assertEquals(2, rows.getChildCount());

        // Tapping bob's row logs him in anew with a code made from his stored session.
        assertEquals(View.VISIBLE, row(rows, alice).findViewById(R.id.tutu_switch_account_item_current).getVisibility());
        row(rows, bob).performClick();
        // Switching logs bob in again. His new access token differs from the stored one, and the
        // server's sessions map ties the new token to his id.
        waitFor(() -> TutuUserManager.getTutuUserManager().isLoginUser(bob.getUserId()));
        String bobToken = TutuUserManager.getTutuUserManager().getAccessToken();
        assertNotEquals(bob.getAccessToken(), bobToken);
        assertEquals(bob.getUserId(), market.server.data.sessions.get(bobToken));

        // A stored session the server no longer knows is refused.
        market.server.data.sessions.remove(alice.getAccessToken());
        row(rows, alice).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("expired"));
        assertTrue(TutuUserManager.getTutuUserManager().isLoginUser(bob.getUserId()));

        // Remove alice while editing, then log bob out through the dialog.
        click(activity, R.id.tutu_switch_account_editor);
        row(rows, alice).findViewById(R.id.tutu_switch_account_item_remove).performClick();
        assertEquals(1, rows.getChildCount());
        click(activity, R.id.tutu_switch_exit_account);
        confirmDialog(activity, "logout_tag");
        waitFor(() -> rows.getChildCount() == 0);
        assertEquals(0, TutuUserManager.getTutuUserManager().getAccountSize());
        assertNull(market.server.data.sessions.get(bobToken));

        // With no account left, logging out again shows exit_account_not_exists.
        click(activity, R.id.tutu_switch_exit_account);
        assertEquals(app.getString(R.string.exit_account_not_exists), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Matches rows by the TutuAccountInfo each row carries as its tag, comparing user ids. If no
     * row matches, the test fails with that id.
     */
    private static View row(ViewGroup rows, TutuAccountInfo account) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (account.getUserId().equals(((TutuAccountInfo) rows.getChildAt(i).getTag()).getUserId())) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row for " + account.getUserId());
    }

    @Test
    public void accountSafetyOpensItsPageOnceLoggedIn() {
        TutuSettingActivity activity = start();
        // Logged out, the safety entry opens TutuUserActivity. Once logged in, the same click
        // loads the account portal page into the activity's web view.
        click(activity, R.id.tutu_setting_item_safe_account);
        assertEquals(TutuUserActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        logIn("alice", "alice-pass");
        click(activity, R.id.tutu_setting_item_safe_account);
        WebView page = activity.findViewById(R.id.tutu_web_view);
        assertEquals("https://passport.account-portal.example/index.php?r=mobile/saft/index", shadowOf(page).getLastLoadedUrl());
    }

}
