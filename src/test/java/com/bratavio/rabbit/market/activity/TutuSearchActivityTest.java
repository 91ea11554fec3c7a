/*
 * Tests TutuSearchActivity's pages, each a fragment found by its tag. SearchMainFragment shows the
 * search home with hot keys, local history and recommendation grids; SearchRelevanceFragment shows
 * suggestions while typing; SearchResultFragment shows results. Local history lives in
 * SearchHistoryDb, which is emptied before each test, so every key the activity stores can be
 * checked. The server rule supplies hot keys, suggestions and paged results. The last test adds
 * its own apps to the server's table to exercise paging.
 */
package com.bratavio.rabbit.market.activity;

import static com.bratavio.rabbit.MarketServerRule.waitFor;
import static com.bratavio.rabbit.market.activity.TutuNotifyMessageActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bratavio.rabbit.MarketServerRule;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.bean.ListAppBean;
import com.bratavio.rabbit.app.db.SearchHistoryDb;

import org.json.JSONObject;
import org.junit.Before;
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
 * Search, from TutuSearchActivity: the search home, suggestions while typing, results.
 */
@RunWith(RobolectricTestRunner.class)
public class TutuSearchActivityTest {

    @Rule
    public MarketServerRule market = new MarketServerRule();

    /**
     * The same database the activity uses through getSearchDb, so keys added here appear on the
     * home page and keys the activity saves can be read back.
     */
    private SearchHistoryDb history;

    @Before
    public void emptyHistory() {
        history = SearchHistoryDb.getSearchDb(RuntimeEnvironment.getApplication());
        history.clearSearchKey();
    }

    private static TutuSearchActivity start() {
        // setup and visible attach and lay out the views, and idling the main looper runs posted
        // work before the test inspects them.
        TutuSearchActivity activity = Robolectric.buildActivity(TutuSearchActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Fragment page(TutuSearchActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static boolean shown(TutuSearchActivity activity, String tag) {
        Fragment page = page(activity, tag);
        // A page counts as shown only when its fragment exists, is added and is not hidden. A tag
        // never used gives null and therefore false.
        return page != null && page.isAdded() && !page.isHidden();
    }

    /** The apps of a recommendation grid. */
    private static List<String> grid(TutuSearchActivity activity, int section) {
        // Each grid cell carries its ListAppBean as the view tag, so app ids are read from the
        // tags in cell order. A cell without such a tag makes the cast fail.
        ViewGroup grid = activity.findViewById(section).findViewById(R.id.tutu_single_square_grid);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            ids.add(((ListAppBean) grid.getChildAt(i).getTag()).getAppId());
        }
        return ids;
    }

    private static RecyclerView list(TutuSearchActivity activity, String tag) {
        return page(activity, tag).getView().findViewById(R.id.tutu_main_pull_list);
    }

    @Test
    public void searchHomeShowsHotKeysHistoryAndChangesBatches() {
        // Added in this order, the history lists newest first, which is why chess comes before
        // weather below.
        history.addSearchKey("weather");
        history.addSearchKey("chess");
        TutuSearchActivity activity = start();
        ViewGroup hot = activity.findViewById(R.id.tutu_search_hot_view);
        waitFor(() -> hot.getChildCount() > 0);
        List<String> hotKeys = Arrays.asList("Puzzle", "Racer", "Chess", "Music", "Maps", "Ninja", "Photo", "Word");
        // The hot-key chips have no id, so collecting with View.NO_ID yields their labels in
        // order.
        assertEquals(hotKeys, texts(hot, View.NO_ID));
        ViewGroup rows = activity.findViewById(R.id.tutu_search_history_item_root);
        assertEquals(Arrays.asList("chess", "weather"), texts(rows, R.id.tutu_search_history_item_key));
        assertEquals(8, grid(activity, R.id.tutu_search_main_game).size());

        List<String> apps = grid(activity, R.id.tutu_search_main_soft);
        assertEquals(8, apps.size());
        // The change button loads another batch into the grid. The wait ends when the ids differ,
        // and the new batch must still hold 8 apps.
        activity.findViewById(R.id.tutu_search_main_soft).findViewById(R.id.tutu_single_square_change).performClick();
        waitFor(() -> !grid(activity, R.id.tutu_search_main_soft).equals(apps));
        assertEquals(8, grid(activity, R.id.tutu_search_main_soft).size());

        // A history key searches again; the search counts towards the hot keys.
        rows.getChildAt(1).performClick();
        // Row 1 is weather, the older key. Clicking it switches to the result page and puts the
        // key in the input.
        assertTrue(shown(activity, "SearchResultFragment"));
        assertEquals("weather", ((EditText) activity.findViewById(R.id.tutu_search_input)).getText().toString());
        waitFor(() -> list(activity, "SearchResultFragment").getAdapter().getItemCount() > 0);
        // A second activity is started to reload the hot keys. After the search, Weather must be
        // among them and Word no longer shown.
        TutuSearchActivity again = start();
        ViewGroup hotAgain = again.findViewById(R.id.tutu_search_hot_view);
        waitFor(() -> hotAgain.getChildCount() > 0);
        assertTrue(texts(hotAgain, View.NO_ID).contains("Weather"));
        assertFalse(texts(hotAgain, View.NO_ID).contains("Word"));

        ViewGroup rowsAgain = again.findViewById(R.id.tutu_search_history_item_root);
        // Searching weather again moved it to the top, so row 1 is now chess. Deleting it leaves
        // only weather, both on screen and in the database.
        rowsAgain.getChildAt(1).findViewById(R.id.tutu_search_history_item_delete).performClick();
        assertEquals(Arrays.asList("weather"), texts(rowsAgain, R.id.tutu_search_history_item_key));
        assertEquals(Arrays.asList("weather"), history.getSearchHistory());
        // Clearing empties the database and hides the whole history layout, not just its rows.
        again.findViewById(R.id.tutu_search_history_clear).performClick();
        assertEquals(View.GONE, again.findViewById(R.id.tutu_search_history_layout).getVisibility());
        assertTrue(history.getSearchHistory().isEmpty());
    }

    @Test
    public void typingShowsMatchingSuggestionsAndBlankShowsNone() {
        TutuSearchActivity activity = start();
        EditText input = activity.findViewById(R.id.tutu_search_input);
        // Typing switches to the suggestion page at once. Both expected suggestions contain RAC
        // only in other letter cases, so the matching ignores case.
        input.setText("RAC");
        assertTrue(shown(activity, "SearchRelevanceFragment"));
        RecyclerView suggestions = list(activity, "SearchRelevanceFragment");
        waitFor(() -> !texts(suggestions, R.id.tutu_search_relevance_item_keyword).isEmpty());
        assertEquals(Arrays.asList("Speed Racer X", "Fit Tracker"), texts(suggestions, R.id.tutu_search_relevance_item_keyword));

        // Clicking the second suggestion searches for it and stores that suggestion's text in
        // history, not the typed RAC.
        suggestions.getChildAt(1).performClick();
        assertTrue(shown(activity, "SearchResultFragment"));
        assertEquals(Arrays.asList("Fit Tracker"), history.getSearchHistory());

        // Whitespace alone counts as blank: the home page returns, the suggestion page is hidden
        // and its list is emptied.
        input.setText("  ");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity, "SearchMainFragment"));
        assertFalse(shown(activity, "SearchRelevanceFragment"));
        assertEquals(0, suggestions.getAdapter().getItemCount());
    }

    @Test
    public void submittingShowsPagedMatchesOrTheEmptyViewAndKeepsTheKey() throws Exception {
        // Adds 35 matching apps whose downloads fall as i rises, from 99 down to 65. The results
        // are expected in that order, from Sample Tool 1 to Sample Tool 35.
        for (int i = 1; i <= 35; i++) {
            market.server.data.table("apps").put(new JSONObject().put("appId", String.valueOf(900 + i))
                    .put("appName", "Sample Tool " + i).put("appType", "app").put("downloads", 100 - i));
        }
        TutuSearchActivity activity = start();
        EditText input = activity.findViewById(R.id.tutu_search_input);
        input.setText("   ");
        // A blank query neither creates the result page nor stores a key.
        activity.findViewById(R.id.tutu_search_widget_search).performClick();
        assertNull(page(activity, "SearchResultFragment"));
        assertTrue(history.getSearchHistory().isEmpty());

        // The trailing space is trimmed: history holds sample, without the space.
        input.setText("sample ");
        activity.findViewById(R.id.tutu_search_widget_search).performClick();
        assertTrue(shown(activity, "SearchResultFragment"));
        assertEquals(Arrays.asList("sample"), history.getSearchHistory());
        RecyclerView results = list(activity, "SearchResultFragment");
        // The first page holds 30 of the 35 matches and a footer that asks for the next page.
        waitFor(() -> results.getAdapter().getItemCount() == 31);
        List<String> first = texts(results, R.id.tutu_app_list_item_name);
        assertEquals("Sample Tool 1", first.get(0));
        // Scrolling to the footer at position 30 asks for the next page. The count becomes 35
        // because the five remaining matches replace the footer.
        results.scrollToPosition(30);
        waitFor(() -> results.getAdapter().getItemCount() == 35);
        results.scrollToPosition(34);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Sample Tool 35", texts(results, R.id.tutu_app_list_item_name).get(texts(results, R.id.tutu_app_list_item_name).size() - 1));
        View empty = activity.findViewById(R.id.tutu_search_result_empty_view);
        assertEquals(View.GONE, empty.getVisibility());

        // A query with no matches empties the list and shows the empty view, yet the key is still
        // saved to history.
        input.setText("no such app");
        activity.findViewById(R.id.tutu_search_widget_search).performClick();
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, results.getAdapter().getItemCount());
        assertNotEquals(-1, history.getSearchHistory().indexOf("no such app"));
    }
}
