/*
 * A JUnit rule and static helpers for the download tests under Robolectric. The rule clears static
 * singletons and FileProvider's cache by reflection, so each test starts without the objects an
 * earlier test left. The helpers fake the package manager's contents, sign in without a network
 * call, consume started-activity intents and search the shown view tree. All helpers act on the
 * single Robolectric application, so they also work without the rule.
 */
package com.bratavio.rabbit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.aizhi.android.tool.db.SystemShared;
import com.bratavio.rabbit.app.user.TutuUserManager;
import com.bratavio.rabbit.app.user.bean.TutuAccountInfo;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import marketserver.MarketServer;

/**
 * The device side of the download tests. As a rule it gives each test a fresh app process: it
 * drops the singletons a test leaves (event bus, download tasks, update check, FileProvider's
 * roots in that app's folders) before and after it, and allows downloads over mobile data.
 */
public final class TestDevice extends ExternalResource {

    @Override
    protected void before() throws Exception {
        // Clearing first also removes what an earlier test left behind when it did not use this
        // rule. The setting is then saved into the cleared state.
        after();
        SystemShared.saveValue(app(), "download_using_data", 1);
    }

    @Override
    protected void after() {
        try {
            // Each pair is a class name and its static field. A renamed class or field throws a
            // ReflectiveOperationException, which surfaces below as an IllegalStateException and
            // fails the test before it runs.
            for (String[] singleton : new String[][]{{"org.greenrobot.eventbus.EventBus", "defaultInstance"},
                    {"com.bratavio.rabbit.market.download.TutuDownloadTask", "downloadTask"},
                    {"com.bratavio.rabbit.market.update.PackageUpdateManager", "manager"}}) {
                Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
                field.setAccessible(true);
                // A null receiver addresses the static field; setting it to null drops the
                // instance the earlier test left.
                field.set(null, null);
            }
            // FileProvider keeps its resolved roots per authority in this static map. Clearing it
            // makes the roots resolve again against the current test's application.
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // Wrapped because after() cannot declare checked exceptions.
            throw new IllegalStateException(e);
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Installs the package in the version, signed with the certificate (hex bytes). */
    public static void install(String packageName, int versionCode, String certificateHex) {
        // Only these fields are filled; every other PackageInfo field stays at its default.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // Signature(String) parses the hex text into bytes, so the argument must be an even-length
        // hex string, or it throws IllegalArgumentException.
        info.signatures = new Signature[]{new Signature(certificateHex)};
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    /** Installs a mail app that takes e-mails to compose (a share by e-mail goes to it). */
    public static void installMailApp() {
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "com.example.mail";
        mailApp.activityInfo.name = "com.example.mail.Compose";
        // The app is registered for this exact intent, ACTION_SENDTO with a bare mailto: URI.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mailApp);
    }

    /**
     * Makes an exit of the process throw a SecurityException "exit <status>" instead, so the test
     * JVM lives on; returns the security manager to put back.
     */
    public static SecurityManager trapExit() {
        // Returned so the caller can put it back in a finally block, as CrashHandlerTest does.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Every permission check passes, so only exits are affected by the new manager. On
            // Java 18 and later setSecurityManager throws UnsupportedOperationException unless the
            // JVM runs with -Djava.security.manager=allow.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // The status is carried in the message: System.exit(1) becomes "exit 1".
                throw new SecurityException("exit " + status);
            }
        });
        return previous;
    }

    /** The hex MD5 of the certificate (hex bytes): the market's name of a signature. */
    public static String md5(String certificateHex) throws Exception {
        StringBuilder hex = new StringBuilder();
        // The digest covers the decoded certificate bytes, not the hex text.
        for (byte b : MessageDigest.getInstance("MD5").digest(new Signature(certificateHex).toByteArray())) {
            // %02x keeps leading zeros, so each byte gives two lowercase characters, 32 in all.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** Signs in as the stand-in's account 1001 (alice) with a session the server knows. */
    public static void signInAlice(MarketServer server) throws Exception {
        // Registers the session token with the server as user 1001, so requests carrying it are
        // answered for that user without a login round trip.
        server.data.sessions.put("alice-session", "1001");
        TutuAccountInfo account = new TutuAccountInfo();
        account.formatAccount(new JSONObject().put("userId", "1001").put("accessToken", "alice-session"));
        TutuUserManager.getTutuUserManager().addAccount(account, true);
    }

    /** The next started activity that passes the test, skipping others; null when none. */
    public static Intent started(Predicate<Intent> test) {
        // Each call removes an intent from the recorded queue, so intents skipped here are gone
        // for later calls.
        for (Intent intent; (intent = shadowOf(app()).getNextStartedActivity()) != null; ) {
            if (test.test(intent)) {
                return intent;
            }
        }
        return null;
    }

    /** A test for intents that start the activity class. */
    public static Predicate<Intent> of(Class<?> type) {
        // Implicit intents, which have no component, never pass.
        return intent -> intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName());
    }

    /** Waits for the next started activity that passes the test. */
    public static Intent awaitStarted(Predicate<Intent> test) {
        Intent[] found = new Intent[1];
        // Once found, the intent is kept and the search is not run again. A later evaluation of
        // the condition therefore consumes no further intents.
        MarketServerRule.waitFor(() -> found[0] != null || (found[0] = started(test)) != null);
        return found[0];
    }

    /** The shown views under the root that pass the test, in layout order. */
    @SuppressWarnings("unchecked")
    public static <T extends View> List<T> find(View root, Predicate<View> test) {
        List<T> found = new ArrayList<>();
        // A hidden root is not collected. Its children are still walked but also report not shown,
        // so nothing under a hidden view is collected.
        if (root.isShown() && test.test(root)) {
            found.add((T) root);
        }
        // The loop checks for a ViewGroup on every round, so a plain view contributes only itself.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(find(((ViewGroup) root).getChildAt(i), test));
        }
        return found;
    }

    /** The texts shown under the root. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        // Buttons and edit fields are TextViews too, so their texts are included, and empty texts
        // are kept as well.
        for (View view : find(root, view -> view instanceof TextView)) {
            texts.add(((TextView) view).getText().toString());
        }
        return texts;
    }
}
