/*
 * Drives the DownloadButton of rows in the most-played list through each state it shows, using the
 * test market server and TestDevice to install packages and catch started activities. openList
 * builds the list and waits for app 119's button, and button finds a DownloadButton by the
 * ListAppBean in its tag. State is checked both in the button text and in the TutuDownloadTask
 * record for the app id, and every click first waits out the button's double-click guard.
 */
package com.bratavio.rabbit.app.view.downloadview;

import static com.bratavio.rabbit.MarketServerRule.waitFor;
import static com.bratavio.rabbit.TestDevice.app;
import static com.bratavio.rabbit.TestDevice.awaitStarted;
import static com.bratavio.rabbit.TestDevice.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import com.bratavio.rabbit.MarketServerRule;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.TestDevice;
import com.bratavio.rabbit.app.common.bean.ListAppBean;
import com.bratavio.rabbit.market.activity.TutuDialogActivity;
import com.bratavio.rabbit.market.activity.TutuListAppActivity;
import com.bratavio.rabbit.market.activity.TutuMainActivity;
import com.bratavio.rabbit.market.download.DownloadAppInfo;
import com.bratavio.rabbit.market.download.TutuDownloadTask;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.zip.ZipFile;

/**
 * The download button of an app row (the "most played" list) downloads, pauses, resumes,
 * offers the install, opens installed apps, offers updates, and raises the uninstall dialog when
 * the installed copy is signed differently.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadButtonTest {

    @Rule
    public MarketServerRule market = new MarketServerRule();
    @Rule
    public TestDevice device = new TestDevice();

    private TutuListAppActivity list;

    private void openList() {
        // The list code most_play selects the most played list.
        Intent intent = new Intent(app(), TutuListAppActivity.class).putExtra(TutuListAppActivity.EXTRA_APP_LIST_CODE, "most_play");
        list = Robolectric.buildActivity(TutuListAppActivity.class, intent).setup().get();
        waitFor(() -> button("119") != null);
    }

    private DownloadButton button(String appId) {
        // Searches the whole window and matches buttons by the app id of their ListAppBean tag;
        // null means that row is not shown yet.
        List<DownloadButton> buttons = TestDevice.find(list.getWindow().getDecorView(), view -> view instanceof DownloadButton
                && view.getTag() instanceof ListAppBean && appId.equals(((ListAppBean) view.getTag()).getAppId()));
        return buttons.isEmpty() ? null : buttons.get(0);
    }

    /** Clicks after the button's 500 ms guard against double clicks. */
    private static void click(TextView button) throws InterruptedException {
        Thread.sleep(600);
        button.performClick();
    }

    private static boolean shows(TextView button, int text) {
        return button.getText().toString().equals(button.getContext().getString(text));
    }

    /**
     * Download state lives in the TutuDownloadTask singleton keyed by app id and is null until a
     * download has started.
     */
    private static DownloadAppInfo task(String appId) {
        return TutuDownloadTask.getDownloadTask().getDownloadInfoForId(appId);
    }

    @Test
    public void downloadPausesResumesAndOffersTheInstall() throws Exception {
        // Alice is signed in so the server can note the download in her history.
        TestDevice.signInAlice(market.server);
        openList();
        DownloadButton button = button("119");
        assertEquals("Download", button.getText().toString());
        click(button);
        // The server notes the download in Alice's history as it gives the address; then the
        // file is held back (it is served under the data's lock) until the download is paused.
        for (int i = 0; i < 500 && market.server.data.find("download_history", "appId", "119") == null; i++) {
            Thread.sleep(10);
        }
        // Everything inside runs while the file is held back, so the pause is bound to land
        // mid-download rather than after it has finished.
        synchronized (market.server.data) {
            waitFor(() -> task("119") != null);
            click(button);
            waitFor(() -> shows(button, R.string.tutu_download_status_continue));
        }
        // After the lock is released the paused task stays stopped instead of completing.
        assertEquals(DownloadAppInfo.STATUS_STOPPED, task("119").getStatus());

        // Resuming lets the whole file arrive, after which the button offers the install.
        click(button);
        waitFor(() -> shows(button, R.string.tutu_download_status_install));
        assertEquals(DownloadAppInfo.STATUS_COMPLETED, task("119").getStatus());
        // The saved file must open as a zip holding the AndroidManifest.txt entry, which shows the
        // complete file was written.
        try (ZipFile apk = new ZipFile(task("119").getFileSavePath())) {
            assertNotNull(apk.getEntry("AndroidManifest.txt"));
        }
        click(button);
        // The install starts a view intent for the apk, given as a content Uri from the app's file
        // provider under its downloads path.
        Intent installer = awaitStarted(intent -> Intent.ACTION_VIEW.equals(intent.getAction()));
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertTrue(installer.getDataString().startsWith("content://com.bratavio.rabbit.fileprovider/downloads/"));
    }

    @Test
    public void installedAppOpensAndAnOlderVersionOffersTheUpdate() throws Exception {
        // Hero Arena is installed in the market's version 13, Ocean Tales in 10 of 11, signed alike.
        install("com.example.heroarena", 13, "a117");
        // Hero Arena gets a main activity with a launcher filter so that Open has something to
        // start.
        ComponentName heroMain = new ComponentName("com.example.heroarena", "com.example.heroarena.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(heroMain);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(heroMain, launcher);
        install("com.example.oceantales", 10, "a115");
        // The server's appSignature for app 115 is set to TestDevice.md5 of a115, the key Ocean
        // Tales was installed with.
        market.server.data.app("115").put("appSignature", TestDevice.md5("a115"));
        openList();

        // Installed at the market's version, Hero Arena shows Open, and clicking it launches the
        // activity registered above.
        assertEquals("Open", button("117").getText().toString());
        click(button("117"));
        awaitStarted(intent -> heroMain.equals(intent.getComponent()));
        // Version 10 against the market's 11 shows Update, while app 134, not installed in this
        // test, shows Download.
        assertEquals("Update", button("115").getText().toString());
        assertEquals("Download", button("134").getText().toString());
    }

    @Test
    public void signatureMismatchAsksToUninstallTheInstalledCopy() throws Exception {
        // File Manager 1 is installed, signed otherwise than the market's version 16.
        install("com.example.filemanager", 1, "b134");
        Robolectric.buildActivity(TutuMainActivity.class).setup();
        openList();
        DownloadButton button = button("134");
        assertEquals("Update", button.getText().toString());
        // The update downloads like a fresh install and ends on the install state.
        click(button);
        waitFor(() -> shows(button, R.string.tutu_download_status_install));

        // Installing over a copy with a different signature starts TutuDialogActivity; it is built
        // from the caught intent so its dialog appears.
        click(button);
        Robolectric.buildActivity(TutuDialogActivity.class, awaitStarted(TestDevice.of(TutuDialogActivity.class))).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app().getString(R.string.tutu_sign_not_match_title),
                dialog.<TextView>findViewById(R.id.tutu_dialog_title).getText().toString());
        // Confirming the dialog starts the uninstall of the installed package named in the data
        // Uri.
        dialog.findViewById(R.id.tutu_dialog_confirm).performClick();
        Intent uninstall = awaitStarted(intent -> Intent.ACTION_UNINSTALL_PACKAGE.equals(intent.getAction()));
        assertEquals("package:com.example.filemanager", uninstall.getDataString());
    }
}
