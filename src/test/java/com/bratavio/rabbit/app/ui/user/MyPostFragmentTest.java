/*
 * Drives the my-posts screen against the test market server: a user is logged in, the fragment is
 * hosted in a newly built user-centre activity, and the list's rows or its empty view are checked.
 * open builds a new activity and fragment on each call, so the second login is seen by a fresh
 * screen rather than by the one already shown.
 */
package com.bratavio.rabbit.app.ui.user;

import static com.bratavio.rabbit.MarketServerRule.waitFor;
import static com.bratavio.rabbit.MarketServerRule.logIn;
import static com.bratavio.rabbit.market.activity.TutuForumTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratavio.rabbit.MarketServerRule;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.market.activity.TutuUserCenterActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * My posts lists the signed-in user's posts, or the empty view when there are none.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPostFragmentTest {

    @Rule
    public MarketServerRule market = new MarketServerRule();

    private static View open() {
        TutuUserCenterActivity center = Robolectric.buildActivity(TutuUserCenterActivity.class).setup().get();
        MyPostFragment myPosts = MyPostFragment.newInstance();
        center.gotoFragment(myPosts, null);
        // Idling the main looper runs the fragment work queued by gotoFragment before the view is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return myPosts.getView();
    }

    /**
     * Rows are read through the shared row helper, so a row must already be laid out at that
     * position.
     */
    private static String title(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tutu_forum_list_item_title)).getText().toString();
    }

    @Test
    public void listsTheUsersPostsOrShowsTheEmptyView() {
        logIn("alice", "alice-pass");
        RecyclerView list = open().findViewById(R.id.tutu_main_pull_list);
        // Posts arrive asynchronously, so the test polls until at least three rows exist;
        // positions 0 and 2 are then the first and third posts.
        waitFor(() -> list.getAdapter().getItemCount() >= 3);
        assertEquals("Chat Wave keeps logging me out", title(list, 0));
        assertEquals("Star Pilot: best ship for the last level?", title(list, 2));

        logIn("bob", "bob-pass");
        View bob = open();
        // Bob has no posts, so only the empty view becoming visible is awaited.
        waitFor(() -> bob.findViewById(R.id.tutu_my_post_have_not).getVisibility() == View.VISIBLE);
    }
}
