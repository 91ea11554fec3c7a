/*
 * A JUnit rule that gives every test its own market server and saves its address before the test
 * body runs. Its static helpers drive the Robolectric main looper until asynchronous network
 * answers arrive. logIn relies on waitFor, so it can only be used once the rule has started the
 * server.
 */
package com.bratavio.rabbit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.aizhi.android.net.NetListener;
import com.aizhi.android.tool.db.SystemShared;
import com.bratavio.rabbit.app.network.TutuNetApi;
import com.bratavio.rabbit.app.user.TutuUserManager;
import com.bratavio.rabbit.app.user.bean.TutuAccountInfo;

import org.json.JSONObject;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import marketserver.MarketServer;

/**
 * Starts a fresh market server stand-in for each test and points the app's api_host at it.
 */
public class MarketServerRule extends ExternalResource {

    public MarketServer server;

    @Override
    protected void before() throws Throwable {
        server = MarketServer.start(0);
        // Saved before the test body, so every request the test triggers reads this test's server
        // address.
        SystemShared.saveValue(RuntimeEnvironment.getApplication(), "api_host", server.getAddress());
    }

    @Override
    protected void after() {
        server.stop();
    }

    /**
     * Logs in through the server's login route and stores the answer as the selected account, as
     * the login screen does.
     */
    public static TutuAccountInfo logIn(String userName, String password) {
        // The anonymous listener can only capture effectively final locals, so the answer is kept
        // in a one-slot array. It stays null until the callback runs.
        JSONObject[] answer = new JSONObject[1];
        TutuNetApi.getTutuNetApi().sendTutuLogin(userName, password, null, new NetListener() {
            @Override
            public void onResponse(int code, JSONObject json, String msg) {
                answer[0] = json;
            }
        });
        // If the login answer never comes, or comes with a null body, waitFor fails with its
        // assertion after the time limit.
        waitFor(() -> answer[0] != null);
        TutuAccountInfo account = new TutuAccountInfo();
        account.formatAccount(answer[0]);
        TutuUserManager.getTutuUserManager().addAccount(account, true);
        return account;
    }

    /**
     * Runs the main looper until the condition holds, for at most about fifteen seconds. A view that
     * comes with an answer is not there before it: a condition that meets null does not hold yet.
     */
    public static void waitFor(BooleanSupplier condition) {
        // Up to 1500 rounds of a main-looper idle plus a 10 ms sleep, which is the roughly fifteen
        // seconds mentioned above. The loop ends early once the condition holds.
        for (int i = 0; i < 1500 && !holds(condition); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the loop goes on polling rather than giving
                // up.
                Thread.currentThread().interrupt();
            }
        }
        // A final idle and check, so an answer that lands during the last sleep is still seen.
        // Otherwise an AssertionError "condition not reached" is raised.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not reached", holds(condition));
    }

    /**
     * Only a NullPointerException counts as false; any other exception thrown by the condition
     * propagates and fails the test.
     */
    private static boolean holds(BooleanSupplier condition) {
        try {
            return condition.getAsBoolean();
        } catch (NullPointerException e) {
            return false;
        }
    }
}
