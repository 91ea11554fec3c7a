/*
 * Builds the main screen against the rule's server, opens the forum tab and checks the list built
 * from the server's data. It then checks which screen, and with which extras, each tap starts, and
 * that posting asks for a login first. Intents are read from the main activity's shadow in start
 * order, and each read consumes one. The row and title helpers come from TutuForumTest.
 */
package com.bratavio.rabbit.app.ui.main;

import static com.bratavio.rabbit.MarketServerRule.waitFor;
import static com.bratavio.rabbit.MarketServerRule.logIn;
import static com.bratavio.rabbit.market.activity.TutuForumTest.row;
import static com.bratavio.rabbit.market.activity.TutuForumTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bratavio.rabbit.MarketServerRule;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.common.bean.HotAppForumHelper;
import com.bratavio.rabbit.app.common.bean.HotAppForumItemHelper;
import com.bratavio.rabbit.market.activity.TutuForumPostActivity;
import com.bratavio.rabbit.market.activity.TutuMainActivity;
import com.bratavio.rabbit.market.activity.TutuUserActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The forum tab of the main screen, with its hot apps, new posts and plate shortcuts.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumFragmentTest {

    @Rule
    public MarketServerRule market = new MarketServerRule();

    @Test
    public void forumTabShowsHotAppsNewPostsAndPlates() {
        TutuMainActivity main = Robolectric.buildActivity(TutuMainActivity.class).setup().get();
        main.findViewById(R.id.main_bottom_bar_forum).performClick();
        // Runs the fragment transaction, so the fragment can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        ForumFragment forum = (ForumFragment) main.getSupportFragmentManager().findFragmentByTag("ForumFragment");
        // The list fills from a network answer, so the test waits until rows exist.
        waitFor(() -> forum.recyclerViewAdapter.getItemCount() > 0);
        assertTrue(forum.recyclerViewAdapter.getAdapterList().get(0) instanceof HotAppForumHelper);
        assertEquals(12, forum.recyclerViewAdapter.getItemCount());
        assertEquals("How do I link an app to a post?", titles(forum.recyclerViewAdapter.getAdapterList()).get(0));
        ShadowActivity shadow = shadowOf(main);

        // Taps the first app in the nested recycler view inside the first row of the list.
        row(row(forum.recyclerView, 0).findViewById(R.id.tutu_forum_hot_app_recyclerView), 0).performClick();
        // The tap starts a screen whose intent carries the app as a Parcelable; its thread count
        // is a string.
        HotAppForumItemHelper app = shadow.getNextStartedActivity().getParcelableExtra("extra_app_info");
        assertEquals("Star Pilot", app.getAppName());
        assertEquals("2", app.getThreads());
        // Row 2 of the outer list, whose thread id in the server's data is "10".
        row(forum.recyclerView, 2).performClick();
        assertEquals("10", shadow.getNextStartedActivity().getStringExtra("extra_thread_id"));
        main.findViewById(R.id.tutu_forum_plate_problem).performClick();
        assertEquals("plate_problem", shadow.getNextStartedActivity().getStringExtra("extra_plate_key"));

        // With no account signed in, the post button opens the user screen instead.
        main.findViewById(R.id.tutu_forum_post_ic).performClick();
        assertEquals(TutuUserActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // logIn waits for the answer and selects the account, so the same tap now reaches the post
        // screen.
        logIn("alice", "alice-pass");
        main.findViewById(R.id.tutu_forum_post_ic).performClick();
        // The user-screen intent was consumed at the earlier check, so this read gets the intent
        // from the second tap.
        Intent post = shadow.getNextStartedActivity();
        assertEquals(TutuForumPostActivity.class.getName(), post.getComponent().getClassName());
    }
}
