/*
 * Covers the home tab against the rule's market server: the feed's row layout on page 1, page 2
 * with its special rows, refresh from mid-list, a section's change batch and "more", and the
 * shortcut buttons. The static helpers are shared with other tests. startMain brings up the main
 * screen. rows lists the layout names of a list's rows. holderAt scrolls to a position and waits
 * for its holder. appIds reads the ids behind an inner list. assertShownRowsMatchTheirItems checks
 * that the rows on screen agree with a full rebind.
 */
package com.bratavio.rabbit.app.ui.main.home;

import static com.bratavio.rabbit.MarketServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aizhi.recylerview.adapter.CommonAdapter;
import com.bratavio.rabbit.MarketServerRule;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.ads.impl.AdtimingAds;
import com.bratavio.rabbit.app.common.bean.ListAppBean;
import com.bratavio.rabbit.app.ui.adapter.advert.CarouseAdAdapter;
import com.bratavio.rabbit.app.ui.widget.view.PtrHTFrameLayout;
import com.bratavio.rabbit.market.activity.TutuDiscoveryListActivity;
import com.bratavio.rabbit.market.activity.TutuGameGachaActivity;
import com.bratavio.rabbit.market.activity.TutuListActivity;
import com.bratavio.rabbit.market.activity.TutuMainActivity;
import com.bratavio.rabbit.market.activity.TutuModListActivity;
import com.bratavio.rabbit.market.activity.TutuSpecialListActivity;
import com.tutu.banner.view.TutuBannerViewPager;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The home tab: the feed with its inserted sections, page 2, refresh, a
 * section's "change batch" and "more", and the shortcuts.
 */
@RunWith(RobolectricTestRunner.class)
public class ChosenListFragmentTest {

    @Rule
    public MarketServerRule market = new MarketServerRule();

    /** The main screen as the launcher starts it, with its first tab (the home feed) loaded. */
    public static TutuMainActivity startMain() {
        // Both storage permissions are granted on the application's shadow before the activity is
        // built. Granting them afterwards would come too late for the creation that setup runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        TutuMainActivity activity = Robolectric.buildActivity(TutuMainActivity.class).setup().visible().get();
        // Returns only once the collection shortcut view exists. The tests take that as the sign
        // that the home tab's content is in place.
        waitFor(() -> activity.findViewById(R.id.tutu_jingang_collection) != null);
        return activity;
    }

    /** The layout names of the list's rows, header and footer left out. */
    public static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        // Loops over the adapter's whole item count, not only the rows on screen, so the result
        // covers the full list whether or not it has been scrolled.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            int type = list.getAdapter().getItemViewType(i);
            // A type is kept when it is a resource id of the app's package (top byte 0x7f) and
            // below 0x7fff0000. For example, 0x7f0b0042 >>> 24 is 0x7f and it is below the bound,
            // so its entry name is listed. Other types are skipped, which shifts the indices of
            // rows() against adapter positions.
            if (type >>> 24 == 0x7f && type < 0x7fff0000) {
                rows.add(list.getResources().getResourceEntryName(type));
            }
        }
        return rows;
    }

    /**
     * Scrolls, waits until a layout pass has made the holder, and returns it. The position must be
     * below the item count, or the wait never succeeds.
     */
    public static RecyclerView.ViewHolder holderAt(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** Rows added to the inner list after it was laid out must show as a full rebind shows them. */
    static void assertShownRowsMatchTheirItems(RecyclerView list) {
        // Takes a snapshot first, forces a full rebind, waits for its layout, and compares. A row
        // bound before later inserts moved the positions would differ from its rebound form.
        List<String> shown = shown(list);
        list.getAdapter().notifyDataSetChanged();
        // Once no layout is requested, the pass the rebind asked for has run, so shown() reads the
        // rebound children.
        waitFor(() -> !list.isLayoutRequested());
        assertEquals(shown(list), shown);
    }

    private static List<String> shown(RecyclerView list) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.tutu_app_list_item_name);
            // Each child is described by its adapter position and its app name. A row without a
            // name view falls back to its view class, so section rows are still compared by
            // position.
            shown.add(list.getChildAdapterPosition(row) + " " + (name == null ? row.getClass().getSimpleName() : name.getText()));
        }
        return shown;
    }

    static List<String> appIds(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        // The list's adapter must be a CommonAdapter whose items are all ListAppBean. Any other
        // item fails the cast.
        for (Object item : ((CommonAdapter<?>) list.getAdapter()).getAdapterList()) {
            ids.add(((ListAppBean) item).getAppId());
        }
        return ids;
    }

    @Test
    public void feedShowsBannerSectionsThenPageTwoWithSpecialsAndRefreshReloads() {
        TutuMainActivity activity = startMain();
        RecyclerView list = activity.findViewById(R.id.tutu_main_pull_list);
        // Page 1: 30 apps, the specials channel, 3 ad slots, then the 7 rows homeInsert adds one by one.
        waitFor(() -> rows(list).size() == 41);
        List<String> rows = rows(list);
        // These indices are rows() indices. The holderAt positions below are one more than them,
        // because the header at position 0 is not in rows(): position 9 is index 8, 2 is 1, and 44
        // is 43.
        assertEquals(Arrays.asList("tutu_item_home_insert_1", "tutu_special_channel_layout"), rows.subList(0, 2));
        assertEquals("tutu_item_home_insert_2", rows.get(8));
        assertEquals("tutu_item_home_insert_2", rows.get(13));
        assertEquals("tutu_insert_special_item_layout", rows.get(22));
        assertEquals("tutu_item_home_insert_1", rows.get(31));
        assertEquals("tutu_insert_special_item_layout", rows.get(35));
        assertEquals("tutu_item_home_insert_1", rows.get(39));
        assertEquals(30, rows.stream().filter("tutu_app_list_item_layout"::equals).count());
        TutuBannerViewPager banner = activity.findViewById(R.id.tutu_main_home_ad_layout);
        // The carousel's real count is five banners.
        assertEquals(5, ((CarouseAdAdapter<?>) banner.getAdapter()).getRealCount());
        TextView section = holderAt(list, 9).itemView.findViewById(R.id.tv_item_home_insert_2_title);
        assertEquals(activity.getString(R.string.recet_update_game), section.getText().toString());
        RecyclerView channel = holderAt(list, 2).itemView.findViewById(R.id.tutu_special_channel_recyclerView);
        // The specials channel row's inner list holds six items.
        assertEquals(6, channel.getAdapter().getItemCount());

        // Scrolling to the end loads page 2 and the ten special rows after it.
        holderAt(list, list.getAdapter().getItemCount() - 1);
        // Twelve special rows are the two from page 1 plus the ten that come after page 2.
        waitFor(() -> rows(list).stream().filter("tutu_insert_special_item_layout"::equals).count() == 12);
        assertEquals(60, rows(list).stream().filter("tutu_app_list_item_layout"::equals).count());
        assertEquals("tutu_insert_special_item_layout", rows(list).get(43));
        TextView special = holderAt(list, 44).itemView.findViewById(R.id.tutu_insert_special_title);
        assertEquals("Special 3: Work smarter", special.getText().toString());

        // Pull to refresh, from the middle of the list, starts again from page 1; the sections
        // inserted afterwards show in the rows on screen.
        PtrHTFrameLayout refresh = activity.findViewById(R.id.tutu_main_refresh_view);
        // Scrolling to row 20 first makes the refresh happen away from the top. That is the case
        // assertShownRowsMatchTheirItems checks against stale rows.
        holderAt(list, 20);
        ((ChosenListFragment) activity.getSupportFragmentManager().findFragmentByTag("ChosenListFragment")).onRefreshBegin(refresh);
        waitFor(() -> rows(list).size() == 41);
        assertShownRowsMatchTheirItems(list);
        assertEquals(30, rows(list).stream().filter("tutu_app_list_item_layout"::equals).count());
        // Page 2 after the refresh brings its special rows again.
        holderAt(list, list.getAdapter().getItemCount() - 1);
        waitFor(() -> rows(list).stream().filter("tutu_insert_special_item_layout"::equals).count() == 12);
    }

    @Test
    public void withOneSpecialTheFeedShowsItOnceAndPageTwoLoadsWithoutMore() {
        JSONArray specials = market.server.data.table("specials");
        while (specials.length() > 1) specials.remove(1);
        TutuMainActivity activity = startMain();
        RecyclerView list = activity.findViewById(R.id.tutu_main_pull_list);
        // Waits for page 1 to have the row layout that puts a home_insert_1 section at index 31,
        // as it also has with all the specials.
        waitFor(() -> "tutu_item_home_insert_1".equals(rows(list).get(31)));
        holderAt(list, list.getAdapter().getItemCount() - 1);
        waitFor(() -> rows(list).stream().filter("tutu_app_list_item_layout"::equals).count() == 60);
        // The single special shows once in total, so page 2 adds no special rows of its own.
        assertEquals(1, rows(list).stream().filter("tutu_insert_special_item_layout"::equals).count());
    }

    @Test
    public void changeBatchShowsTheNextFourAndMoreOpensTheFullList() {
        TutuMainActivity activity = startMain();
        RecyclerView list = activity.findViewById(R.id.tutu_main_pull_list);
        waitFor(() -> rows(list).size() == 41);
        View mostPlayed = holderAt(list, 1).itemView;
        RecyclerView apps = mostPlayed.findViewById(R.id.rv_item_home_insert_1);
        // These are the first four apps of the most played section, in the order the server sends
        // them.
        assertEquals(Arrays.asList("119", "117", "115", "134"), appIds(apps));

        // Each change batch click replaces the four items with the next four. Two clicks move from
        // the first batch to the third.
        mostPlayed.findViewById(R.id.tv_item_home_insert_change).performClick();
        waitFor(() -> appIds(apps).equals(Arrays.asList("113", "132", "111", "130")));
        mostPlayed.findViewById(R.id.tv_item_home_insert_change).performClick();
        waitFor(() -> appIds(apps).equals(Arrays.asList("109", "128", "107", "126")));

        mostPlayed.findViewById(R.id.iv_item_home_insert_1_more).performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(TutuListActivity.class.getName(), more.getComponent().getClassName());
        // The "more" intent carries the section's title as a string resource id in "type". The
        // default of 0 makes a missing extra fail the check.
        assertEquals(R.string.hot_player, more.getIntExtra("type", 0));
    }

    @Test
    public void shortcutsOpenTheirScreensAndTheMiniGameFindsNoAd() {
        TutuMainActivity activity = startMain();
        Object[][] shortcuts = {{R.id.tutu_jingang_collection, TutuSpecialListActivity.class},
                {R.id.tutu_jingang_gamegacha, TutuGameGachaActivity.class}, {R.id.tutu_jingang_mod, TutuModListActivity.class},
                {R.id.tutu_jingang_video, TutuDiscoveryListActivity.class}};
        for (Object[] shortcut : shortcuts) {
            activity.findViewById((Integer) shortcut[0]).performClick();
            // Each click's intent is taken right away, so each check only sees the screen that the
            // shortcut just started.
            assertEquals(((Class<?>) shortcut[1]).getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // The ad stand-in has no ad to load, so the mini game shows nothing and opens no screen.
        AdtimingAds.getInstance().initAdtimingAds(activity.getApplicationContext());
        activity.findViewById(R.id.tutu_jingang_game).performClick();
        assertFalse(AdtimingAds.getInstance().isAdReady());
        // The queue was emptied in the loop, so null here means the mini game click started
        // nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
