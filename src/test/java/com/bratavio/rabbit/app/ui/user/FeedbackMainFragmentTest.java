/*
 * Opens the user center screen with type 1, the feedback screen, as a logged-in user of the rule's
 * market server. The first test reads the user's feedback list, opens one item's conversation in
 * the same screen, and shows that another user gets the empty view. The second test checks that
 * the send button turns on only at five trimmed characters, that a sent suggestion is stored under
 * the user's id, and that it is listed on the next open. texts reads the shown rows of whatever
 * list the screen holds at that moment.
 */
package com.bratavio.rabbit.app.ui.user;

import static com.bratavio.rabbit.MarketServerRule.logIn;
import static com.bratavio.rabbit.MarketServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratavio.rabbit.MarketServerRule;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.market.activity.TutuUserCenterActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Feedback, from TutuUserCenterActivity type 1: the list, a thread, writing a suggestion.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackMainFragmentTest {

    @Rule
    public MarketServerRule market = new MarketServerRule();

    private static TutuUserCenterActivity open() {
        // Type 1 in the intent selects the feedback content of the user center screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TutuUserCenterActivity.class).putExtra("type", 1);
        TutuUserCenterActivity activity = Robolectric.buildActivity(TutuUserCenterActivity.class, intent).setup().get();
        // Idling the main looper runs the posted work of setup, such as the fragment's own load
        // call, before the tests wait on the answer.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The texts of the shown rows' views with this id, top to bottom. */
    private static List<String> texts(TutuUserCenterActivity activity, int id) {
        // Only attached children are read, so rows scrolled off screen are missed. Rows without a
        // view of this id are skipped.
        RecyclerView list = activity.findViewById(R.id.tutu_main_pull_list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    @Test
    public void listShowsTheUsersFeedbackAndAnItemOpensItsConversation() {
        logIn("alice", "alice-pass");
        TutuUserCenterActivity activity = open();
        waitFor(() -> texts(activity, R.id.tutu_feedback_list_item_content).size() == 2);
        assertEquals(Arrays.asList("Please add a dark theme.", "Star Pilot stops at the loading screen."),
                texts(activity, R.id.tutu_feedback_list_item_content));
        // The second row, the Star Pilot feedback, has a reply, so its status reads as replied.
        assertEquals(activity.getString(R.string.tutu_feedback_status_replied), texts(activity, R.id.tutu_feedback_list_item_status).get(1));
        assertEquals(View.GONE, activity.findViewById(R.id.tutu_feed_back_not_have).getVisibility());

        RecyclerView list = activity.findViewById(R.id.tutu_main_pull_list);
        // Child 1 is the Star Pilot feedback. Its conversation replaces the list in the same
        // screen, under the same list id, so texts now reads the thread.
        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> texts(activity, R.id.tutu_feedback_chat_content).size() == 3);
        assertEquals(Arrays.asList("Star Pilot stops at the loading screen.", "Thanks, version 1.1.2 fixes it.", "It works now, thank you."),
                texts(activity, R.id.tutu_feedback_chat_content));
        RecyclerView thread = activity.findViewById(R.id.tutu_main_pull_list);
        // The user's own message uses the "my" layout and the reply uses the other, so the thread
        // alternates view types by sender.
        assertEquals(R.layout.tutu_feedback_my_item_layout, thread.getAdapter().getItemViewType(0));
        assertEquals(R.layout.tutu_feedback_tutu_item_layout, thread.getAdapter().getItemViewType(1));
        assertEquals("Star Pilot", ((TextView) activity.findViewById(R.id.tutu_feedback_detail_item_app_name)).getText().toString());

        // Another user sees none of it: the empty view shows.
        logIn("bob", "bob-pass");
        // The screen is opened anew after logging in as bob, so its list is loaded for him.
        TutuUserCenterActivity bobs = open();
        waitFor(() -> bobs.findViewById(R.id.tutu_feed_back_not_have).getVisibility() == View.VISIBLE);
        assertTrue(texts(bobs, R.id.tutu_feedback_list_item_content).isEmpty());
    }

    @Test
    public void suggestionNeedsFiveCharactersAfterTrimmingAndThenShowsInTheList() throws Exception {
        logIn("bob", "bob-pass");
        TutuUserCenterActivity activity = open();
        waitFor(() -> activity.findViewById(R.id.tutu_feed_back_not_have).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.tutu_feed_back_click).performClick();
        // The write view comes through the main looper, so it is idled before the input and button
        // are looked up.
        shadowOf(Looper.getMainLooper()).idle();

        EditText input = activity.findViewById(R.id.tutu_feed_back_write_edit);
        View send = activity.findViewById(R.id.tutu_feed_back_write_widget_submit);
        assertFalse(send.isClickable());
        // "  abcd  " trims to four characters, one short of the five needed. " abcde " trims to
        // exactly five, which turns the button on.
        input.setText("  abcd  ");
        assertFalse(send.isClickable());
        input.setText(" abcde ");
        assertTrue(send.isClickable());

        input.setText("Please add a search history.");
        send.performClick();
        waitFor(() -> activity.getString(R.string.tutu_feedback_suggestion_success).equals(ShadowToast.getTextOfLatestToast()));
        JSONObject stored = market.server.data.find("feedback", "content", "Please add a search history.");
        // The server stored the suggestion under bob's user id, 1002.
        assertEquals("1002", stored.getString("userId"));

        // A new screen loads the list again, and the added suggestion replaces the empty view.
        TutuUserCenterActivity again = open();
        waitFor(() -> texts(again, R.id.tutu_feedback_list_item_content).contains("Please add a search history."));
        assertEquals(View.GONE, again.findViewById(R.id.tutu_feed_back_not_have).getVisibility());
    }
}
