/*
 * Drives the my collections screen (user center type 0, with apps, specials and posts tabs)
 * against the rule's market server. Collections are made through a CollectPresenter, or by the
 * thread screen's collect button, and the tests then check what each tab lists. One test checks
 * that a tab reloads when the screen is resumed. Another checks that collections made without an
 * account are offered for sync after login and then belong to the user. Every screen built goes
 * into opened and is torn down after the test. The timing helpers later, settle and tab pace the
 * pull headers, so that a reload isn't lost to a load that is still under way.
 */
package com.bratavio.rabbit.app.ui.user;

import static com.bratavio.rabbit.MarketServerRule.waitFor;
import static com.bratavio.rabbit.MarketServerRule.logIn;
import static com.bratavio.rabbit.market.activity.TutuForumTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.aizhi.pulllist.widget.PtrFrameLayout;
import com.bratavio.rabbit.MarketServerRule;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.mvp.presenter.CollectPresenter;
import com.bratavio.rabbit.app.ui.adapter.ui.FragmentViewPagerAdapter;
import com.bratavio.rabbit.market.activity.TutuForumThreadActivity;
import com.bratavio.rabbit.market.activity.TutuUserActivity;
import com.bratavio.rabbit.market.activity.TutuUserCenterActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * My collections (apps, specials, posts tabs), reloaded on return, and the sync of the
 * collections made on this device without an account.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCollectFragmentTest {

    @Rule
    public MarketServerRule market = new MarketServerRule();

    /**
     * The screens opened in a test, kept so that closeScreens can take each one down.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        // The tabs listen on the process-wide EventBus; closed, they stop listening.
        for (ActivityController<?> controller : opened) {
            // Pause, stop and destroy run in the order the lifecycle needs, so each opened screen
            // is taken down as far as destroyed.
            controller.pause().stop().destroy();
        }
    }

    private ActivityController<TutuUserCenterActivity> open(int type) {
        // The type extra selects the user center's content. 0 is the collections screen, and -1 is
        // used only to host a presenter.
        ActivityController<TutuUserCenterActivity> controller = Robolectric.buildActivity(TutuUserCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TutuUserCenterActivity.class).putExtra("type", type)).setup();
        opened.add(controller);
        return controller;
    }

    /** The presenter the collect buttons of the detail, special and thread screens use. */
    private CollectPresenter buttons() {
        TutuUserCenterActivity screen = open(-1).get();
        // The one screen is passed as both of the presenter's constructor arguments.
        return new CollectPresenter(screen, screen);
    }

    /**
     * Lets three seconds pass, so that a pull header whose answer came late (its complete waits out
     * the least loading time, then it scrolls back for a second) is settled again.
     */
    private static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /**
     * Lets time pass until the tab's pull header is at rest: a load under way or about to begin
     * (selecting a tab starts one) would leave the next resume's load out.
     */
    private static void settle(View tab) throws InterruptedException {
        PtrFrameLayout header = tab.findViewById(R.id.tutu_main_refresh_view);
        // Each round advances the main looper three seconds and then sleeps 50 ms of real time, so
        // that answers from other threads can arrive. After 100 rounds it gives up without
        // failing.
        for (int i = 0; i < 100 && (header.isRefreshing() || header.isAutoRefresh()); i++) {
            later();
            Thread.sleep(50);
        }
    }

    /** The page of the tab, selected a moment later, so that the pager creates it. */
    private static View tab(TutuUserCenterActivity activity, int index) {
        // The time passes before the selection, so the earlier tab's pull header has settled when
        // this page is created.
        later();
        ViewPager pager = activity.findViewById(R.id.tutu_my_collect_pager_viewpager);
        pager.setCurrentItem(index);
        // The fragment of a page the pager has just created. The callers wait on its list, not on
        // this call.
        return ((FragmentViewPagerAdapter) pager.getAdapter()).getFragment(index).getView();
    }

    /** The text of the view with the id in each row of the tab. */
    private static List<String> texts(View tab, int id) {
        RecyclerView list = tab.findViewById(R.id.tutu_main_pull_list);
        List<String> texts = new ArrayList<>();
        // A tab whose list has no adapter yet yields an empty list instead of failing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            TextView text = row(list, i).findViewById(id);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    @Test
    public void tabsListTheUsersCollectionsReloadOnReturnOrShowTheEmptyView() throws Exception {
        logIn("alice", "alice-pass");
        CollectPresenter buttons = buttons();
        // These three saves go to the server as alice's collections: one app, one special and one
        // post.
        buttons.saveAppCollect("101", "favorite");
        buttons.saveSpecialCollect("1001", "501", "favorite");
        buttons.saveForumCollect("1001", "3", "Puzzle Garden tips for level 40", "");
        waitFor(() -> market.server.data.rows("collections").size() == 3);

        ActivityController<TutuUserCenterActivity> collections = open(0);
        TutuUserCenterActivity activity = collections.get();
        // Specials and posts are visited first, and apps last, so the apps tab is the selected one
        // when the screen is stopped.
        View specials = tab(activity, 1);
        waitFor(() -> List.of("Special 2: Weekend games").equals(texts(specials, R.id.tutu_special_title)));
        View posts = tab(activity, 2);
        waitFor(() -> List.of("Puzzle Garden tips for level 40").equals(texts(posts, R.id.tutu_forum_list_item_title)));
        View apps = tab(activity, 0);
        waitFor(() -> List.of("Star Pilot").equals(texts(apps, R.id.tutu_app_list_item_name)));
        // Without this, the apps tab's own load could still be running when the screen resumes,
        // and the reload on resume would not happen.
        settle(apps);

        collections.pause().stop();
        // While the screen is stopped, app 102 is collected and app 101 is cancelled. Only a
        // reload can show the change.
        buttons.saveAppCollect("102", "favorite");
        buttons.saveAppCollect("101", "cancel");
        waitFor(() -> market.server.data.find("collections", "itemId", "101") == null
                && market.server.data.find("collections", "itemId", "102") != null);
        later();
        // Restarting the stopped controller resumes the screen. The apps tab then shows 102,
        // Puzzle Garden, instead of 101.
        collections.restart().start().resume();
        waitFor(() -> List.of("Puzzle Garden").equals(texts(apps, R.id.tutu_app_list_item_name)));

        logIn("bob", "bob-pass");
        TutuUserCenterActivity bob = open(0).get();
        for (int i = 0; i < 3; i++) {
            View page = tab(bob, i);
            // Bob has no collections, so each of the three tabs shows its empty view.
            waitFor(() -> page.findViewById(R.id.tutu_my_collect_not_have).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void offlineCollectionsArePromptedAndSyncedToTheUser() throws Exception {
        CollectPresenter guest = buttons();
        // Saved before any login, so both rows are stored without alice's user id until the sync.
        // The special is saved with an empty first argument.
        guest.saveAppCollect("103", "favorite");
        guest.saveSpecialCollect("", "502", "favorite");
        waitFor(() -> market.server.data.rows("collections").size() == 2);

        logIn("alice", "alice-pass");
        TutuUserCenterActivity activity = open(0).get();
        // Logging in with such rows present brings up the sync dialog when the collections screen
        // opens.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("sync_collect_dialog") != null);
        View apps = tab(activity, 0);
        // Before the sync is confirmed, the apps tab lists nothing of alice's.
        waitFor(() -> apps.findViewById(R.id.tutu_my_collect_not_have).getVisibility() == View.VISIBLE);

        activity.getSupportFragmentManager().findFragmentByTag("sync_collect_dialog").getView()
                .findViewById(R.id.tutu_dialog_confirm).performClick();
        // Confirming the sync moves app 103, Dragon Quest Lite, to alice, and her apps tab reloads
        // with it.
        waitFor(() -> List.of("Dragon Quest Lite").equals(texts(apps, R.id.tutu_app_list_item_name)));
        for (JSONObject row : market.server.data.rows("collections")) {
            // After the sync every stored collection carries alice's id, 1001.
            assertEquals("1001", row.getString("userId"));
        }
        View specials = tab(activity, 1);
        waitFor(() -> List.of("Special 3: Work smarter").equals(texts(specials, R.id.tutu_special_title)));
    }

    /** The thread screen once its answer has come, and the resource its collect icon shows. */
    private static TutuForumThreadActivity thread(String title) {
        // Opens thread 2 and waits until its header title has come from the server.
        TutuForumThreadActivity thread = Robolectric.buildActivity(TutuForumThreadActivity.class,
                new Intent().putExtra("extra_thread_id", "2")).setup().get();
        waitFor(() -> title.equals(((TextView) thread.findViewById(R.id.tutu_forum_thread_header_title)).getText().toString()));
        return thread;
    }

    private static int collectIcon(TutuForumThreadActivity thread) {
        // Reads which drawable resource the collect icon was created from, to tell the collected
        // and not collected states apart.
        return shadowOf(((ImageView) thread.findViewById(R.id.tutu_forum_thread_widget_collect)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aThreadCollectedOnItsScreenIsListedUnderPostsUntilCancelled() throws Exception {
        String title = "Star Pilot: best ship for the last level?";
        TutuForumThreadActivity guest = thread(title);
        guest.findViewById(R.id.tutu_forum_thread_widget_collect).performClick();
        // A collect click without a login opens the user screen and stores nothing.
        assertEquals(TutuUserActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
        assertTrue(market.server.data.rows("collections").isEmpty());

        logIn("alice", "alice-pass");
        TutuForumThreadActivity thread = thread(title);
        thread.findViewById(R.id.tutu_forum_thread_widget_collect).performClick();
        waitFor(() -> collectIcon(thread) == R.mipmap.tutu_special_collected_ic);
        // A fresh thread screen shows the collected icon too, so the state comes from the server
        // and not from the clicked screen.
        TutuForumThreadActivity again = thread(title);
        assertEquals(R.mipmap.tutu_special_collected_ic, collectIcon(again));
        View posts = tab(open(0).get(), 2);
        waitFor(() -> List.of(title).equals(texts(posts, R.id.tutu_forum_list_item_title)));

        // A second click cancels the collection. The icon returns to its normal state and the
        // posts tab shows its empty view.
        again.findViewById(R.id.tutu_forum_thread_widget_collect).performClick();
        waitFor(() -> collectIcon(again) == R.mipmap.tutu_special_collect_ic);
        View none = tab(open(0).get(), 2);
        waitFor(() -> none.findViewById(R.id.tutu_my_collect_not_have).getVisibility() == View.VISIBLE);
    }
}
