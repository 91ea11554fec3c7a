/*
 * Opens each screen that the home feed links to against the test market server and checks that it
 * lists the expected rows. Activities are built and made visible so their RecyclerViews lay out
 * rows; rowAt scrolls a list to a position and waits until that row's holder exists, because rows
 * load and bind asynchronously. Lists are reached directly through the activities' adapter and
 * load-more fields, and server fixtures are changed in place where a test needs other data.
 */
package com.bratavio.rabbit.market.activity;

import static com.bratavio.rabbit.MarketServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratavio.rabbit.MarketServerRule;
import com.bratavio.rabbit.TestDevice;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.bean.ListAppBean;
import com.bratavio.rabbit.market.download.DownloadAppInfo;
import com.bratavio.rabbit.market.download.TutuDownloadTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/**
 * The screens the home feed opens: the full list of each section, the specials,
 * the gacha, the mods and the videos.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeShortcutScreensTest {

    @Rule
    public MarketServerRule market = new MarketServerRule();
    @Rule
    public TestDevice device = new TestDevice();

    /**
     * A holder exists only for rows that have been laid out, so the list is scrolled first and
     * polled until the holder appears.
     */
    private static View rowAt(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void moreOpensTheFullPagedListOfEachSectionType() {
        // Each entry holds the title string id passed as the type extra, the number of rows the
        // first load must reach, and the name of the first app.
        Object[][] types = {{R.string.free_app, 11, "Photo Fixer"}, {R.string.free_game, 12, "Star Pilot"},
                {R.string.hot_mod_app, 4, "Note Keeper"}, {R.string.hot_mod_game, 4, "Speed Racer X"},
                {R.string.recent_update_app, 16, "Fit Tracker"}, {R.string.recet_update_game, 18, "Word Hunt"},
                {R.string.new_app, 16, "File Manager"}, {R.string.new_game, 18, "Golf Club"}, {R.string.hot_player, 30, "Photo Fixer"}};
        TutuListActivity activity = null;
        for (Object[] type : types) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), TutuListActivity.class).putExtra("type", (int) type[0]);
            TutuListActivity list = Robolectric.buildActivity(TutuListActivity.class, intent).setup().visible().get();
            // The list is filled asynchronously; the wait ends when the adapter holds exactly the
            // expected count.
            waitFor(() -> list.recyclerViewAdapter.getItemCount() == (int) type[1]);
            assertEquals(list.getString((int) type[0]), ((TextView) list.findViewById(R.id.tutu_list_activity_title)).getText().toString());
            assertEquals(type[2], ((ListAppBean) list.recyclerViewAdapter.getAdapterList().get(0)).getAppName());
            // The last type in the array, most played, is kept for the paging check below.
            activity = list;
        }
        // The most played list has a second page, which the footer asks for at the end.
        TutuListActivity mostPlayed = activity;
        // Position 30 is one past the 30 rows of the first page, the footer, and bringing it into
        // view makes the list ask for the next page.
        rowAt(mostPlayed.recyclerView, 30);
        waitFor(() -> mostPlayed.recyclerViewAdapter.getItemCount() == 34);
        // The wrapper's count equals the data count once all 34 rows are in, so no footer row is
        // counted any longer.
        waitFor(() -> mostPlayed.mLoadMoreWrapper.getItemCount() == 34);
    }

    @Test
    public void specialsListShowsAllSpecialsOnOnePage() {
        TutuSpecialListActivity activity = Robolectric.buildActivity(TutuSpecialListActivity.class).setup().visible().get();
        // All 14 specials arrive in a single load.
        waitFor(() -> activity.recyclerViewAdapter.getItemCount() == 14);
        assertEquals("Special 1: Top picks", ((TextView) rowAt(activity.recyclerView, 0).findViewById(R.id.tutu_special_title)).getText().toString());
        // All 14 fit on the first page of 30, so no footer asks for more.
        assertEquals(14, activity.mLoadMoreWrapper.getItemCount());
    }

    @Test
    public void gachaShowsGameCardsAndACardsButtonDownloads() throws Exception {
        // A game without tags shows a blank category.
        for (JSONObject app : market.server.data.rows("apps")) app.put("appTags", new JSONArray());
        // The tags are cleared on every app before the activity requests them, so the first card's
        // category must read empty.
        TutuGameGachaActivity activity = Robolectric.buildActivity(TutuGameGachaActivity.class).setup().visible().get();
        RecyclerView cards = activity.findViewById(R.id.tutu_game_gacha_list);
        // The gacha shows 18 cards with this data.
        waitFor(() -> cards.getAdapter().getItemCount() == 18);
        View card = rowAt(cards, 0);
        String name = ((TextView) card.findViewById(R.id.tutu_game_gacha_card_title)).getText().toString();
        // The card's download button carries the card's ListAppBean as tag, which names the game
        // whose title and download are checked.
        ListAppBean game = (ListAppBean) card.findViewById(R.id.tutu_game_gacha_card_download).getTag();
        assertEquals(game.getAppName(), name);
        assertEquals("", ((TextView) card.findViewById(R.id.tutu_game_gacha_card_category)).getText().toString());
        card.findViewById(R.id.tutu_game_gacha_card_download).performClick();
        // The download runs to its end here, so that it does not outlast the test.
        waitFor(() -> TutuDownloadTask.getDownloadTask().getDownloadInfoForId(game.getAppId()) != null
                && TutuDownloadTask.getDownloadTask().getDownloadInfoForId(game.getAppId()).getStatus() == DownloadAppInfo.STATUS_COMPLETED);
    }

    @Test
    public void modListShowsTheModApps() {
        TutuModListActivity activity = Robolectric.buildActivity(TutuModListActivity.class).setup().visible().get();
        // Eight apps are expected, and every one must be flagged isMod on the server.
        waitFor(() -> activity.recyclerViewAdapter.getItemCount() == 8);
        for (Object app : activity.recyclerViewAdapter.getAdapterList()) {
            assertEquals(true, market.server.data.app(((ListAppBean) app).getAppId()).optBoolean("isMod"));
        }
    }

    @Test
    public void videosLikeNeedsLoginAndIsCountedPlayAsksOffWifiAndFullScreenOpens() {
        TutuDiscoveryListActivity activity = Robolectric.buildActivity(TutuDiscoveryListActivity.class).setup().visible().get();
        waitFor(() -> activity.recyclerViewAdapter.getItemCount() == 5);
        // The first video starts with one like.
        View first = rowAt(activity.recyclerView, 0);
        TextView likes = first.findViewById(R.id.tutu_media_controller_like_view).findViewById(R.id.tutu_video_like_count);
        assertEquals("1", likes.getText().toString());

        // Without a logged-in user the like click starts TutuUserActivity.
        first.findViewById(R.id.tutu_media_controller_like_view).performClick();
        assertEquals(TutuUserActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        MarketServerRule.logIn("alice", "alice-pass");
        // Once logged in, a like raises the count to 2 at once and the server's videoLikes table
        // grows from 2 to 3 rows; a second click undoes both.
        first.findViewById(R.id.tutu_media_controller_like_view).performClick();
        assertEquals("2", likes.getText().toString());
        waitFor(() -> market.server.data.rows("videoLikes").size() == 3);
        first.findViewById(R.id.tutu_media_controller_like_view).performClick();
        assertEquals("1", likes.getText().toString());
        waitFor(() -> market.server.data.rows("videoLikes").size() == 2);

        // Robolectric's network is mobile data: playing asks first.
        first.findViewById(R.id.cover_stop_play).performClick();
        // Over mobile data the play click shows a fragment tagged video_network_dialog.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("video_network_dialog") != null);

        // Full screen starts TutuVideoActivity, built here from the caught intent so its page list
        // of the same 5 videos can be checked.
        first.findViewById(R.id.tutu_media_controller_full_screen).performClick();
        Intent full = shadowOf(activity).getNextStartedActivity();
        assertEquals(TutuVideoActivity.class.getName(), full.getComponent().getClassName());
        TutuVideoActivity video = Robolectric.buildActivity(TutuVideoActivity.class, full).setup().visible().get();
        RecyclerView pages = video.findViewById(R.id.tutu_video_list_recycler);
        waitFor(() -> pages.getAdapter().getItemCount() == 5);
        assertNotNull(rowAt(pages, 0));
    }

    @Test
    public void videosPullOnAnEmptyListEndsWhenTheVideosCome() {
        // videos is the live table, so removing its rows empties what the server returns; saved
        // keeps the row objects so they can be put back.
        JSONArray videos = market.server.data.table("videos");
        List<JSONObject> saved = market.server.data.rows("videos");
        while (videos.length() > 0) videos.remove(0);
        TutuDiscoveryListActivity activity = Robolectric.buildActivity(TutuDiscoveryListActivity.class).setup().visible().get();
        // The pull-to-refresh frame is shown even though the list came back empty.
        waitFor(() -> activity.ptrClassicFrameLayout.getVisibility() == View.VISIBLE);
        for (JSONObject video : saved) videos.put(video);
        // autoRefresh starts a refresh as a pull would, which loads the restored videos.
        activity.ptrClassicFrameLayout.autoRefresh(true);
        waitFor(() -> activity.recyclerViewAdapter.getItemCount() == 5);
        // One second of main-looper time lets the refresh finish, after which it must no longer be
        // refreshing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(activity.ptrClassicFrameLayout.isRefreshing());
    }
}
