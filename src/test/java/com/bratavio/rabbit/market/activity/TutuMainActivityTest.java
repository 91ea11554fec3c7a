/*
 * Walks the main screen and the launch path to it under Robolectric, with MarketServerRule serving
 * the network and TestDevice providing the application and installed packages. Started activities
 * are read from the application shadow through next, so each next call takes and removes the
 * oldest intent sent by any activity, and tests that open several screens must read them in order.
 * start grants the storage permission and waits for the home tab, while answer plays the separate
 * permission screen for the launch and camera cases. Server replies arrive on other threads, so
 * checks poll with waitFor or idle the main looper before reading views or toasts.
 */
package com.bratavio.rabbit.market.activity;

import static com.bratavio.rabbit.MarketServerRule.logIn;
import static com.bratavio.rabbit.MarketServerRule.waitFor;
import static com.bratavio.rabbit.TestDevice.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.aizhi.android.tool.db.SystemShared;
import com.aizhi.android.utils.DateUtils;
import com.bratavio.rabbit.MarketServerRule;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.TestDevice;
import com.bratavio.rabbit.app.ui.main.ForumFragment;
import com.bratavio.rabbit.app.ui.main.NewRankingFragment;
import com.bratavio.rabbit.app.ui.main.gs.NewGSListFragment;
import com.bratavio.rabbit.app.ui.main.gs.NewSoftListFragment;
import com.bratavio.rabbit.app.ui.main.home.ChosenListFragment;
import com.bratavio.rabbit.common.permission.PermissionActivity;
import com.bratavio.rabbit.market.dialog.ShareDialog;
import com.bratavio.rabbit.market.notify.ResolveExtra;
import com.google.android.material.navigation.NavigationView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The start chain from the launcher, the main screen's tabs, drawer and top
 * bar, search, exit, links and push extras, scan, contact and share-app.
 */
@RunWith(RobolectricTestRunner.class)
public class TutuMainActivityTest {

    @Rule
    public MarketServerRule market = new MarketServerRule();
    @Rule
    public TestDevice device = new TestDevice();

    /**
     * Both storage permissions are granted by start before the main screen is built, so the main
     * screen goes straight to its tabs instead of sending the permission screen.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private static Intent next() {
        // Reads from the application rather than one activity, because launches go through the
        // application context in some flows; each call removes the intent it returns and yields
        // null once none is left.
        return shadowOf(app()).getNextStartedActivity();
    }

    private static void assertStarted(Class<?> type) {
        assertEquals(type.getName(), next().getComponent().getClassName());
    }

    /** The main screen with the storage permission held, its home tab built. */
    private static ActivityController<TutuMainActivity> start(Intent intent) {
        shadowOf(app()).grantPermissions(STORAGE);
        ActivityController<TutuMainActivity> main = Robolectric.buildActivity(TutuMainActivity.class, intent).setup().visible();
        // Until the home fragment is visible the tabs are not built, so tests that tap tab buttons
        // first would find no page.
        waitFor(() -> main.get().getVisibleFragment() instanceof ChosenListFragment);
        return main;
    }

    /** Answers the permission request now asked for as a user would. */
    private static void answer(boolean grant) {
        // Builds the permission screen from the intent the caller just started, so this must run
        // before anything else is taken with next.
        PermissionActivity asking = Robolectric.buildActivity(PermissionActivity.class, next()).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        if (grant) {
            shadowOf(app()).grantPermissions(request.requestedPermissions);
        }
        // The results array is all zeros, which equals PERMISSION_GRANTED; the two branches differ
        // only in whether the shadow application holds the permissions.
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        if (!grant) {
            // On a denial the screen shows an alert, and its negative button closes the request.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        }
        // Runs the work the answer posted to the main looper, so the main screen has reacted
        // before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchShowsTheWelcomePagerOnAFirstRunAndTheTabsAfterThePermissionAnswer() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        String entry = app().getPackageManager().resolveActivity(launcher, 0).activityInfo.name;
        // Resolving the launcher intent confirms that TutuAppLoginActivity, not the main screen,
        // is the launcher entry point.
        assertEquals(TutuAppLoginActivity.class.getName(), entry);
        for (boolean firstRun : new boolean[]{true, false}) {
            Robolectric.buildActivity(TutuAppLoginActivity.class, launcher.setClassName(app(), entry)).setup();
            Intent top = next();
            if (firstRun) {
                // On the first run the login screen starts the welcome pager instead of the main
                // screen.
                TutuWelcomeActivity welcome = Robolectric.buildActivity(TutuWelcomeActivity.class, top).setup().get();
                // Jumps to page index 3, where the entry button is tapped.
                welcome.<ViewPager>findViewById(R.id.tutu_app_welcome_page_layout).setCurrentItem(3);
                welcome.findViewById(R.id.tutu_app_welcome_entry_button).performClick();
                assertTrue(welcome.isFinishing());
                top = next();
            }
            ActivityController<TutuMainActivity> main = Robolectric.buildActivity(TutuMainActivity.class, top).setup();
            shadowOf(Looper.getMainLooper()).idle();
            // No tab is shown until the permission answer arrives.
            assertNull(main.get().getVisibleFragment());
            // The first run denies the storage permission, the next one grants it.
            answer(!firstRun);
            assertTrue(main.get().getVisibleFragment() instanceof ChosenListFragment);
            // Destroys this main screen so the second pass starts from a fresh one.
            main.pause().stop().destroy();
        }
    }

    @Test
    public void aRecreatedMainScreenShowsTheTabItWasOn() {
        ActivityController<TutuMainActivity> controller = start(null);
        controller.get().findViewById(R.id.main_bottom_bar_ranking).performClick();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreate the ranking tab is still selected and shown, so the selected tab outlives
        // recreation.
        assertTrue(controller.get().findViewById(R.id.main_bottom_bar_ranking).isSelected());
        assertTrue(controller.get().getVisibleFragment() instanceof NewRankingFragment);
    }

    @Test
    public void tabsShowTheirPagesAndDrawerItemsOpenTheirScreensBehindTheLogin() throws Exception {
        // Two installed packages, which the later badge count of updates relies on.
        TestDevice.install("com.example.heroarena", 12, "a117");
        TestDevice.install("com.example.oceantales", 10, "a115");
        ActivityController<TutuMainActivity> controller = start(null);
        TutuMainActivity main = controller.get();
        int[] buttons = {R.id.main_bottom_bar_forum, R.id.main_bottom_bar_ranking, R.id.main_bottom_bar_soft, R.id.main_bottom_bar_game, R.id.main_bottom_bar_home};
        Class<?>[] pages = {ForumFragment.class, NewRankingFragment.class, NewSoftListFragment.class, NewGSListFragment.class, ChosenListFragment.class};
        // buttons and pages are paired by index; the loop ends on the home tab, so the drawer
        // checks below run with home showing.
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(pages[i].isInstance(main.getVisibleFragment()));
        }

        Menu menu = ((NavigationView) main.findViewById(R.id.nvMain)).getMenu();
        View header = ((NavigationView) main.findViewById(R.id.nvMain)).getHeaderView(0);
        // While signed out, user centre, collection, message and the header title each lead to
        // TutuUserActivity, while settings and the download icon open their own screens.
        menu.performIdentifierAction(R.id.menu_user_center, 0);
        assertStarted(TutuUserActivity.class);
        menu.performIdentifierAction(R.id.menu_collection, 0);
        assertStarted(TutuUserActivity.class);
        menu.performIdentifierAction(R.id.menu_message, 0);
        assertStarted(TutuUserActivity.class);
        header.findViewById(R.id.tvMainHeaderTitle).performClick();
        assertStarted(TutuUserActivity.class);
        menu.performIdentifierAction(R.id.menu_setting, 0);
        assertStarted(TutuSettingActivity.class);
        main.findViewById(R.id.tutu_main_widget_download_layout).performClick();
        assertStarted(TutuManagerActivity.class);

        // Signed in as a member: the header shows the account and its VIP state, and the badge
        // counts the 2 updates and the 4 unread messages.
        long vipExpireDate = System.currentTimeMillis() / 1000 + 86400;
        market.server.data.find("accounts", "userId", "1001").put("vipExpireDate", vipExpireDate);
        logIn("alice", "alice-pass");
        // pause then resume makes the screen read the new session and refresh the header and
        // badge.
        controller.pause().resume();
        waitFor(() -> "Alice".equals(((TextView) header.findViewById(R.id.tvMainHeaderTitle)).getText().toString()));
        assertEquals(main.getString(R.string.vip_tutu), ((TextView) header.findViewById(R.id.tvMainHeaderVIP)).getText().toString());
        assertEquals("VIP until " + DateUtils.formatDate(vipExpireDate * 1000L), ((TextView) header.findViewById(R.id.tvMainHeaderVIPTime)).getText().toString());
        assertTrue(SystemShared.getValue(main, "isVip", false));
        waitFor(() -> badge() == 6);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tutu_main_widget_download_notify).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tutu_main_widget_message_notify).getVisibility());
        menu.performIdentifierAction(R.id.menu_collection, 0);
        // Once signed in, collection opens with type 0 instead of going to sign-in.
        assertEquals(0, next().getIntExtra("type", -1));
        menu.performIdentifierAction(R.id.menu_message, 0);
        assertStarted(TutuNotifyMessageActivity.class);

        // The user centre opens on its own page, and its My posts lists the user's posts.
        menu.performIdentifierAction(R.id.menu_user_center, 0);
        // The user centre is built from the intent the drawer just sent, so no other next call may
        // come between them.
        TutuUserCenterActivity centre = Robolectric.buildActivity(TutuUserCenterActivity.class, next()).setup().get();
        centre.findViewById(R.id.user_center_my_post).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView posts = centre.findViewById(R.id.tutu_main_pull_list);
        waitFor(() -> TutuNotifyMessageActivityTest.texts(posts, R.id.tutu_forum_list_item_title).contains("Chat Wave keeps logging me out"));
    }

    private static int badge() {
        // Starts at -1, so a result of -1 means no badge broadcast was sent.
        int count = -1;
        for (Intent intent : shadowOf(app()).getBroadcastIntents()) {
            // Every broadcast is scanned and the last BADGE_COUNT_UPDATE wins, so the result is
            // the most recent count.
            count = "android.intent.action.BADGE_COUNT_UPDATE".equals(intent.getAction()) ? intent.getIntExtra("badge_count", -1) : count;
        }
        return count;
    }

    @Test
    public void searchBoxOpensTheSearchWithTheHintShown() throws Exception {
        TutuMainActivity main = start(null).get();
        // The hint turns to the second most searched key ten seconds after the keys come (the
        // text Robolectric's switcher sets lands on its second child).
        TextSwitcher hint = main.findViewById(R.id.main_search_edit_anim);
        // At most 50 rounds, each moving the main looper on one second and sleeping 100 ms so
        // background replies can land; that gives well over the ten seconds the hint needs, after
        // which the test goes on without failing.
        for (int i = 0; i < 50 && !"Racer".equals(((TextView) hint.getChildAt(1)).getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(100);
        }
        main.findViewById(R.id.main_search_edit_anim).performClick();
        Intent search = next();
        assertEquals(TutuSearchActivity.class.getName(), search.getComponent().getClassName());
        // The hint shown when tapped is passed to the search screen as extra_hint_key.
        assertEquals("Racer", search.getStringExtra("extra_hint_key"));
    }

    @Test
    public void theFirstBackToastsAndASecondOneExits() {
        TutuMainActivity main = start(null).get();
        // A back press is a down then an up event; the first press only toasts pressed_exit.
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            main.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
        }
        assertEquals(main.getString(R.string.pressed_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            main.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
        }
        // A second press finishes the screen.
        assertTrue(main.isFinishing());
    }

    @Test
    public void linksAndPushExtrasOpenTheirScreensAndBlankIdsAreIgnored() {
        String share = "https://android.appmarket.example/android/share";
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(share + "?type=app&app_id=102"));
        // Share links resolve to the launcher screen, while app detail links go straight to
        // TutuAppDetailActivity.
        assertEquals(TutuAppLoginActivity.class.getName(), app().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Intent detailLink = new Intent(Intent.ACTION_VIEW, Uri.parse("https://android.appmarket.example/android/appDetail?id=102"));
        assertEquals(TutuAppDetailActivity.class.getName(), app().getPackageManager().resolveActivity(detailLink, 0).activityInfo.name);
        TutuAppDetailActivity detail = Robolectric.buildActivity(TutuAppDetailActivity.class,
                detailLink.setClass(app(), TutuAppDetailActivity.class)).setup().get();
        // Gives the detail screen's queued tasks 250 ms before polling for the app name.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        waitFor(() -> "Puzzle Garden".equals(((TextView) detail.findViewById(R.id.tutu_app_detail_app_name)).getText().toString()));

        // A cold start through the launcher screen acts on the link it came with.
        SystemShared.saveValue(app(), "show_welcome", 0);
        Robolectric.buildActivity(TutuAppLoginActivity.class, link.setClass(app(), TutuAppLoginActivity.class)).setup();
        // start builds the main screen from the intent the launcher screen sent, and that screen
        // then acts on the carried link, opening app 102.
        ActivityController<TutuMainActivity> main = start(TestDevice.started(TestDevice.of(TutuMainActivity.class)));
        assertEquals("102", next().getStringExtra("extra_app_id"));

        // Links given to the running screen through newIntent open their targets at once: a post
        // link opens its thread by relate_id.
        main.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(share + "?type=post&relate_id=10")));
        assertEquals("10", next().getStringExtra("extra_thread_id"));
        main.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(share + "?type=special&relate_id=501")));
        Intent special = next();
        assertEquals(TutuAppSpecialDetailActivity.class.getName(), special.getComponent().getClassName());
        assertEquals("501", special.<com.bratavio.rabbit.app.common.bean.SpecialInfoBean>getParcelableExtra("extra_spacial_info").getSpacialId());
        // The download-update action opens the manager with move_item set to 1.
        main.newIntent(new Intent("com.tutu.market.android.ACTION_OPEN_DOWNLOAD_UPDATE"));
        assertEquals(1, next().getIntExtra("move_item", -1));

        ResolveExtra push = new ResolveExtra();
        push.setShareType("app");
        // An app id of a single space counts as blank, so this push extra opens nothing.
        push.setAppId(" ");
        main.newIntent(new Intent().putExtra("extra_obj", push));
        main.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(share + "?type=post&relate_id=")));
        // Neither the blank push nor the link with an empty relate_id started an activity; next
        // already took every earlier intent, so null means nothing new.
        assertNull(next());
    }

    /** Taps the scan icon; the scanner stand-in reads the text. */
    private static void scan(TutuMainActivity main, String text) {
        // Assumes the camera permission is already granted; otherwise the tap opens the permission
        // screen and the capture check fails.
        main.findViewById(R.id.tutu_main_widget_scan_ic).performClick();
        Intent capture = next();
        assertEquals(TutuCaptureActivity.class.getName(), capture.getComponent().getClassName());
        // The capture screen gets the text as its result extra and is expected to hand it straight
        // back to the main screen, which the idle below lets act on it.
        Robolectric.buildActivity(TutuCaptureActivity.class, capture.putExtra("result", text)).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scanOpensLinksAuthorisesWebLoginsAndRejectsOtherText() throws Exception {
        TutuMainActivity main = start(null).get();
        main.findViewById(R.id.tutu_main_widget_scan_ic).performClick();
        // The first scan tap asks for the camera; denying it leaves only the
        // tutu_no_camera_permission toast.
        answer(false);
        assertEquals(main.getString(R.string.tutu_no_camera_permission), ShadowToast.getTextOfLatestToast());

        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        scan(main, "https://example.org/page");
        // Plain web text opens an ACTION_VIEW intent with the same data string.
        Intent browser = next();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/page", browser.getDataString());
        scan(main, "hello");
        assertEquals(main.getString(R.string.scan_unknown_type), ShadowToast.getTextOfLatestToast());
        // A tutucenter code while signed out leads to sign-in instead of a web login.
        scan(main, "tutucenter:web-1");
        assertStarted(TutuUserActivity.class);

        logIn("alice", "alice-pass");
        scan(main, "tutucenter:web-1");
        // Signed in, the same code stores one web_logins row holding the scanned text and the
        // signed-in user's id.
        waitFor(() -> market.server.data.rows("web_logins").size() == 1);
        JSONObject login = market.server.data.rows("web_logins").get(0);
        assertEquals("tutucenter:web-1", login.getString("scan"));
        assertEquals("1001", login.getString("userId"));
    }

    @Test
    public void contactShowsTheDialogAndShareAppCopiesTheLink() {
        TutuMainActivity main = start(null).get();
        Menu menu = ((NavigationView) main.findViewById(R.id.nvMain)).getMenu();
        menu.performIdentifierAction(R.id.menu_contact, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The contact dialog is found by its tag, and its view must hold the
        // contact_dialog_content text.
        DialogFragment contact = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("contact_dialog");
        assertTrue(contact.getDialog().isShowing());
        assertTrue(TestDevice.texts(contact.getView()).contains(main.getString(R.string.contact_dialog_content)));

        menu.performIdentifierAction(R.id.menu_share, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The share dialog is looked up by type rather than by tag, from all fragments in the
        // manager.
        DialogFragment share = (DialogFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(ShareDialog.class::isInstance).findFirst().get();
        share.getView().findViewById(R.id.tutu_dialog_confirm).performClick();
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // Confirming the share dialog puts the app link on the clipboard as its first clip item.
        assertEquals("https://android.market.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
