/*
 * Runs the main screen's games and apps tabs against the rule's market server and checks the rows
 * they list, the first app's name and the list screens they open. openTab clicks a bottom bar
 * button and hands back the tagged fragment's list. appName reads a row's app name. openStarted
 * takes the intent the main screen last started, checks its target and builds that activity from
 * it. startMain, rows and holderAt come from ChosenListFragmentTest, so the row indices here count
 * list rows only, as rows() reports them.
 */
package com.bratavio.rabbit.app.ui.main.gs;

import static com.bratavio.rabbit.MarketServerRule.waitFor;
import static com.bratavio.rabbit.app.ui.main.home.ChosenListFragmentTest.holderAt;
import static com.bratavio.rabbit.app.ui.main.home.ChosenListFragmentTest.rows;
import static com.bratavio.rabbit.app.ui.main.home.ChosenListFragmentTest.startMain;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratavio.rabbit.MarketServerRule;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.market.activity.TutuListAppActivity;
import com.bratavio.rabbit.market.activity.TutuMainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/**
 * The games and apps tabs and the category and developer app lists.
 */
@RunWith(RobolectricTestRunner.class)
public class NewGSListFragmentTest {

    @Rule
    public MarketServerRule market = new MarketServerRule();

    /**
     * Clicks the bottom bar button, waits until the fragment with this tag exists and has a view,
     * and returns that view's pull list.
     */
    private static RecyclerView openTab(TutuMainActivity activity, int button, String tag) {
        activity.findViewById(button).performClick();
        // The fragment and its view come some time after the click. Checking both keeps the
        // findViewById below from running on a null view.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null
                && activity.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.tutu_main_pull_list);
    }

    private static String appName(RecyclerView list, int position) {
        // holderAt scrolls the row into view first, since a row that is not laid out has no holder
        // to read the name from.
        return ((TextView) holderAt(list, position).itemView.findViewById(R.id.tutu_app_list_item_name)).getText().toString();
    }

    private static TutuListAppActivity openStarted(TutuMainActivity activity) {
        // Each getNextStartedActivity call takes the next intent from the shadow's queue. If
        // nothing was started, the getComponent call fails here.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TutuListAppActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric does not bring up started activities by itself, so the screen is built from
        // the intent. setup and visible give it a window, so its list lays out rows.
        return Robolectric.buildActivity(TutuListAppActivity.class, intent).setup().visible().get();
    }

    @Test
    public void gamesTabListsTheChosenGamesThenTheGameCategoriesWhichOpenTheirLists() {
        TutuMainActivity activity = startMain();
        RecyclerView list = openTab(activity, R.id.main_bottom_bar_game, "NewGSListFragment");
        // 18 games by downloads, the categories title, the 8 game categories.
        waitFor(() -> rows(list).size() == 27);
        List<String> rows = rows(list);
        // The 27 rows split into games at 0 to 17, the title at 18 and the categories at 19 to 26
        // (18 + 1 + 8).
        assertEquals(Collections.nCopies(18, "tutu_app_list_item_layout"), rows.subList(0, 18));
        assertEquals("tutu_gs_new_table_item_layout", rows.get(18));
        assertEquals(Collections.nCopies(8, "tutu_classify_list_item_layout"), rows.subList(19, 27));
        assertEquals("Star Pilot", appName(list, 0));

        // The second category, Puzzle, opens its paged app list.
        RecyclerView.ViewHolder puzzle = holderAt(list, 20);
        // Position 20 is the second of the category rows, which start at 19.
        assertEquals("Puzzle", ((TextView) puzzle.itemView.findViewById(R.id.tutu_classify_item_name)).getText().toString());
        puzzle.itemView.performClick();
        TutuListAppActivity category = openStarted(activity);
        // The category's list has three rows for Puzzle once its first page has come.
        waitFor(() -> rows(category.findViewById(R.id.tutu_main_pull_list)).size() == 3);
        assertEquals("Puzzle", ((TextView) category.findViewById(R.id.tutu_list_activity_title)).getText().toString());
    }

    @Test
    public void appsTabListsAppsForYouWithEditorPicksThenTheAppCategories() {
        TutuMainActivity activity = startMain();
        RecyclerView list = openTab(activity, R.id.main_bottom_bar_soft, "NewSoftListFragment");
        // 16 apps by score, 3 editor's picks of apps, the categories title, the 10 app categories.
        waitFor(() -> rows(list).size() == 30);
        List<String> rows = rows(list);
        // Apps fill 0 to 15, the picks 16 to 18, the title 19 and the categories 20 to 29, which
        // makes 16 + 3 + 1 + 10 = 30.
        assertEquals(Collections.nCopies(3, "tutu_editor_picks_item_layout"), rows.subList(16, 19));
        assertEquals(Collections.nCopies(10, "tutu_classify_list_item_layout"), rows.subList(20, 30));
        assertEquals("File Manager", appName(list, 0));
        // Row 16 is the first editor's pick. Its words come from the server's first pick.
        TextView pick = holderAt(list, 16).itemView.findViewById(R.id.tutu_editor_picks_words);
        assertEquals("Clean filters and quick sharing.", pick.getText().toString());
    }

    @Test
    public void developerLinkOpensTheDevelopersApps() {
        TutuMainActivity activity = startMain();
        // As the detail page's developer link starts it.
        TutuListAppActivity.startAppListActivity(activity, "Blue Apps", "dev2", "code_dev_app");
        // startAppListActivity starts the screen from the main activity, so the intent is taken
        // from the main activity's shadow. The developer dev2 has twelve apps listed.
        TutuListAppActivity developer = openStarted(activity);
        waitFor(() -> rows(developer.findViewById(R.id.tutu_main_pull_list)).size() == 12);
    }
}
