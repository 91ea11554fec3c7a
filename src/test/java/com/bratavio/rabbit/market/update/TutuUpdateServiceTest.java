/*
 * Checks the update check in the main screen's drawer against the fake server's app_versions
 * table. checkFromTheDrawer builds the main activity and calls its item handler directly with the
 * menu_update item. With a newer row added, the test awaits the intent for TutuNewVersionActivity,
 * builds that screen from it, and awaits the ACTION_VIEW intent that its button starts for the
 * downloaded file. With no row added, the check only toasts that the installed version is the
 * latest.
 */
package com.bratavio.rabbit.market.update;

import static com.bratavio.rabbit.MarketServerRule.waitFor;
import static com.bratavio.rabbit.TestDevice.app;
import static com.bratavio.rabbit.TestDevice.awaitStarted;
import static com.bratavio.rabbit.TestDevice.started;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.bratavio.rabbit.MarketServerRule;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.TestDevice;
import com.bratavio.rabbit.market.activity.TutuMainActivity;
import com.bratavio.rabbit.market.activity.TutuNewVersionActivity;
import com.google.android.material.navigation.NavigationView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The drawer's update check asks the server for this app's newest version; a newer one
 * opens the new-version screen, whose button downloads it and opens the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class TutuUpdateServiceTest {

    @Rule
    public MarketServerRule market = new MarketServerRule();
    /**
     * This TestDevice rule supplies app(), started and awaitStarted, which find started intents
     * matching a predicate.
     */
    @Rule
    public TestDevice device = new TestDevice();

    private static void checkFromTheDrawer() {
        TutuMainActivity main = Robolectric.buildActivity(TutuMainActivity.class).setup().get();
        NavigationView drawer = main.findViewById(R.id.nvMain);
        // Calling onNavigationItemSelected skips opening the drawer and acts exactly as a tap on
        // the update item would.
        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.menu_update));
    }

    @Test
    public void newerVersionOpensTheNewVersionScreenThatInstallsIt() throws Exception {
        // A row with versionCode 2 for this package counts as newer than the installed build,
        // since the new-version screen opens.
        market.server.data.table("app_versions").put(new JSONObject().put("packageName", "com.bratavio.rabbit").put("versionCode", 2)
                .put("versionName", "1.1.0").put("newFunction", "<p>New in 1.1.0: Faster downloads</p>"));
        checkFromTheDrawer();
        Intent screen = awaitStarted(TestDevice.of(TutuNewVersionActivity.class));
        TutuNewVersionActivity activity = Robolectric.buildActivity(TutuNewVersionActivity.class, screen).setup().get();
        // The release notes arrive as HTML, so the test checks for contained text rather than
        // exact equality.
        assertTrue(activity.<TextView>findViewById(R.id.tutu_update_new_version_content).getText().toString().contains("Faster downloads"));

        activity.findViewById(R.id.tutu_update_now_button).performClick();
        Intent installer = awaitStarted(intent -> Intent.ACTION_VIEW.equals(intent.getAction()));
        // The installer is opened on a file named after the version code: version 2 gives
        // update_2.apk.
        assertTrue(installer.getDataString().endsWith("/updates/update_2.apk"));
    }

    @Test
    public void newestVersionInstalledToastsThatItIsTheLatest() {
        checkFromTheDrawer();
        // Without an added row, the server offers nothing newer, so the only result is the
        // tutu_top_version toast and no new-version screen.
        waitFor(() -> app().getString(R.string.tutu_top_version).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(started(TestDevice.of(TutuNewVersionActivity.class)));
    }
}
