/*
 * Hosts the area ranking fragment and a single ranking page in a plain activity, against the
 * rule's market server. The first test waits for three area tabs, then selects each one and waits
 * for that area's list size. The second test checks that a page given an empty area tag shows the
 * app_error toast.
 */
package com.bratavio.rabbit.app.ui.main.ranking;

import static com.bratavio.rabbit.MarketServerRule.waitFor;
import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bratavio.rabbit.MarketServerRule;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.ui.adapter.ui.FragmentViewPagerAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The area ranking: a tab per area, each with the area's ranking; a page without an
 * area tag.
 */
@RunWith(RobolectricTestRunner.class)
public class AreaRankingFragmentTest {

    @Rule
    public MarketServerRule market = new MarketServerRule();

    /**
     * Builds a visible empty activity and adds the fragment with commitNow, so its view exists on
     * return.
     */
    private static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    @Test
    public void areaTabsLoadAndEachShowsItsAreasRanking() {
        AreaRankingFragment fragment = AreaRankingFragment.newInstance();
        host(fragment);
        ViewPager pager = fragment.getView().findViewById(R.id.tutu_ranking_pager_viewpager);
        waitFor(() -> pager.getAdapter().getCount() == 3);
        FragmentViewPagerAdapter pages = (FragmentViewPagerAdapter) pager.getAdapter();
        // sizes[i] is the expected row count of area tab i.
        int[] sizes = {7, 6, 7};
        for (int i = 0; i < 3; i++) {
            pager.setCurrentItem(i);
            // The loop index is copied to an effectively final local so the lambda can read it.
            int page = i;
            // The pager creates a page's fragment view only once it is selected, so the view is
            // checked for null before its list is read.
            waitFor(() -> pages.getFragment(page).getView() != null
                    && ((RecyclerView) pages.getFragment(page).getView().findViewById(R.id.tutu_main_pull_list)).getAdapter().getItemCount() == sizes[page]);
        }
    }

    @Test
    public void aPageWithoutAnAreaTagToastsAppError() {
        // The page is given an empty area tag and 0. It loads nothing and only shows the toast.
        host(AreaRankingListFragment.newInstance("", 0));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_error), ShadowToast.getTextOfLatestToast());
    }
}
