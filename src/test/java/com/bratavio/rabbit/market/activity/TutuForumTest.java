/*
 * Drives the forum screens end to end under Robolectric against the in-process market server that
 * MarketServerRule starts for each test. Each test builds an activity from an Intent through
 * start, polls with waitFor until the asynchronous server reply has filled the adapter or view,
 * and then checks rows, views, toasts and stored server rows. The titles and row helpers read
 * adapter content and laid-out item views, and TutuNotifyMessageActivityTest and others call them
 * too. Sign-in state comes from logIn, and several tests depend on the order of their steps, such
 * as signing in before building the signed-in screen.
 */
package com.bratavio.rabbit.market.activity;

import static com.bratavio.rabbit.MarketServerRule.logIn;
import static com.bratavio.rabbit.MarketServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.aizhi.android.net.NetListener;
import com.aizhi.android.system.MobileInfo;
import com.aizhi.recylerview.adapter.IMulTypeHelper;
import com.bratavio.rabbit.MarketServerRule;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.ForumPostListHelper;
import com.bratavio.rabbit.app.common.bean.ForumCommentHelper;
import com.bratavio.rabbit.app.common.bean.HotAppForumItemHelper;
import com.bratavio.rabbit.app.common.bean.HotStickHelper;
import com.bratavio.rabbit.app.common.bean.ListAppBean;
import com.bratavio.rabbit.app.ui.adapter.main.MainListAdapter;
import com.bratavio.rabbit.app.network.TutuNetApi;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The forum's own screens: a plate's list, an app's forum, a thread, a new post.
 */
@RunWith(RobolectricTestRunner.class)
public class TutuForumTest {

    /**
     * A fresh rule per test, so server data written by one test, such as a new thread or an
     * uploaded image, is not seen by another.
     */
    @Rule
    public MarketServerRule market = new MarketServerRule();

    /** The titles of the post rows of a list. */
    public static List<String> titles(List<? extends IMulTypeHelper> rows) {
        // Non-post rows such as HotStickHelper headers are skipped, so a list of four rows can
        // yield just two titles.
        List<String> titles = new ArrayList<>();
        for (IMulTypeHelper row : rows) {
            if (row instanceof ForumPostListHelper) {
                titles.add(((ForumPostListHelper) row).getTitle());
            }
        }
        return titles;
    }

    /** The item view at the adapter position, after a layout pass. */
    public static View row(RecyclerView list, int position) {
        // Measures the list with an exact size so its rows get laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        // findViewHolderForAdapterPosition returns null for a position with no laid-out view, and
        // this line would then throw a NullPointerException instead of returning a view.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs create, start, postCreate, resume and visible, so the returned activity has
        // already sent its first server request.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static TutuForumPlateListActivity plate(String key) {
        return start(TutuForumPlateListActivity.class, new Intent().putExtra("extra_plate_key", key));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void plateListShowsPinnedAndNewPostsAndABlankPlateIsRefused() {
        TutuForumPlateListActivity plate = plate("plate_game");
        // The first page loads asynchronously; reading the adapter before it is filled would give
        // an empty list.
        waitFor(() -> plate.recyclerViewAdapter.getItemCount() > 0);
        assertEquals(List.of("Puzzle Garden tips for level 40", "Star Pilot: best ship for the last level?"),
                titles(plate.recyclerViewAdapter.getAdapterList()));
        RecyclerView sticks = plate.findViewById(R.id.tutu_forum_plate_header_stick_list);
        assertEquals(List.of("Star Pilot weekend event", "Welcome to the games plate"),
                titles(((MainListAdapter) sticks.getAdapter()).getAdapterList()));
        assertEquals(View.VISIBLE, plate.findViewById(R.id.tutu_forum_plate_post_ic).getVisibility());

        // The problem plate is expected to hide the new-post icon, unlike the games plate above.
        TutuForumPlateListActivity problems = plate("plate_problem");
        assertEquals(View.GONE, problems.findViewById(R.id.tutu_forum_plate_post_ic).getVisibility());

        // A null plate key makes the screen finish at once and toast app_error, so no list is ever
        // loaded for it.
        TutuForumPlateListActivity blank = plate(null);
        assertTrue(blank.isFinishing());
        assertEquals(blank.getString(R.string.app_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appForumShowsTheAppWithItsPinnedAndNewPosts() {
        // The app is handed over as a Parcelable extra; only id, name and score are set, and the
        // forum is loaded by the id.
        HotAppForumItemHelper app = new HotAppForumItemHelper();
        app.setAppId("101");
        app.setAppName("Star Pilot");
        app.setAppScore("3.7");
        TutuAppForumActivity forum = start(TutuAppForumActivity.class, new Intent().putExtra("extra_app_info", app));
        RecyclerView list = forum.findViewById(R.id.tutu_app_forum_thread_list);
        // The thread list is checked for visibility rather than item count because the screen
        // shows the list only once the reply arrives.
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        List<IMulTypeHelper> rows = forum.recyclerViewAdapter.getAdapterList();
        // Four rows but only two titles: the two non-post rows, one of them a HotStickHelper at
        // index 1, are dropped by titles.
        assertEquals(4, rows.size());
        assertTrue(rows.get(1) instanceof HotStickHelper);
        assertEquals(List.of("Star Pilot weekend event", "Star Pilot: best ship for the last level?"), titles(rows));

        TutuAppForumActivity missing = start(TutuAppForumActivity.class, new Intent());
        assertTrue(missing.isFinishing());
        assertEquals(missing.getString(R.string.app_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void threadReadReplyReplyToAReplyAndLike() {
        Intent open = new Intent().putExtra("extra_thread_id", "2");
        // Signed out first, so the like tap opens TutuUserActivity to sign in instead of sending a
        // like.
        TutuForumThreadActivity signedOut = start(TutuForumThreadActivity.class, open);
        waitFor(() -> signedOut.recyclerViewAdapter.getItemCount() == 2);
        signedOut.findViewById(R.id.tutu_forum_thread_header_like).performClick();
        assertEquals(TutuUserActivity.class.getName(), shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());

        logIn("alice", "alice-pass");
        // A new activity is built after logIn because the signed-out one was created without a
        // session.
        TutuForumThreadActivity thread = start(TutuForumThreadActivity.class, open);
        waitFor(() -> thread.recyclerViewAdapter.getItemCount() == 2);
        assertEquals("Star Pilot: best ship for the last level?", text(thread, R.id.tutu_forum_thread_header_title));
        assertEquals("Star Pilot", text(thread, R.id.tutu_forum_thread_header_app_name));
        waitFor(() -> ((android.view.ViewGroup) thread.findViewById(R.id.tutu_forum_thread_header_official_list)).getChildCount() == 1);

        TextView like = thread.findViewById(R.id.tutu_forum_thread_header_like);
        assertEquals("1", like.getText().toString());
        like.performClick();
        // The like count starts at 1 and this tap drops it to 0 and unselects the view, so this
        // account had already liked the thread.
        waitFor(() -> "0".equals(like.getText().toString()));
        assertFalse(like.isSelected());

        type(thread, R.id.tutu_forum_thread_reply_input, "Try the Comet, it is faster.");
        thread.findViewById(R.id.tutu_forum_thread_reply_send).performClick();
        waitFor(() -> thread.recyclerViewAdapter.getItemCount() == 3);
        // The sent reply is appended as the third adapter item; the assertion pins the position
        // value the server gave it, which is 4 and not its index 2.
        assertEquals(4, ((ForumCommentHelper) thread.recyclerViewAdapter.getAdapterList().get(2)).getPosition());

        RecyclerView list = thread.findViewById(R.id.tutu_main_pull_list);
        // Tapping reply on view position 1 makes the next send a reply to that comment; the checks
        // below read adapter-list index 0, so view positions run one ahead of list indexes here.
        row(list, 1).findViewById(R.id.tutu_forum_comment_item_reply).performClick();
        type(thread, R.id.tutu_forum_thread_reply_input, "Agreed.");
        thread.findViewById(R.id.tutu_forum_thread_reply_send).performClick();
        // Two sub-replies means the comment already had one and the sent text was added after it.
        waitFor(() -> ((ForumCommentHelper) thread.recyclerViewAdapter.getAdapterList().get(0)).getSubReplies().size() == 2);
        assertEquals("Agreed.", ((ForumCommentHelper) thread.recyclerViewAdapter.getAdapterList().get(0)).getSubReplies().get(1).getContent());

        row(list, 2).findViewById(R.id.tutu_forum_comment_item_like).performClick();
        ForumCommentHelper second = (ForumCommentHelper) thread.recyclerViewAdapter.getAdapterList().get(1);
        waitFor(() -> second.isSupport() && second.getSupportCount() == 1);
    }

    @Test
    public void newPostWithPlateImageAndACollectedAppShowsInItsPlate() throws Exception {
        logIn("alice", "alice-pass");
        // A one-element array because a local captured by the anonymous listener must be
        // effectively final; the callback writes into the array instead.
        boolean[] collected = {false};
        TutuNetApi.getTutuNetApi().collectApp("102", "favorite", MobileInfo.getInstance().getDeviceID(), null, new NetListener() {
            @Override
            public void onResponse(int code, JSONObject json, String msg) {
                // A response code of 1 counts as success; any other code leaves the flag false,
                // and waitFor keeps polling.
                collected[0] = code == 1;
            }
        });
        waitFor(() -> collected[0]);

        // Plate type -1 means no plate is chosen, so the first send only toasts
        // forum_post_plate_empty and opens the plate dialog.
        TutuForumPostActivity post = start(TutuForumPostActivity.class, new Intent().putExtra("extra_plate_type", -1));
        type(post, R.id.tutu_forum_post_title_input, "Puzzle Garden level 41");
        type(post, R.id.tutu_forum_post_content_input, "Harder than 40, any ideas?");
        post.findViewById(R.id.tutu_forum_post_widget_send).performClick();
        assertEquals(post.getString(R.string.forum_post_plate_empty), ShadowToast.getTextOfLatestToast());
        waitFor(() -> post.getSupportFragmentManager().findFragmentByTag("forum_classify_dialog") != null);
        DialogFragment dialog = (DialogFragment) post.getSupportFragmentManager().findFragmentByTag("forum_classify_dialog");
        // The first choice sets the games plate, and the label below is checked against
        // forum_plate_game.
        dialog.getDialog().findViewById(R.id.tutu_dialog_choice_0).performClick();
        assertEquals(post.getString(R.string.forum_plate_game), text(post, R.id.tutu_forum_post_plate));

        File image = new File(post.getCacheDir(), "picked.png");
        // A real 40 by 30 PNG in the cache directory, so the Uri returned to the screen points to
        // a file it can read and upload.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", image);
        post.findViewById(R.id.tutu_forum_post_add_image).performClick();
        // Delivers the picked image as the result of the picker activity the add-image tap
        // started; the send below does not happen until the server holds an image row.
        shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(image)));
        waitFor(() -> !market.server.data.rows("forum_images").isEmpty());

        post.findViewById(R.id.tutu_forum_post_relevance_add).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(post).getNextStartedActivityForResult();
        // The related-app picker must be started with this request code, because the same intent
        // is used below to route the picker's result back.
        assertEquals(71, pick.requestCode);
        TutuForumPostRelevanceActivity picker = start(TutuForumPostRelevanceActivity.class, pick.intent);
        // Only one app is listed; the app collected at the start of the test is expected to be the
        // single choice.
        waitFor(() -> picker.recyclerViewAdapter.getItemCount() == 1);
        row(picker.findViewById(R.id.tutu_main_pull_list), 0).performClick();
        assertTrue(picker.isFinishing());
        // The picker's result code and intent are passed on to the post screen by hand, since
        // Robolectric does not deliver results between separately built activities.
        shadowOf(post).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("Puzzle Garden", text(post, R.id.tutu_forum_post_relevance_name));

        post.findViewById(R.id.tutu_forum_post_widget_send).performClick();
        waitFor(post::isFinishing);
        assertEquals(post.getString(R.string.forum_post_success), ShadowToast.getTextOfLatestToast());
        JSONObject stored = market.server.data.find("forum_threads", "title", "Puzzle Garden level 41");
        // The stored thread carries the one image uploaded above.
        assertEquals(1, stored.getJSONArray("images").length());

        TutuForumPlateListActivity plate = plate("plate_game");
        waitFor(() -> plate.recyclerViewAdapter.getItemCount() > 0);
        // The new post comes first in the games plate, ahead of the older posts.
        assertEquals("Puzzle Garden level 41", titles(plate.recyclerViewAdapter.getAdapterList()).get(0));
    }

    @Test
    public void relatedAppPickedFromSearch() {
        TutuForumPostRelevanceActivity picker = start(TutuForumPostRelevanceActivity.class, new Intent());
        picker.findViewById(R.id.tutu_forum_post_relevance_search).performClick();
        ShadowActivity.IntentForResult started = shadowOf(picker).getNextStartedActivityForResult();
        // The search is started with request code 72, and the same intent routes its result back
        // to the picker.
        assertEquals(72, started.requestCode);
        TutuForumSearchActivity search = start(TutuForumSearchActivity.class, started.intent);
        type(search, R.id.tutu_forum_search_input, "chat");
        // The search runs on typed text alone, and exactly one app matches the query.
        waitFor(() -> search.recyclerViewAdapter.getItemCount() == 1);
        row(search.findViewById(R.id.tutu_main_pull_list), 0).performClick();
        shadowOf(picker).receiveResult(started.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // The app chosen in the search becomes the picker's single row, and tapping it returns
        // that app as the extra_app Parcelable.
        waitFor(() -> picker.recyclerViewAdapter.getItemCount() == 1);
        row(picker.findViewById(R.id.tutu_main_pull_list), 0).performClick();
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("128", ((ListAppBean) result.getParcelableExtra("extra_app")).getAppId());
    }
}
