/*
 * Tests the message centre and the message detail screens against the market server rule after
 * logging in. openFromPush goes through the click handler registered on PushAgent, so both the
 * started intent and the tab chosen by the custom extra come from the app's own push handling.
 * Lists are read through the pager adapter's fragment for a tab, using a recursive text collector
 * that the search tests also use. The last test follows PushManager's unread counters from the
 * server and watches them drop when a detail is opened. It also checks that push registration
 * stores a device token for the user.
 */
package com.bratavio.rabbit.market.activity;

import static com.bratavio.rabbit.MarketServerRule.logIn;
import static com.bratavio.rabbit.MarketServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bratavio.rabbit.MarketServerRule;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.ui.adapter.ui.FragmentViewPagerAdapter;
import com.bratavio.rabbit.market.notify.PushManager;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Messages: the message centre and its push-chosen tab, the message detail, the unread
 * counts and the push registration.
 */
@RunWith(RobolectricTestRunner.class)
public class TutuNotifyMessageActivityTest {

    @Rule
    public MarketServerRule market = new MarketServerRule();

    /**
     * The Robolectric application: the context handed to the push handler and the place where
     * started activities are recorded.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The texts of the views with the id under the group, in order. */
    static List<String> texts(View group, int id) {
        // Depth-first walk. A view whose id matches is cast to TextView and not descended into;
        // otherwise a group's children are visited in child order. Passing View.NO_ID collects
        // every view that has no id, which the search tests use for hot-key chips. A matching view
        // that is not a TextView throws ClassCastException.
        List<String> texts = new ArrayList<>();
        if (group.getId() == id) {
            texts.add(((TextView) group).getText().toString());
        } else if (group instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) group).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) group).getChildAt(i), id));
            }
        }
        return texts;
    }

    /** Opens the message centre as a click on a push notification with the custom extra does. */
    private TutuNotifyMessageActivity openFromPush(String custom) throws Exception {
        // The handler sits in a private field of PushAgent, so it is read by reflection.
        // dealWithCustomAction is then called as a notification click would call it, with
        // message.custom set to the extra.
        Field field = PushAgent.class.getDeclaredField("notificationClickHandler");
        field.setAccessible(true);
        UMessage message = new UMessage();
        message.custom = custom;
        ((UmengNotificationClickHandler) field.get(PushAgent.getInstance(app))).dealWithCustomAction(app, message);
        // The activity is built from the intent the handler started, so the extras on that intent
        // are what choose the tab.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(TutuNotifyMessageActivity.class, intent).setup().visible().get();
    }

    private static RecyclerView list(TutuNotifyMessageActivity activity, int tab) {
        ViewPager pager = activity.findViewById(R.id.tutu_notify_message_pager_viewpager);
        // Takes the tab's fragment from the adapter and then its pull list. The fragment must
        // already have a view, or getView() returns null and this throws.
        return ((FragmentViewPagerAdapter) pager.getAdapter()).getFragment(tab).getView().findViewById(R.id.tutu_main_pull_list);
    }

    @Test
    public void pushExtraOpensItsTabListingTheUsersMessagesOfThatType() throws Exception {
        logIn("alice", "alice-pass");
        // Each row holds the custom extra followed by that tab's expected titles in list order.
        // The row index is also the tab the pager must open on: forum 0, app 1, system 2.
        String[][] tabs = {{"custom_notify_forum", "New like", "New reply"}, {"custom_notify_app", "Free this week", "Update"},
                {"custom_notify_system", "Welcome"}};
        for (int tab = 0; tab < tabs.length; tab++) {
            TutuNotifyMessageActivity activity = openFromPush(tabs[tab][0]);
            assertEquals(tab, ((ViewPager) activity.findViewById(R.id.tutu_notify_message_pager_viewpager)).getCurrentItem());
            RecyclerView list = list(activity, tab);
            // subList(1, length) drops the extra at index 0 and keeps only the titles. The wait
            // ends once the list shows exactly these titles in this order.
            List<String> titles = Arrays.asList(tabs[tab]).subList(1, tabs[tab].length);
            waitFor(() -> titles.equals(texts(list, R.id.tutu_app_notify_item_title)));
        }
    }

    @Test
    public void detailShowsTheRelatedAppOrPostAndOpensIt() throws Exception {
        logIn("alice", "alice-pass");
        TutuNotifyMessageActivity centre = openFromPush("custom_notify_app");
        RecyclerView apps = list(centre, 1);
        waitFor(() -> texts(apps, R.id.tutu_app_notify_item_title).contains("Update"));
        // Finds the Update row by the position of its title. This relies on each list child
        // holding exactly one title view, so that title index and child index match.
        apps.getChildAt(texts(apps, R.id.tutu_app_notify_item_title).indexOf("Update")).performClick();
        TutuNotifyMessageDetailActivity detail = Robolectric.buildActivity(TutuNotifyMessageDetailActivity.class,
                shadowOf(centre).getNextStartedActivity()).setup().visible().get();
        // The relate block appears only after the detail loads, so it is waited on before the app
        // name and score are read.
        View relate = detail.findViewById(R.id.tutu_notify_message_item_relate_info_layout);
        waitFor(() -> relate.getVisibility() == View.VISIBLE);
        assertEquals("Star Pilot", ((TextView) detail.findViewById(R.id.tutu_notify_message_item_app_name)).getText().toString());
        assertEquals("3.7", ((TextView) detail.findViewById(R.id.tutu_notify_message_item_app_score)).getText().toString());
        assertEquals(Arrays.asList("Star Pilot has a new version."), texts(detail.findViewById(R.id.tutu_main_pull_list), R.id.tutu_notify_msg_detail_item_content));
        relate.performClick();
        Intent appDetail = shadowOf(detail).getNextStartedActivity();
        assertEquals(TutuAppDetailActivity.class.getName(), appDetail.getComponent().getClassName());
        // The related app reaches TutuAppDetailActivity as the string extra extra_app_id, here
        // 101.
        assertEquals("101", appDetail.getStringExtra("extra_app_id"));

        // A forum message opened directly by id and type. Its relate block must show the title and
        // content of the thread whose tid is 1, read back from the server data, and clicking it
        // opens that thread.
        Intent forumMessage = new Intent(app, TutuNotifyMessageDetailActivity.class).putExtra("extra_notify_msg_id", "1")
                .putExtra("extra_notify_msg_type", "forum");
        TutuNotifyMessageDetailActivity post = Robolectric.buildActivity(TutuNotifyMessageDetailActivity.class, forumMessage).setup().get();
        waitFor(() -> post.findViewById(R.id.tutu_notify_message_item_relate_info_layout).getVisibility() == View.VISIBLE);
        JSONObject linked = market.server.data.find("forum_threads", "tid", "1");
        assertEquals(linked.getString("title"), ((TextView) post.findViewById(R.id.tutu_notify_message_item_app_name)).getText().toString());
        assertEquals(linked.getString("content"), ((TextView) post.findViewById(R.id.tutu_notify_message_item_post_content)).getText().toString());
        post.findViewById(R.id.tutu_notify_message_item_relate_info_layout).performClick();
        Intent thread = shadowOf(post).getNextStartedActivity();
        assertEquals(TutuForumThreadActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals("1", thread.getStringExtra("extra_thread_id"));

        // An id made only of whitespace is rejected: the activity is finishing right after setup
        // and the app_error toast is shown.
        TutuNotifyMessageDetailActivity blank = Robolectric.buildActivity(TutuNotifyMessageDetailActivity.class,
                new Intent(app, TutuNotifyMessageDetailActivity.class).putExtra("extra_notify_msg_id", " ")).setup().get();
        assertTrue(blank.isFinishing());
        assertEquals(app.getString(R.string.app_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreadCountsComeFromTheServerDropAfterReadingAndPushRecordsTheDevice() {
        logIn("alice", "alice-pass");
        PushManager push = PushManager.getPushManager();
        // Resetting first means the totals checked next come from the server's answer to
        // getPushUnReadSize.
        push.resetPushMessageSize();
        push.getPushUnReadSize();
        waitFor(() -> push.getPushMessageTotalSize() == 4);
        // Per-type counts in forum, app, system order; 1 + 2 + 1 gives the total of 4.
        assertEquals(Arrays.asList(1, 2, 1), Arrays.asList(push.getPushForumMessageSize(), push.getPushAppMessageSize(), push.getPushSystemMessageSize()));

        // Opening app message 5 in detail marks it read, so the total falls from 4 to 3 and the
        // app count from 2 to 1.
        Robolectric.buildActivity(TutuNotifyMessageDetailActivity.class, new Intent(app, TutuNotifyMessageDetailActivity.class)
                .putExtra("extra_notify_msg_id", "5").putExtra("extra_notify_msg_type", "app")).setup();
        waitFor(() -> push.getPushMessageTotalSize() == 3);
        assertEquals(1, push.getPushAppMessageSize());

        // Registration must leave a push_devices row for user 1001 with a non-empty deviceToken.
        push.registerUMengPush();
        waitFor(() -> market.server.data.find("push_devices", "userId", "1001") != null);
        assertTrue(market.server.data.find("push_devices", "userId", "1001").optString("deviceToken").length() > 0);
    }
}
