/*
 * Drives TutuManagerActivity under Robolectric against the market server rule, with an account
 * signed in and test packages installed. Each test opens the activity on a chosen tab through the
 * move_item extra and finds that tab's view by its fragment class. The first test compares
 * installed versions with the server's to list updates, then presses update all. It follows the
 * two resulting download tasks until both complete, then turns to the history tab. The second test
 * deletes history entries through the confirm dialog and checks that a delete the server has no
 * row for leaves the entry in place and shows a toast.
 */
package com.bratavio.rabbit.market.activity;

import static com.bratavio.rabbit.MarketServerRule.waitFor;
import static com.bratavio.rabbit.TestDevice.install;
import static com.bratavio.rabbit.TestDevice.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.bratavio.rabbit.MarketServerRule;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.TestDevice;
import com.bratavio.rabbit.app.ui.manager.AppUpdateFragment;
import com.bratavio.rabbit.app.ui.manager.DownloadFragment;
import com.bratavio.rabbit.app.ui.manager.InstallFragment;
import com.bratavio.rabbit.market.download.DownloadAppInfo;
import com.bratavio.rabbit.market.download.TutuDownloadTask;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/**
 * The download manager's tabs (downloads, updates of the installed apps,
 * installed = the download history), "update all", and deleting history entries.
 */
@RunWith(RobolectricTestRunner.class)
public class TutuManagerActivityTest {

    /**
     * Both rules are applied before setUp runs, so market.server already exists when the account
     * signs in.
     */
    @Rule
    public MarketServerRule market = new MarketServerRule();
    @Rule
    public TestDevice device = new TestDevice();

    @Before
    public void setUp() throws Exception {
        TestDevice.signInAlice(market.server);
    }

    /**
     * The move_item extra picks the starting pager page: these tests use 1 for the updates tab and
     * 2 for the history tab. setup() carries the activity through create, start and resume.
     */
    private static TutuManagerActivity open(int tab) {
        Intent intent = new Intent(TestDevice.app(), TutuManagerActivity.class).putExtra("move_item", tab);
        return Robolectric.buildActivity(TutuManagerActivity.class, intent).setup().get();
    }

    /**
     * Returns the root view of the first fragment of the given type that the support manager
     * holds. If none is found, the test fails naming the type rather than failing later on a null
     * view.
     */
    private static View tab(TutuManagerActivity manager, Class<? extends Fragment> type) {
        for (Fragment fragment : manager.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** Confirms the delete dialog just asked for. */
    private static void confirm() {
        // Runs pending main-looper work first, so the dialog the click asked for exists before
        // getLatestDialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tutu_dialog_confirm).performClick();
    }

    @Test
    public void tabsListUpdatesDownloadsAndHistoryAndUpdateAllStartsTheUpdates() {
        // Hero Arena and Ocean Tales are older than the market's, Card Castle is current.
        install("com.example.heroarena", 12, "a117");
        install("com.example.oceantales", 10, "a115");
        install("com.example.cardcastle", 16, "a113");
        // Only the two outdated packages count as updates, which gives the label Update all(2);
        // the current package must not be listed.
        TutuManagerActivity manager = open(1);
        View updates = tab(manager, AppUpdateFragment.class);
        waitFor(() -> texts(updates).contains("Update all(2)"));
        List<String> both = Arrays.asList("Hero Arena", "Ocean Tales");
        assertTrue(texts(updates).containsAll(both));
        assertFalse(texts(updates).contains("Card Castle"));

        // Update all queues both updates. They appear in the downloads tab, and the wait ends only
        // when the task list holds exactly two entries and each is completed.
        updates.findViewById(R.id.tutu_install_app_actionbar_all_update).performClick();
        View downloads = tab(manager, DownloadFragment.class);
        waitFor(() -> texts(downloads).containsAll(both));
        waitFor(() -> {
            List<DownloadAppInfo> tasks = TutuDownloadTask.getDownloadTask().getDownloadTaskList();
            return tasks.size() == 2 && tasks.stream().allMatch(task -> task.getStatus() == DownloadAppInfo.STATUS_COMPLETED);
        });

        // Pager index 2 is the history tab, whose fragment is InstallFragment; it lists the
        // entries the server returns.
        manager.<androidx.viewpager.widget.ViewPager>findViewById(R.id.tutu_manager_pager_viewpager).setCurrentItem(2);
        waitFor(() -> texts(tab(manager, InstallFragment.class)).containsAll(Arrays.asList("Ninja Run", "Dragon Quest Lite")));
    }

    @Test
    public void historyDeletesAnEntryAndShowsWhyADeleteFailed() throws Exception {
        View history = tab(open(2), InstallFragment.class);
        waitFor(() -> texts(history).contains("Ninja Run"));
        List<View> deletes = TestDevice.find(history, view -> view.getId() == R.id.tutu_download_history_item_delete);
        // One delete button per history row, so two rows give two buttons.
        assertEquals(2, deletes.size());

        // Newest first: Ninja Run, then Dragon Quest Lite.
        deletes.get(0).performClick();
        confirm();
        waitFor(() -> !texts(history).contains("Ninja Run"));
        // The confirmed delete must also remove the row on the server, leaving one.
        assertEquals(1, market.server.data.rows("download_history").size());

        // Dragon Quest Lite was removed meanwhile from another device.
        market.server.data.table("download_history").remove(0);
        TestDevice.find(history, view -> view.getId() == R.id.tutu_download_history_item_delete).get(0).performClick();
        confirm();
        waitFor(() -> "This app is not in your download history".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(texts(history).contains("Dragon Quest Lite"));
    }
}
