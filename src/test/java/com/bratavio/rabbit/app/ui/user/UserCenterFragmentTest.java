/*
 * Tests the user centre screen, opened with no type extra, against the test server while logged in
 * as alice. Each test starts from the @Before step, which builds the activity and waits until the
 * points row shows alice's starting 120. points reads that row and profile reads alice's stored
 * server profile, so tests can compare the screen with the server.
 */
package com.bratavio.rabbit.app.ui.user;

import static com.bratavio.rabbit.MarketServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bratavio.rabbit.MarketServerRule;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.market.activity.TutuUserCenterActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The user centre (TutuUserCenterActivity started without a type): my points and the rules,
 * and the daily sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterFragmentTest {

    @Rule
    public MarketServerRule market = new MarketServerRule();

    private TutuUserCenterActivity activity;

    @Before
    public void openUserCentre() {
        MarketServerRule.logIn("alice", "alice-pass");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TutuUserCenterActivity.class);
        activity = Robolectric.buildActivity(TutuUserCenterActivity.class, intent).setup().get();
        // The wait on 120 ensures the first server load has been applied before any test changes
        // data or clicks.
        waitFor(() -> "120".equals(points(activity)));
    }

    private static String points(Activity activity) {
        return ((TextView) activity.findViewById(R.id.user_center_my_integral)
                .findViewById(R.id.tutu_user_center_click_item_content)).getText().toString();
    }

    private JSONObject profile() {
        return market.server.data.find("profiles", "userId", "1001");
    }

    @Test
    public void myPointsShowTheServersPointsAndOpenTheRules() throws Exception {
        // The server score is raised after the centre has loaded, so a 125 on the points page
        // shows that the page fetches the score afresh instead of reusing the 120 already shown.
        profile().put("score", 125);
        activity.findViewById(R.id.user_center_my_integral).performClick();
        // Advances the main looper 200 ms so work posted with a delay up to that long runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        TextView score = activity.findViewById(R.id.tutu_my_score_view);
        waitFor(() -> "125".equals(score.getText().toString()));

        activity.findViewById(R.id.tutu_my_score_widget_rule).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The rules page counts as open once its back button is found among the activity's views.
        assertNotNull(activity.findViewById(R.id.tutu_integral_rule_widget_back));
    }

    @Test
    public void signInAddsPointsOnceADay() throws Exception {
        activity.findViewById(R.id.user_center_sign_in).performClick();
        // Signing in adds 10 points: the row goes from 120 to 130, with a toast confirming the
        // bonus.
        waitFor(() -> "130".equals(points(activity)));
        assertEquals("Signed in: +10 points", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.user_center_sign_in).performClick();
        // A second sign-in the same day is refused with a toast; the wait is on the toast because
        // the points row does not change.
        waitFor(() -> "You have already signed in today".equals(ShadowToast.getTextOfLatestToast()));
        // Server and screen both stay at 130, so no second bonus was granted.
        assertEquals(130, profile().getInt("score"));
        assertEquals("130", points(activity));
    }
}
