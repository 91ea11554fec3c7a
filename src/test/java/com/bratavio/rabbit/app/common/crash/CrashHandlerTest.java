/*
 * Tests the crash path end to end. The application's default uncaught-exception handler is called
 * directly and its exit is trapped. The saved log is then checked in the crash database and
 * through a toast. Finally the application's onCreate is run again, and the test checks that the
 * log reaches the server once and leaves the database.
 */
package com.bratavio.rabbit.app.common.crash;

import static com.bratavio.rabbit.MarketServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bratavio.rabbit.MarketServerRule;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.TestDevice;
import com.bratavio.rabbit.app.TutuApplication;
import com.bratavio.rabbit.app.db.CrashLogDb;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Crash reports: the handler the app starts saves the crash and tells the user; the next start
 * sends the saved log to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Rule
    public MarketServerRule market = new MarketServerRule();

    @Test
    public void uncaughtExceptionIsSavedToastedAndSentOnTheNextStart() {
        TutuApplication app = (TutuApplication) RuntimeEnvironment.getApplication();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Confirms that application startup installed the handler as the process-wide default.
        assertSame(CrashHandler.getInstance(), handler);

        // The handler ends the process after saving; the test JVM is kept alive.
        SecurityManager previous = TestDevice.trapExit();
        try {
            handler.uncaughtException(Thread.currentThread(), new IllegalStateException("test crash"));
            // Reached only if the handler returns without ending the process.
            fail("the process was not ended");
        } catch (SecurityException expected) {
            // The trap's message carries the exit status, so this asserts the process would have
            // ended with status 1.
            assertEquals("exit 1", expected.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        List<CrashInfo> saved = CrashLogDb.getCrashLogDb(app).getCrashList();
        assertEquals(1, saved.size());
        assertTrue(saved.get(0).crashLog.contains("IllegalStateException: test crash"));
        // Checked with waitFor because the toast may only appear once the main looper runs.
        waitFor(() -> app.getString(R.string.crash_error).equals(ShadowToast.getTextOfLatestToast()));

        // Running onCreate again on the same application object acts as the next start.
        app.onCreate();
        // The test waits for the database to empty first, so the server rows checked next are read
        // only after the log has left the device.
        waitFor(() -> CrashLogDb.getCrashLogDb(app).getCrashList().isEmpty());
        List<JSONObject> reports = market.server.data.rows("crash_reports");
        assertEquals(1, reports.size());
        // The log is expected to arrive exactly as it was saved.
        assertEquals(saved.get(0).crashLog, reports.get(0).optString("crash"));
    }
}
