/*
 * Opens the ranking tab of a main screen built by ChosenListFragmentTest.startMain. It walks all
 * eight pages through their tabs, checking each tab title, the selected page, the first app and
 * the row count against the server's data. It then checks the game and app labels, and a second
 * bottom-bar tap that scrolls the first ranking back to its top.
 */
package com.bratavio.rabbit.app.ui.main;

import static com.bratavio.rabbit.MarketServerRule.waitFor;
import static com.bratavio.rabbit.app.ui.main.home.ChosenListFragmentTest.startMain;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.bratavio.rabbit.MarketServerRule;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.bean.ListAppBean;
import com.bratavio.rabbit.app.ui.adapter.ui.FragmentViewPagerAdapter;
import com.bratavio.rabbit.market.activity.TutuMainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The ranking tab: eight rankings in their order, tab switching, and a second tap on the
 * ranking tab bringing the list back to the top.
 */
@RunWith(RobolectricTestRunner.class)
public class NewRankingFragmentTest {

    @Rule
    public MarketServerRule market = new MarketServerRule();

    /**
     * Gives an empty string for a page without rows, so a mismatch shows as an assertion failure
     * rather than an IndexOutOfBoundsException. The first item must be a ListAppBean.
     */
    private static String firstApp(BaseListFragment page) {
        return page.recyclerViewAdapter.getItemCount() == 0 ? ""
                : ((ListAppBean) page.recyclerViewAdapter.getAdapterList().get(0)).getAppName();
    }

    @Test
    public void eightRankingsInOrderTabsSwitchThemAndATapOnTheTabScrollsToTheTop() {
        TutuMainActivity activity = startMain();
        activity.findViewById(R.id.main_bottom_bar_ranking).performClick();
        // The fragment is added asynchronously after the tap, so the test waits for its tag to
        // resolve.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("NewRankingFragment") != null);
        NewRankingFragment ranking = (NewRankingFragment) activity.getSupportFragmentManager().findFragmentByTag("NewRankingFragment");
        ViewPager pager = ranking.getView().findViewById(R.id.tutu_home_pager_viewpager);
        FragmentViewPagerAdapter pages = (FragmentViewPagerAdapter) pager.getAdapter();
        // The first child of the tab strip holds one view per tab, and tab i matches pager page i.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) ranking.getView().findViewById(R.id.tutu_ranking_tab)).getChildAt(0);
        assertEquals(8, pages.getCount());

        // Games then apps, each by downloads, newest, most played and rising.
        String[] tops = {"Star Pilot", "Golf Club", "Hero Arena", "Hero Arena", "Photo Fixer", "File Manager", "Photo Fixer", "File Manager"};
        // Titles come from the string array, so the check follows the array's order.
        String[] titles = activity.getResources().getStringArray(R.array.tutu_new_ranking_channel);
        for (int i = 0; i < 8; i++) {
            assertEquals(titles[i], ((TextView) tabs.getChildAt(i)).getText().toString());
            tabs.getChildAt(i).performClick();
            BaseListFragment page = (BaseListFragment) pages.getFragment(i);
            // Pages are created only when selected, so the test waits for the page's view and its
            // rows.
            waitFor(() -> page.getView() != null && page.recyclerViewAdapter.getItemCount() > 0);
            assertEquals(i, pager.getCurrentItem());
            assertEquals(tops[i], firstApp(page));
            // Game rankings have 18 rows and app rankings 16; for example, i = 5 expects 16.
            assertEquals(i < 4 ? 18 : 16, page.recyclerViewAdapter.getItemCount());
        }
        // The game and app labels jump to the first ranking of each.
        ranking.getView().findViewById(R.id.tutu_rank_soft).performClick();
        // The app label selects page 4, the first app ranking.
        assertEquals(4, pager.getCurrentItem());
        ranking.getView().findViewById(R.id.tutu_rank_game).performClick();
        assertEquals(0, pager.getCurrentItem());

        BaseListFragment top = (BaseListFragment) pages.getFragment(0);
        // Position 17 is the last row of an 18-row game ranking.
        top.recyclerView.scrollToPosition(17);
        LinearLayoutManager layout = (LinearLayoutManager) top.recyclerView.getLayoutManager();
        // Waits until the layout has actually moved away from the top.
        waitFor(() -> layout.findFirstVisibleItemPosition() > 0);
        activity.findViewById(R.id.main_bottom_bar_ranking).performClick();
        // Advances the main looper's clock by three seconds, so delayed or smooth scrolling posted
        // by the tap can finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> layout.findFirstVisibleItemPosition() == 0);
    }
}
