/*
 * Drives the app detail screen under Robolectric against the local market server from
 * MarketServerRule, and checks both what it binds from the server's data and which screens its
 * taps start. Each test opens the screen the way the lists do. The static starter queues an intent
 * on the application, started takes that intent off the queue and checks its class, the activity
 * is built from it, and the test waits until the app name is bound. started consumes one queued
 * intent per call, so each tap that starts a screen must be followed by its own started call, in
 * the same order as the taps. Results are confirmed by reading the server's stored data back
 * through market.server.data: view and share counters, comments, collections and reports.
 */
package com.bratavio.rabbit.market.activity;

import static com.bratavio.rabbit.MarketServerRule.logIn;
import static com.bratavio.rabbit.MarketServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bratavio.rabbit.MarketServerRule;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.TestDevice;
import com.bratavio.rabbit.app.common.bean.AppHistoryVersionHelper;
import com.bratavio.rabbit.app.common.bean.ListAppBean;
import com.bratavio.rabbit.app.common.bean.video.VideoHelper;
import com.bratavio.rabbit.market.share.TutuShareActivity;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/**
 * The app detail screen, TutuAppDetailActivity started with an app id, as the lists start it.
 */
@RunWith(RobolectricTestRunner.class)
public class TutuAppDetailActivityTest {

    /**
     * JUnit creates a new test-class instance for every test method, so each test gets its own
     * rule instance; tests read and change its server data directly.
     */
    @Rule
    public MarketServerRule market = new MarketServerRule();
    /** A fresh event bus per test, so that the share picker's pick reaches this test's screen alone. */
    @Rule
    public TestDevice device = new TestDevice();

    /**
     * The Robolectric application; its shadow records started activities, popup windows and
     * installed packages.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Opens the screen for appId and returns only after appName is shown, which means the detail
     * reply has been bound; assertions made any earlier would race the server response.
     */
    private TutuAppDetailActivity open(String appId, String appName) {
        TutuAppDetailActivity.startAppDetailActivity(app, appId);
        TutuAppDetailActivity activity = Robolectric.buildActivity(TutuAppDetailActivity.class, started(TutuAppDetailActivity.class)).setup().get();
        // Runs the paused main looper 300 ms ahead, so that delayed posts such as the first detail
        // request can fire before the wait begins polling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitFor(() -> appName.equals(text(activity, R.id.tutu_app_detail_app_name)));
        return activity;
    }

    /** The next activity started, which must be of the class. */
    private Intent started(Class<? extends Activity> type) {
        // Each call removes one intent from the application's started queue, so the following call
        // sees the next screen that was started.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Gives null when the view isn't in the current layout, so polling waits can call this before
     * the detail has been inflated without throwing.
     */
    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /**
     * Registers the package with the shadow package manager so the screen's installed-app check
     * finds it; both the PackageInfo and its ApplicationInfo carry the name.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Lays the list out whole and taps the row. */
    private static void clickRow(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // Measures at an exact 4000 by 2000 and lays out, so the rows near the start get view
        // holders; on a list that was never laid out, findViewHolderForAdapterPosition gives null
        // and the click would throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 4000, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static int rows(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        // Returns -1 for a missing list or adapter, so a wait on a count such as 3 can't be met
        // before the adapter is set, and a missing adapter stays distinct from an empty one at 0.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** The view of the dialog shown under the tag, once it is another than the one before. */
    private static View dialog(TutuAppDetailActivity activity, String tag, View before) {
        // The reply dialog reuses the write dialog's tag, so the caller passes the earlier
        // dialog's view and the wait holds until a new view has replaced it.
        waitFor(() -> {
            Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag(tag);
            return dialog != null && dialog.getView() != null && dialog.getView() != before;
        });
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static String comment(TutuAppDetailActivity activity, int index) {
        // The comment rows are direct children of this layout in display order, and a new comment
        // is placed at index 0.
        ViewGroup comments = activity.findViewById(R.id.tutu_app_detail_comment_root_layout);
        return ((TextView) comments.getChildAt(index).findViewById(R.id.tutu_comment_item_content)).getText().toString();
    }

    private static View commentView(TutuAppDetailActivity activity, int index, int id) {
        return ((ViewGroup) activity.findViewById(R.id.tutu_app_detail_comment_root_layout)).getChildAt(index).findViewById(id);
    }

    @Test
    public void detailShowsTheAppAndWithoutIdClosesWithAppError() {
        // App 111 binds its version, score, size and description, shows three screenshots, and its
        // server viewCount is 1 after one open.
        TutuAppDetailActivity activity = open("111", "Word Hunt");
        assertEquals("v1.4.2", text(activity, R.id.tutu_app_detail_app_version));
        assertEquals("4.7", text(activity, R.id.tutu_app_detail_app_score));
        assertEquals("30.3KB", text(activity, R.id.tutu_app_detail_app_size));
        assertEquals("Word Hunt is a puzzle game.", text(activity, R.id.tutu_app_detail_des_content));
        assertEquals(3, rows(activity, R.id.tutu_app_detail_shot_image_layout));
        assertEquals(1, market.server.data.app("111").optInt("viewCount"));
        // A refresh binds the detail again, and the screenshot spacing does not stack.
        activity.onRefresh();
        // The refresh sends a second detail request, so the counter reaching 2 shows it ran; the
        // spacing decoration count then stays at 1 instead of 2.
        waitFor(() -> market.server.data.app("111").optInt("viewCount") == 2);
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.tutu_app_detail_shot_image_layout)).getItemDecorationCount());

        // An id the server doesn't know shows the retry view.
        TutuAppDetailActivity.startAppDetailActivity(app, "999");
        Activity unknown = Robolectric.buildActivity(TutuAppDetailActivity.class, started(TutuAppDetailActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Waits until the loading layout's second child becomes visible, since the unknown id gets
        // no detail to bind.
        waitFor(() -> ((ViewGroup) unknown.findViewById(R.id.tutu_loading_layout)).getChildAt(1).getVisibility() == View.VISIBLE);

        // An intent with no app id makes the screen finish during setup and show the app_error
        // toast.
        Activity noId = Robolectric.buildActivity(TutuAppDetailActivity.class, new Intent(app, TutuAppDetailActivity.class)).setup().get();
        assertTrue(noId.isFinishing());
        assertEquals(app.getString(R.string.app_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void screenshotsOpenFullScreenAtTheTappedOne() {
        TutuAppDetailActivity activity = open("111", "Word Hunt");
        // Tapping shot 0 and then shot 1 opens the pager at that page, and the index label reads
        // position + 1 over the total: "1/3", then "2/3".
        for (int position : new int[]{0, 1}) {
            clickRow(activity, R.id.tutu_app_detail_shot_image_layout, position);
            Activity shots = Robolectric.buildActivity(TutuAppShotActivity.class, started(TutuAppShotActivity.class)).setup().get();
            assertEquals(position, ((ViewPager) shots.findViewById(R.id.tutu_screen_shot_viewpager)).getCurrentItem());
            assertEquals((position + 1) + "/3", text(shots, R.id.tutu_screen_shot_view_pager_index));
        }
    }

    @Test
    public void topCommentsThenWriteReplyAndLike() {
        logIn("alice", "alice-pass");
        install("com.example.wordhunt");
        TutuAppDetailActivity activity = open("111", "Word Hunt");
        // Logged in with the package installed, the screen loads three top comments, two of whose
        // texts are checked, and shows the show-all entry.
        waitFor(() -> ((ViewGroup) activity.findViewById(R.id.tutu_app_detail_comment_root_layout)).getChildCount() == 3);
        assertEquals("Nice puzzles for the commute.", comment(activity, 0));
        assertEquals("Great word game, I play it every day.", comment(activity, 1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tutu_app_detail_show_all_comment_layout).getVisibility());

        activity.findViewById(R.id.tutu_app_detail_write_comment).performClick();
        // There was no earlier dialog under this tag, so null lets any view satisfy the wait.
        View write = dialog(activity, "write_app_comment_dialog", null);
        ((RatingBar) write.findViewById(R.id.tutu_dialog_score)).setRating(4);
        ((EditText) write.findViewById(R.id.tutu_dialog_edit)).setText("Love the daily challenge.");
        write.findViewById(R.id.tutu_dialog_confirm).performClick();
        // The comment posted with a rating of 4 appears at index 0, which shifts the earlier top
        // comments down by one, and the user's own comment block is shown.
        waitFor(() -> "Love the daily challenge.".equals(comment(activity, 0)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tutu_app_detail_my_comment_layout).getVisibility());

        // Replies to the comment now at index 1; the server stores the reply with replyUserName
        // set to that comment's author.
        commentView(activity, 1, R.id.tutu_comment_item_reply).performClick();
        // Passing write makes the wait hold until the reply dialog's view has replaced the write
        // dialog's view.
        View reply = dialog(activity, "write_app_comment_dialog", write);
        ((EditText) reply.findViewById(R.id.tutu_dialog_edit)).setText("Same for me.");
        reply.findViewById(R.id.tutu_dialog_confirm).performClick();
        waitFor(() -> "Same for me.".equals(comment(activity, 0)));
        JSONObject stored = market.server.data.find("comments", "content", "Same for me.");
        assertEquals("Eva", stored.optString("replyUserName"));

        // Re-read after the reply has been inserted at index 0, so this is once again the row at
        // index 1; the first tap likes it (count 1, selected) and a second tap undoes the like
        // (count 0, not selected).
        TextView like = (TextView) commentView(activity, 1, R.id.tutu_comment_item_thumb_up);
        like.performClick();
        waitFor(() -> "1".equals(like.getText().toString()) && like.isSelected());
        like.performClick();
        waitFor(() -> "0".equals(like.getText().toString()) && !like.isSelected());
    }

    @Test
    public void writingNeedsLoginTheInstalledAppAndABoundContact() {
        TutuAppDetailActivity activity = open("111", "Word Hunt");
        // Waits for the write button to exist before taking a reference that is reused across all
        // three taps.
        waitFor(() -> activity.findViewById(R.id.tutu_app_detail_write_comment) != null);
        View write = activity.findViewById(R.id.tutu_app_detail_write_comment);
        // As a guest, the tap starts the user screen and opens no dialog.
        write.performClick();
        started(TutuUserActivity.class);

        logIn("dave", "dave-pass");
        // Logged in but with the app not installed, the tap only shows the need-install toast.
        write.performClick();
        assertEquals(app.getString(R.string.tutu_comment_need_install), ShadowToast.getTextOfLatestToast());

        install("com.example.wordhunt");
        write.performClick();
        // Installed and logged in as a user without a bound contact, the tap shows the
        // account-safety dialog, and the write dialog never opens.
        dialog(activity, "account_safe_dialog", null);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("write_app_comment_dialog"));
    }

    @Test
    public void showAllOpensTheWholeCommentList() {
        TutuAppDetailActivity activity = open("111", "Word Hunt");
        waitFor(() -> activity.findViewById(R.id.tutu_app_detail_show_all_comment) != null);
        activity.findViewById(R.id.tutu_app_detail_show_all_comment).performClick();
        TutuAppCommentActivity all = Robolectric.buildActivity(TutuAppCommentActivity.class, started(TutuAppCommentActivity.class)).setup().get();
        // The full list shows five comments, two more than the three the detail screen showed.
        waitFor(() -> all.recyclerViewAdapter.getItemCount() == 5);
    }

    @Test
    public void collectAndUncollectKeepTheStateOnTheServer() {
        logIn("alice", "alice-pass");
        TutuAppDetailActivity activity = open("111", "Word Hunt");
        ImageView collect = activity.findViewById(R.id.tutu_app_detail_widget_collect_dark);
        // With a logged-in user, the tap adds one collection row on the server and switches the
        // icon to the collected resource.
        collect.performClick();
        waitFor(() -> shadowOf(collect.getDrawable()).getCreatedFromResId() == R.mipmap.nav_detail_collected_ic);
        assertEquals(1, market.server.data.rows("collections").size());

        // A second screen reads the state from the server, so the collected icon there shows the
        // row was stored and not just held in the first screen.
        TutuAppDetailActivity again = open("111", "Word Hunt");
        ImageView collectAgain = again.findViewById(R.id.tutu_app_detail_widget_collect_dark);
        assertEquals(R.mipmap.nav_detail_collected_ic, shadowOf(collectAgain.getDrawable()).getCreatedFromResId());
        // Tapping again deletes the row and returns the icon to the light, uncollected resource.
        collectAgain.performClick();
        waitFor(() -> shadowOf(collectAgain.getDrawable()).getCreatedFromResId() == R.mipmap.nav_detail_collect_ic_light);
        assertTrue(market.server.data.rows("collections").isEmpty());
    }

    @Test
    public void historyVersionsAreListed() throws Exception {
        TutuAppDetailActivity activity = open("111", "Word Hunt");
        activity.findViewById(R.id.tutu_app_info_history_version).performClick();
        TutuAppHistoryVersionActivity history = Robolectric.buildActivity(TutuAppHistoryVersionActivity.class,
                started(TutuAppHistoryVersionActivity.class)).setup().get();
        // Three versions are listed, newest first: 1.4.2 at index 0 and 1.2.0 at index 2.
        waitFor(() -> history.recyclerViewAdapter.getItemCount() == 3);
        List<?> versions = history.recyclerViewAdapter.getAdapterList();
        assertEquals("1.4.2", ((AppHistoryVersionHelper) versions.get(0)).getVersionName());
        assertEquals("1.2.0", ((AppHistoryVersionHelper) versions.get(2)).getVersionName());

        // A failed refresh ends the pull.
        market.server.data.app("111").put("appId", "gone");
        // Records the toast count first, so the wait only passes on a toast shown after the
        // refresh started.
        int toasts = ShadowToast.shownToastCount();
        history.ptrClassicFrameLayout.autoRefresh(true);
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        // Runs a further second of main-looper time so work posted after the failure completes
        // before isRefreshing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(history.ptrClassicFrameLayout.isRefreshing());
    }

    @Test
    public void relatedStripsOpenTheirScreens() {
        TutuAppDetailActivity activity = open("111", "Word Hunt");
        // Waits for all three strips together, since they fill from separate responses: 3
        // specials, 2 similar apps and 8 from the same developer.
        waitFor(() -> rows(activity, R.id.tutu_app_detail_special_recycler_view) == 3
                && rows(activity, R.id.tutu_app_detail_other_like_recycler_view) == 2
                && rows(activity, R.id.tutu_app_detail_developer_recycler_view) == 8);

        // In the special strip, row 0 opens a special detail and row 1 opens the web screen at its
        // URL; the two rows start different screens.
        clickRow(activity, R.id.tutu_app_detail_special_recycler_view, 0);
        started(TutuAppSpecialDetailActivity.class);
        clickRow(activity, R.id.tutu_app_detail_special_recycler_view, 1);
        assertEquals("https://android.appmarket.example/special/photo-fun", started(TutuWebActivity.class).getStringExtra("extra_url"));
        // The similar and developer rows pass the app as a ListAppBean parcel under
        // extra_app_info, not as the bare id the starter uses.
        clickRow(activity, R.id.tutu_app_detail_other_like_recycler_view, 0);
        assertEquals("102", ((ListAppBean) started(TutuAppDetailActivity.class).getParcelableExtra("extra_app_info")).getAppId());
        clickRow(activity, R.id.tutu_app_detail_developer_recycler_view, 0);
        assertEquals("102", ((ListAppBean) started(TutuAppDetailActivity.class).getParcelableExtra("extra_app_info")).getAppId());
        // The developer entry icon opens the app list screen.
        activity.findViewById(R.id.tutu_app_detail_developer_app_entry_ic).performClick();
        started(TutuListAppActivity.class);
    }

    @Test
    public void shareCopiesTheLinkOrSharesThroughThePickerAndReportReachesTheServer() {
        TutuAppDetailActivity activity = open("111", "Word Hunt");
        activity.findViewById(R.id.tutu_app_detail_widget_more_dark).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tutu_app_detail_window_share).performClick();
        // Confirm in the share dialog copies the detail link to the clipboard, and no screen is
        // started.
        dialog(activity, "DIALOG_SHARE", null).findViewById(R.id.tutu_dialog_confirm).performClick();
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        assertEquals("https://android.appmarket.example/android/appDetail?id=111", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The second action opens the share picker; a share by e-mail is counted on the server.
        TestDevice.installMailApp();
        // Records the counter first, because the check is on an increase of one and not on a fixed
        // value.
        int shares = market.server.data.app("111").optInt("shareCount");
        activity.findViewById(R.id.tutu_app_detail_widget_more_dark).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tutu_app_detail_window_share).performClick();
        // Cancel in the same dialog opens the share picker in place of copying the link.
        dialog(activity, "DIALOG_SHARE", null).findViewById(R.id.tutu_dialog_cancel).performClick();
        TutuShareActivity picker = Robolectric.buildActivity(TutuShareActivity.class, started(TutuShareActivity.class)).setup().get();
        picker.findViewById(R.id.tutu_share_email).performClick();
        waitFor(() -> market.server.data.app("111").optInt("shareCount") == shares + 1);

        activity.findViewById(R.id.tutu_app_detail_widget_more_dark).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tutu_app_detail_window_feedback).performClick();
        Activity report = Robolectric.buildActivity(TutuAppFeedbackActivity.class, started(TutuAppFeedbackActivity.class)).setup().get();
        View submit = report.findViewById(R.id.tutu_app_feedback_submit);
        // Submit stays disabled until a report type is chosen.
        assertFalse(submit.isEnabled());
        report.findViewById(R.id.tutu_app_feedback_type_crash).performClick();
        ((EditText) report.findViewById(R.id.tutu_app_feedback_content)).setText("Crashes at level 3.");
        submit.performClick();
        waitFor(report::isFinishing);
        // The stored report carries the app id, the crash choice as type "3", and the typed text.
        JSONObject stored = market.server.data.rows("app_reports").get(0);
        assertEquals("111", stored.optString("appId"));
        assertEquals("3", stored.optString("type"));
        assertEquals("Crashes at level 3.", stored.optString("info"));
    }

    @Test
    public void headerVideoGoesFullScreen() {
        // App 117 has a header video, so its player's full-screen control is present.
        TutuAppDetailActivity activity = open("117", "Hero Arena");
        activity.findViewById(R.id.tutu_media_controller_full_screen).performClick();
        // The video reaches the player as a VideoHelper parcel whose path is the server address
        // followed by files/trailer-117.mp4.
        Intent intent = started(TutuAppDetailVideoActivity.class);
        VideoHelper video = intent.getParcelableExtra("extra_video");
        assertEquals(market.server.getAddress() + "files/trailer-117.mp4", video.getVideoPath());
        Activity player = Robolectric.buildActivity(TutuAppDetailVideoActivity.class, intent).setup().get();
        assertEquals("Hero Arena", text(player, R.id.tutu_app_detail_video_title));
        // Building the player activity from that intent shows the app name as its title and starts
        // playback.
        assertTrue(((PLVideoTextureView) player.findViewById(R.id.tutu_app_detail_video_view)).isPlaying());
    }
}
