/*
 * Checks the VIP flow from the main screen's drawer against the fake market server. The test logs
 * in through the rule, waits for the header to show the user, and catches the intent that the VIP
 * button starts. It then builds the VIP screen from that intent, checks the three plans drawn from
 * server data, and buys one. After the purchase it checks the server account, the local isVip
 * preference and the header, which must all still say not VIP.
 */
package com.bratavio.rabbit.market.activity;

import static com.bratavio.rabbit.MarketServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aizhi.android.tool.db.SystemShared;
import com.google.android.material.navigation.NavigationView;
import com.bratavio.rabbit.MarketServerRule;
import com.bratavio.rabbit.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The VIP page, opened from the drawer header, lists the server's plans; buying answers
 * unpaid and the user stays not VIP.
 */
@RunWith(RobolectricTestRunner.class)
public class TutuVipActivityTest {

    @Rule
    public MarketServerRule market = new MarketServerRule();

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void drawerOpensThePlansAndAPurchaseLeavesTheUserNotVip() {
        // Logging in before the main screen is built lets the drawer header load Alice's details.
        MarketServerRule.logIn("alice", "alice-pass");
        TutuMainActivity main = Robolectric.buildActivity(TutuMainActivity.class).setup().get();
        View header = ((NavigationView) main.findViewById(R.id.nvMain)).getHeaderView(0);
        waitFor(() -> "Alice".equals(text(header, R.id.tvMainHeaderTitle)));
        header.findViewById(R.id.rlMainHeaderVip).performClick();
        // Robolectric only records the started intent, so the test builds the VIP activity from it
        // itself.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(TutuVipActivity.class.getName(), started.getComponent().getClassName());

        TutuVipActivity vip = Robolectric.buildActivity(TutuVipActivity.class, started).setup().get();
        LinearLayout plans = vip.findViewById(R.id.tutu_vip_plan_layout);
        // The plans arrive from the server, so the test waits for three rows; row 1 is the
        // three-month plan.
        waitFor(() -> plans.getChildCount() == 3);
        assertEquals(vip.getString(R.string.vip_not_been), ((TextView) vip.findViewById(R.id.tutu_vip_status)).getText().toString());
        View quarter = plans.getChildAt(1);
        assertEquals("3 months", text(quarter, R.id.tutu_vip_plan_item_name));
        assertEquals("12.99 USD", text(quarter, R.id.tutu_vip_plan_item_price));
        assertEquals("14.97 USD", text(quarter, R.id.tutu_vip_plan_item_original_price));
        // The saving is the original price minus the price: 14.97 - 12.99 = 1.98, appended to the
        // tutu_vip_save label.
        assertEquals(vip.getString(R.string.tutu_vip_save) + "1.98 USD", text(quarter, R.id.tutu_vip_plan_item_save));

        quarter.findViewById(R.id.tutu_vip_plan_item_buy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(vip.getString(R.string.tutu_vip_unpaid), ShadowToast.getTextOfLatestToast());
        // optLong gives 0 when vipExpireDate is missing, so this also passes if the field was
        // never written.
        assertEquals(0, market.server.data.find("accounts", "userId", "1001").optLong("vipExpireDate"));
        assertFalse(SystemShared.getValue(vip, "isVip", false));
        // The header still offers to become VIP after the unpaid answer.
        assertEquals(vip.getString(R.string.vip_become), text(header, R.id.tvMainHeaderVIP));
    }
}
