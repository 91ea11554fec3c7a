package com.bratavio.rabbit.app.ui.main.home;

import static com.bratavio.rabbit.MarketServerRule.waitFor;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bratavio.rabbit.MarketServerRule;
import com.bratavio.rabbit.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The video page of the older home pager (job 28): it lists the videos as the video screen does.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryListFragmentTest {

    @Rule
    public MarketServerRule market = new MarketServerRule();

    @Test
    public void listsTheVideos() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        DiscoveryListFragment fragment = DiscoveryListFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.tutu_main_pull_list);
        waitFor(() -> list.getAdapter().getItemCount() == 5 && list.getChildCount() > 0);
    }
}
