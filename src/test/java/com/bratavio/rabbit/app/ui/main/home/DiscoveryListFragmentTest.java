/*
 * Hosts the video page fragment alone in a plain activity, served by the rule's market server. It
 * checks that the page lists the five videos, and that a pull on a page loaded while the table was
 * empty ends once the videos are back.
 */
package com.bratavio.rabbit.app.ui.main.home;

import static com.bratavio.rabbit.MarketServerRule.waitFor;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bratavio.rabbit.MarketServerRule;
import com.bratavio.rabbit.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * The video page of the older home pager: it lists the videos as the video screen does.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryListFragmentTest {

    @Rule
    public MarketServerRule market = new MarketServerRule();

    @Test
    public void listsTheVideos() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        DiscoveryListFragment fragment = DiscoveryListFragment.newInstance();
        // commitNow adds the fragment at once, so getView below already returns its layout.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.tutu_main_pull_list);
        // Counting children as well makes sure the items were laid out, not only handed to the
        // adapter.
        waitFor(() -> list.getAdapter().getItemCount() == 5 && list.getChildCount() > 0);
    }

    @Test
    public void aPullOnAnEmptyListEndsWhenTheVideosCome() {
        JSONArray videos = market.server.data.table("videos");
        List<JSONObject> saved = market.server.data.rows("videos");
        while (videos.length() > 0) videos.remove(0);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        DiscoveryListFragment fragment = DiscoveryListFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        PtrFrameLayout refresh = fragment.getView().findViewById(R.id.tutu_main_refresh_view);
        // Waits until the refresh view is visible on the page loaded while the table was empty, so
        // the pull below has a view to start from.
        waitFor(() -> refresh.getVisibility() == View.VISIBLE);

        for (JSONObject video : saved) videos.put(video);
        // The videos are back in the table before the refresh starts, so this load is answered
        // with all five.
        refresh.autoRefresh(true);
        RecyclerView list = fragment.getView().findViewById(R.id.tutu_main_pull_list);
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        // The indicator shows for at least its minimum time, then ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(refresh.isRefreshing());
    }
}
