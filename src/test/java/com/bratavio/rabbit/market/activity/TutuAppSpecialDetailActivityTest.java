/*
 * Tests the special detail screen by building it directly from a SpecialInfoHelper parcel created
 * from the server's own row for that special, the way its list row starts it. open remembers every
 * controller it builds, and closeScreens pauses, stops and destroys each of them after the test.
 * The tests cover the card pager and icon strip for the special's apps, collect for a guest and
 * for a logged-in user against the collections table, share through the share sheet, the comment
 * screen, and finishing when no parcel is passed. Screens started by taps are read from the
 * activity's own shadow queue.
 */
package com.bratavio.rabbit.market.activity;

import static com.bratavio.rabbit.MarketServerRule.waitFor;
import static com.bratavio.rabbit.MarketServerRule.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bratavio.rabbit.MarketServerRule;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.TestDevice;
import com.bratavio.rabbit.app.common.bean.ListAppBean;
import com.bratavio.rabbit.app.common.bean.SpecialInfoHelper;
import com.bratavio.rabbit.app.image.GlideBlurTransform;
import com.bratavio.rabbit.app.ui.adapter.ui.FragmentViewPagerAdapter;
import com.bratavio.rabbit.market.share.TutuShareActivity;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The special detail: cards and icon strip, collect, share, comments, a missing parcel.
 */
@RunWith(RobolectricTestRunner.class)
public class TutuAppSpecialDetailActivityTest {

    /**
     * JUnit makes a new rule instance for every test method, because the test class is
     * instantiated per method.
     */
    @Rule
    public MarketServerRule market = new MarketServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Only controllers created by open are added here; the share sheet and the screen without a
     * parcel are built directly and are never torn down.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        // The screens listen on the process-wide EventBus; closed, they stop listening.
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    /** Opens the special as its list row does, then lets the delayed detail request run. */
    private TutuAppSpecialDetailActivity open(String specialId) throws Exception {
        // The stored row is converted to a string and parsed into a new JSONObject, so FormatJson
        // works on a copy and not on the server's row object.
        SpecialInfoHelper special = SpecialInfoHelper.FormatJson(new JSONObject(market.server.data.find("specials", "id", specialId).toString()));
        ActivityController<TutuAppSpecialDetailActivity> controller = Robolectric.buildActivity(TutuAppSpecialDetailActivity.class,
                new Intent(app, TutuAppSpecialDetailActivity.class).putExtra("extra_spacial_info", special)).setup().visible();
        opened.add(controller);
        // Runs 400 ms of main-looper time so the delayed detail request is sent before the wait
        // starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        RecyclerView icons = controller.get().findViewById(R.id.tutu_special_app_card_recycler_view);
        // The icon strip filling is used as the sign that the special's apps have been bound.
        waitFor(() -> icons.getAdapter().getItemCount() > 0);
        return controller.get();
    }

    private static int collectIcon(TutuAppSpecialDetailActivity activity) {
        // Reports the resource id the collect icon's drawable was created from, which tests
        // compare with the collected and uncollected mipmaps.
        return shadowOf(((ImageView) activity.findViewById(R.id.tutu_special_detail_widget_collect)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsTheSpecialsAppsAsCardsAndIconsAndACardOpensTheApp() throws Exception {
        TutuAppSpecialDetailActivity activity = open("500");
        // A single open raises the special's viewCount to 1.
        assertEquals(1, market.server.data.find("specials", "id", "500").optInt("viewCount"));
        // Special 500 has four apps, and they appear four times over: four icons, four card pages
        // and the count label "4".
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.tutu_special_app_card_recycler_view)).getAdapter().getItemCount());
        FragmentViewPagerAdapter cards = (FragmentViewPagerAdapter) ((ViewPager) activity.findViewById(R.id.tutu_special_app_card_viewpager)).getAdapter();
        assertEquals(4, cards.getCount());
        assertEquals("4", ((TextView) activity.findViewById(R.id.tutu_special_detail_app_count)).getText().toString());
        assertEquals("Star Pilot", ((TextView) cards.getFragment(0).getView().findViewById(R.id.tutu_special_app_card_title)).getText().toString());

        cards.getFragment(0).getView().findViewById(R.id.tutu_special_app_card_layout).performClick();
        // The card tap is started from the activity, so it is read from the activity's shadow
        // queue.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(TutuAppDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", ((ListAppBean) detail.getParcelableExtra("extra_app_info")).getAppId());

        // Glide keys its caches by the header's blur: it shares no entry with a plain crop or another radius.
        assertNotEquals(new CenterCrop().hashCode(), new GlideBlurTransform(100).hashCode());
        assertNotEquals(new GlideBlurTransform(200), new GlideBlurTransform(100));
    }

    @Test
    public void collectTogglesTheCollectionOfTheUserOrTheDevice() throws Exception {
        // The first open happens before any login, so the collection row is stored with an empty
        // userId.
        TutuAppSpecialDetailActivity guest = open("502");
        guest.findViewById(R.id.tutu_special_detail_widget_collect).performClick();
        waitFor(() -> collectIcon(guest) == R.mipmap.tutu_special_collected_ic);
        assertEquals("", market.server.data.find("collections", "itemId", "502").getString("userId"));

        logIn("alice", "alice-pass");
        TutuAppSpecialDetailActivity activity = open("501");
        activity.findViewById(R.id.tutu_special_detail_widget_collect).performClick();
        waitFor(() -> collectIcon(activity) == R.mipmap.tutu_special_collected_ic);
        JSONObject row = market.server.data.find("collections", "itemId", "501");
        // After login, the row carries the user's id and the type "special".
        assertEquals("1001", row.getString("userId"));
        assertEquals("special", row.getString("type"));
        // A fresh screen for special 501 shows the collected icon, read back from the server.
        assertEquals(R.mipmap.tutu_special_collected_ic, collectIcon(open("501")));

        // Tapping again on the first screen removes the row entirely, so find returns null.
        activity.findViewById(R.id.tutu_special_detail_widget_collect).performClick();
        waitFor(() -> collectIcon(activity) == R.mipmap.tutu_special_collect_ic);
        assertNull(market.server.data.find("collections", "itemId", "501"));
    }

    @Test
    public void shareGoesThroughTheShareSheetAndCommentsOpenTheCommentScreen() throws Exception {
        // Installed before the screen opens, so the sheet's e-mail choice has a handler.
        TestDevice.installMailApp();

        TutuAppSpecialDetailActivity activity = open("500");
        activity.findViewById(R.id.tutu_special_detail_widget_share).performClick();
        Intent sheet = shadowOf(activity).getNextStartedActivity();
        assertEquals(TutuShareActivity.class.getName(), sheet.getComponent().getClassName());
        TutuShareActivity share = Robolectric.buildActivity(TutuShareActivity.class, sheet).setup().get();
        share.findViewById(R.id.tutu_share_email).performClick();
        // Choosing e-mail closes the sheet and starts an ACTION_SENDTO intent whose text names the
        // special through relate_id=500, then shows the share_successed toast.
        assertTrue(share.isFinishing());
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("relate_id=500"));
        assertEquals(app.getString(R.string.share_successed), ShadowToast.getTextOfLatestToast());

        // The comment count opens the special's comment screen and passes the id under special_id.
        activity.findViewById(R.id.tutu_special_detail_widget_comment_count).performClick();
        Intent comments = shadowOf(activity).getNextStartedActivity();
        assertEquals(TutuSpecialCommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("500", comments.getStringExtra("special_id"));

        // Built without an intent extra, so there is no parcel, the screen finishes during setup
        // and shows the app_error toast.
        TutuAppSpecialDetailActivity missing = Robolectric.buildActivity(TutuAppSpecialDetailActivity.class).setup().get();
        assertTrue(missing.isFinishing());
        assertEquals(app.getString(R.string.app_error), ShadowToast.getTextOfLatestToast());
    }
}
