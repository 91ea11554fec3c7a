/*
 * Runs TutuUserActivity's sign-in flows against the fake market server: logging in, registering by
 * e-mail or by mobile, and the forgot-password page. start builds the activity and drains the main
 * looper, type fills one field, and logIn fills both fields and presses the button, all through
 * the form. Results are read from the TutuUserManager singleton, from Robolectric's latest toast,
 * and from the server's data, whose outbox and smsOutbox hold the codes it sent. Each registration
 * test first sends a code that surely differs from the issued one, then the real code, and finally
 * logs in again from a new screen after removing the account.
 */
package com.bratavio.rabbit.market.activity;

import static com.bratavio.rabbit.MarketServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.bratavio.rabbit.MarketServerRule;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.user.TutuUserManager;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Sign-in, from TutuUserActivity: log in, register by e-mail or mobile, forgot password.
 */
@RunWith(RobolectricTestRunner.class)
public class TutuUserActivityTest {

    /**
     * Stopping this rule's server mid-test is how one test produces a network failure.
     */
    @Rule
    public MarketServerRule market = new MarketServerRule();

    private TutuUserActivity start() {
        TutuUserActivity activity = Robolectric.buildActivity(TutuUserActivity.class).setup().get();
        // Idling after setup runs the work the activity posted while starting, so its views are
        // ready to be clicked.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void type(TutuUserActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Unlike MarketServerRule.logIn, which other tests use to start logged in, this helper goes
     * through the form's fields and button.
     */
    private static void logIn(TutuUserActivity activity, String name, String password) {
        type(activity, R.id.tutu_login_edit_user_name, name);
        type(activity, R.id.tutu_login_edit_password, password);
        activity.findViewById(R.id.tutu_user_login_button).performClick();
    }

    @Test
    public void rightPasswordLogsInAndStoresTheSelectedAccount() {
        TutuUserActivity activity = start();
        Button login = activity.findViewById(R.id.tutu_user_login_button);
        // The login button stays unclickable while the fields are empty, and a name alone does not
        // enable it.
        assertFalse(login.isClickable());
        type(activity, R.id.tutu_login_edit_user_name, "alice");
        assertFalse(login.isClickable());

        logIn(activity, "alice", "alice-pass");
        // A successful login finishes the activity.
        waitFor(activity::isFinishing);
        assertEquals("1001", TutuUserManager.getTutuUserManager().getUserId());
        assertEquals("Alice", TutuUserManager.getTutuUserManager().getUserName());
        // The login stores exactly one account, and it is the selected one: user 1001, named
        // Alice.
        assertEquals(1, TutuUserManager.getTutuUserManager().getAccountSize());
    }

    @Test
    public void wrongPasswordOrAnUnreachableServerShowsTheMessage() {
        TutuUserActivity activity = start();
        logIn(activity, "alice", "not-her-password");
        // The server's error text is shown as a toast, and the screen stays open with no account
        // selected.
        waitFor(() -> "Wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertNull(TutuUserManager.getTutuUserManager().getSelectedAccount());

        // A network failure comes back as a failed answer with the network message.
        market.server.stop();
        // With the server stopped, the request fails and the toast shows the network_error string
        // instead of a server message.
        logIn(activity, "alice", "alice-pass");
        waitFor(() -> activity.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void registerByEmailWithTheIssuedCodeThenLogIn() throws Exception {
        TutuUserActivity activity = start();
        activity.findViewById(R.id.tutu_login_register_user).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Button getCode = activity.findViewById(R.id.tutu_email_register_get_verification_code);

        type(activity, R.id.tutu_email_register_input_address, "carol@");
        getCode.performClick();
        // A malformed address is rejected locally: the toast is checked with no wait, and no code
        // is requested.
        assertEquals(activity.getString(R.string.email_address_error_tips), ShadowToast.getTextOfLatestToast());

        type(activity, R.id.tutu_email_register_input_address, "carol@example.com");
        getCode.performClick();
        // The test waits both for the mail to reach the fake outbox and for the button to turn
        // into a countdown ending in " S".
        waitFor(() -> !market.server.data.outbox.isEmpty() && getCode.getText().toString().endsWith(" S"));
        assertFalse(getCode.isClickable());
        String label = getCode.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three virtual seconds later the label has changed, which shows the countdown ticks.
        assertFalse(label.equals(getCode.getText().toString()));

        JSONObject mail = market.server.data.outbox.get(0);
        // Picking "111111" when the issued code is "000000", and "000000" otherwise, always gives
        // a wrong code. For example, issued "482913" leads to "000000".
        type(activity, R.id.tutu_email_register_input_verification_code, "000000".equals(mail.getString("code")) ? "111111" : "000000");
        type(activity, R.id.tutu_email_register_input_password, "carol-pass");
        activity.findViewById(R.id.tutu_email_register_button).performClick();
        waitFor(() -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));

        type(activity, R.id.tutu_email_register_input_verification_code, mail.getString("code"));
        activity.findViewById(R.id.tutu_email_register_button).performClick();
        waitFor(activity::isFinishing);
        assertEquals(activity.getString(R.string.register_success), ShadowToast.getTextOfLatestToast());
        assertEquals("carol", TutuUserManager.getTutuUserManager().getUserName());
        // This runs down the rest of the code countdown on the virtual clock before the next
        // screen starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));

        // Removing the account logs the user out, so the next screen must sign in with the e-mail
        // address as user name.
        TutuUserManager.getTutuUserManager().removeAccount(TutuUserManager.getTutuUserManager().getUserId());
        TutuUserActivity again = start();
        logIn(again, "carol@example.com", "carol-pass");
        waitFor(again::isFinishing);
        assertTrue(TutuUserManager.getTutuUserManager().isUserLogin());
    }

    @Test
    public void registerByMobileWithTheTextedCodeThenLogInWithTheNumber() throws Exception {
        TutuUserActivity activity = start();
        activity.findViewById(R.id.tutu_login_register_user).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.tutu_email_register_other_mobile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Spinner areaCodes = activity.findViewById(R.id.tutu_mobile_register_area_code);
        // The area-code list is loaded from the server, so the test waits until it holds one entry
        // per country row.
        waitFor(() -> areaCodes.getAdapter().getCount() == market.server.data.rows("countries").size());
        // Index 1 is picked so that the expected recipient can be built from countries row 1.
        areaCodes.setSelection(1);

        type(activity, R.id.tutu_mobile_register_input_number, "7700900123");
        activity.findViewById(R.id.tutu_mobile_register_get_verification_code).performClick();
        waitFor(() -> !market.server.data.smsOutbox.isEmpty());
        JSONObject text = market.server.data.smsOutbox.get(0);
        // The SMS goes to "+", the area code, a space and the number. An area code of 44, for
        // example, gives "+44 7700900123".
        assertEquals("+" + market.server.data.rows("countries").get(1).getString("areaCode") + " 7700900123", text.getString("to"));
        type(activity, R.id.tutu_mobile_register_input_verification_code, "000000".equals(text.getString("code")) ? "111111" : "000000");
        type(activity, R.id.tutu_mobile_register_input_password, "dan-pass");
        activity.findViewById(R.id.tutu_mobile_register_button).performClick();
        waitFor(() -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));

        type(activity, R.id.tutu_mobile_register_input_verification_code, text.getString("code"));
        activity.findViewById(R.id.tutu_mobile_register_button).performClick();
        waitFor(activity::isFinishing);
        // The stored user name is the bare number, without its area code.
        assertEquals("7700900123", TutuUserManager.getTutuUserManager().getUserName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));

        TutuUserManager.getTutuUserManager().removeAccount(TutuUserManager.getTutuUserManager().getUserId());
        TutuUserActivity again = start();
        logIn(again, "7700900123", "dan-pass");
        waitFor(again::isFinishing);
        assertTrue(TutuUserManager.getTutuUserManager().isUserLogin());
    }

    @Test
    public void forgotPasswordOpensThePageForAndroid() {
        TutuUserActivity activity = start();
        activity.findViewById(R.id.tutu_user_forget_password).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = activity.findViewById(R.id.tutu_web_view);
        // The page is loaded into the screen's web view, so only the URL is checked: its host and
        // the system=Android query.
        Uri loaded = Uri.parse(shadowOf(webView).getLastLoadedUrl());
        assertEquals("passport.appstore.example", loaded.getHost());
        assertEquals("Android", loaded.getQueryParameter("system"));
    }
}
