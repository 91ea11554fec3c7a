/*
 * Drives the special-comment screen against the fake market server in MarketServerRule. Each test
 * opens the activity with a special_id extra, then acts through its buttons and its dialogs, which
 * are looked up by fragment tag. The helpers turn the RecyclerView into a list of comment texts in
 * row order, map a text back to its row view, and drain the main looper so that pending dialog
 * commits have run. The main test chains write, reply, like and delete, then reopens the screen to
 * show that the server kept each change.
 */
package com.bratavio.rabbit.market.activity;

import static com.bratavio.rabbit.MarketServerRule.waitFor;
import static com.bratavio.rabbit.MarketServerRule.logIn;
import static com.bratavio.rabbit.market.activity.TutuNotifyMessageActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bratavio.rabbit.MarketServerRule;
import com.bratavio.rabbit.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * The special comments: list, write, reply, like, delete own, and the bind prompt. The screen
 * is tall enough to show every comment row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class TutuSpecialCommentActivityTest {

    /**
     * Tests reach into this rule's server data directly, for example to blank an account's e-mail
     * before logging in.
     */
    @Rule
    public MarketServerRule market = new MarketServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup().visible() takes the activity through resume and attaches its window, so the
     * RecyclerView lays out its rows. The wait then needs at least one comment to be shown, so
     * this helper only suits a special that already has comments.
     */
    private TutuSpecialCommentActivity open(String specialId) {
        TutuSpecialCommentActivity activity = Robolectric.buildActivity(TutuSpecialCommentActivity.class,
                new Intent(app, TutuSpecialCommentActivity.class).putExtra("special_id", specialId)).setup().visible().get();
        waitFor(() -> !contents(activity).isEmpty());
        return activity;
    }

    /**
     * Reads every tutu_comment_item_content text under the list, top to bottom, using the helper
     * shared with TutuNotifyMessageActivityTest.
     */
    private static List<String> contents(TutuSpecialCommentActivity activity) {
        return texts(activity.findViewById(R.id.tutu_main_pull_list), R.id.tutu_comment_item_content);
    }

    private static View row(TutuSpecialCommentActivity activity, String content) {
        RecyclerView list = activity.findViewById(R.id.tutu_main_pull_list);
        // The index in the text list is used as a child index, which holds only while every row is
        // a laid-out child, as the h1200dp screen allows. A text that is absent gives index -1 and
        // so a null row; with duplicate texts, the first row wins.
        return list.getChildAt(contents(activity).indexOf(content));
    }

    private static Fragment dialog(TutuSpecialCommentActivity activity, String tag) {
        // A DialogFragment is shown through a fragment transaction that commits later, so idling
        // the looper first lets a just-opened dialog be found; with no such dialog the result is
        // null.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Lets the pull-to-refresh header finish its last refresh, so the next one can start. */
    private static void settle() {
        // This advances the virtual clock by one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Writes the text into the open comment dialog and sends it. */
    private static void send(TutuSpecialCommentActivity activity, String text) {
        // Settling first keeps a refresh that is still running from holding up the dialog. The
        // wait then covers a dialog that opens only after a server round trip.
        settle();
        waitFor(() -> dialog(activity, "write_special_comment_dialog") != null);
        View editor = dialog(activity, "write_special_comment_dialog").getView();
        ((EditText) editor.findViewById(R.id.tutu_dialog_edit)).setText(text);
        editor.findViewById(R.id.tutu_dialog_confirm).performClick();
    }

    @Test
    public void listWriteReplyLikeAndDeleteOwnPersist() {
        logIn("alice", "alice-pass");
        TutuSpecialCommentActivity activity = open("500");
        // The seeded data for special 500 holds exactly one comment.
        assertEquals(Arrays.asList("Great picks!"), contents(activity));

        activity.findViewById(R.id.tutu_special_comment_write_button).performClick();
        send(activity, "Nice list");
        // The new comment is listed above the older one, so the list runs newest first.
        waitFor(() -> contents(activity).equals(Arrays.asList("Nice list", "Great picks!")));

        row(activity, "Great picks!").findViewById(R.id.tutu_comment_item_reply).performClick();
        send(activity, "Thanks");
        waitFor(() -> contents(activity).size() == 3);
        // A reply row quotes the comment it answers. Here that is Bob's "Great picks!", rendered
        // through the tutu_comment_reply_quote format.
        assertEquals(app.getString(R.string.tutu_comment_reply_quote, "Bob", "Great picks!"),
                texts(row(activity, "Thanks"), R.id.tutu_comment_item_reply_content).get(0));

        row(activity, "Great picks!").findViewById(R.id.tutu_comment_item_thumb_up).performClick();
        // The thumb-up view shows the like count as its text.
        waitFor(() -> texts(row(activity, "Great picks!"), R.id.tutu_comment_item_thumb_up).equals(Arrays.asList("1")));

        // Another user's comment offers no delete; an own one is deleted after two confirmations.
        row(activity, "Great picks!").performLongClick();
        // A long press on Bob's comment opens no delete dialog for Alice.
        assertNull(dialog(activity, "delete_comment_dialog"));
        // This lets the refresh finish before the next long press, as settle describes.
        settle();
        row(activity, "Nice list").performLongClick();
        dialog(activity, "delete_comment_dialog").getView().findViewById(R.id.tutu_dialog_confirm).performClick();
        // The first confirm, in delete_comment_dialog, opens a second dialog tagged delete_tag,
        // and only its confirm deletes.
        dialog(activity, "delete_tag").getView().findViewById(R.id.tutu_dialog_confirm).performClick();
        waitFor(() -> contents(activity).equals(Arrays.asList("Thanks", "Great picks!")));

        // A new activity loads from the server again, so these checks test saved state, not the
        // first screen's list.
        TutuSpecialCommentActivity again = open("500");
        assertEquals(Arrays.asList("Thanks", "Great picks!"), contents(again));
        assertEquals(Arrays.asList("1"), texts(row(again, "Great picks!"), R.id.tutu_comment_item_thumb_up));
    }

    @Test
    public void writingNeedsALoginAndABoundEmailOrPhone() throws Exception {
        TutuSpecialCommentActivity guest = open("500");
        guest.findViewById(R.id.tutu_special_comment_write_button).performClick();
        // With no one logged in, the write button leads to the sign-in screen instead of a dialog.
        assertEquals(TutuUserActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        // This blanks the e-mail of account 1002 on the server, so Bob counts as unbound and the
        // write button asks him to secure his account.
        market.server.data.find("accounts", "userId", "1002").put("email", "");
        logIn("bob", "bob-pass");
        TutuSpecialCommentActivity activity = open("500");
        activity.findViewById(R.id.tutu_special_comment_write_button).performClick();
        waitFor(() -> dialog(activity, "account_safe_dialog") != null);
        assertNull(dialog(activity, "write_special_comment_dialog"));
        dialog(activity, "account_safe_dialog").getView().findViewById(R.id.tutu_dialog_confirm).performClick();
        assertEquals(TutuSafeAccountActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutASpecialIdItClosesAndIsDestroyed() {
        // Built with no intent extras, the activity finishes during setup. The rest of its
        // lifecycle is then run to show that teardown does not throw.
        ActivityController<TutuSpecialCommentActivity> missing = Robolectric.buildActivity(TutuSpecialCommentActivity.class).setup();
        assertTrue(missing.get().isFinishing());
        missing.pause().stop().destroy();
    }
}
