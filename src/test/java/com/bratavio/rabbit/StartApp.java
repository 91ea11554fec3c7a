/*
 * Drives the app from its entry screen to the first screen a user would see. Robolectric only
 * records started activities and does not launch them, so each started intent is built as an
 * activity here. open sets each screen up, makes it visible and runs the main looper for about two
 * seconds, so network answers and posted work land before the screen is inspected. The server
 * address is saved as api_host before the first activity is built.
 */
package com.bratavio.rabbit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.aizhi.android.tool.db.SystemShared;
import com.bratavio.rabbit.market.activity.TutuAppLoginActivity;
import com.bratavio.rabbit.market.activity.TutuWelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import marketserver.MarketServer;

/**
 * The start command: starts the market server stand-in, launches the manifest's LAUNCHER activity
 * under Robolectric as Android would (or the activity named by -Dstart.activity), prints the texts
 * on screen and saves a screenshot to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        MarketServer server = MarketServer.start(0);
        SystemShared.saveValue(RuntimeEnvironment.getApplication(), "api_host", server.getAddress());
        System.out.println("Market server stand-in: " + server.getAddress());
        Activity activity = open(launchIntent());
        // The chain of screens is followed only when the entry screen is the login activity. A
        // screen named through start.activity is shown as it opens.
        if (activity instanceof TutuAppLoginActivity) {
            // The launcher passes on to the main screen, with the welcome pager above it on a first
            // run: page to its end and press the entry button, then grant the storage permission.
            // (The last started screen comes first: it is the one on top.)
            Activity top = open(shadowOf(activity).getNextStartedActivity());
            if (top instanceof TutuWelcomeActivity) {
                // Jumps to page index 3 directly instead of swiping.
                top.<ViewPager>findViewById(R.id.tutu_app_welcome_page_layout).setCurrentItem(3);
                top.findViewById(R.id.tutu_app_welcome_entry_button).performClick();
                top = open(shadowOf(activity).getNextStartedActivity());
            }
            activity = top;
            // A null here means no further screen was started, so the permission step is skipped.
            Intent ask = shadowOf(activity).getNextStartedActivity();
            if (ask != null) {
                Activity asking = open(ask);
                ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
                shadowOf(asking.getApplication()).grantPermissions(request.requestedPermissions);
                // A fresh int array is all zeros, which is PERMISSION_GRANTED for every requested
                // permission.
                asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                        new int[request.requestedPermissions.length]);
                // Thirty rounds of 100 ms, about three seconds, for the work that follows the
                // grant.
                idle(30);
            }
        }
        View root = activity.getWindow().getDecorView().getRootView();
        Class<?> type = activity.getClass();
        System.out.println("Screen: " + type.getName());
        printTexts(root);
        // createBitmap throws for a zero width or height, which a root that was never laid out
        // would have, so both are at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Named after the screen's simple class name, so a later run that ends on the same screen
        // overwrites the file.
        File out = new File(dir, type.getSimpleName() + ".png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
        server.stop();
    }

    /** Starts the screen of the intent as Android would and lets it settle. */
    private static Activity open(Intent intent) throws Exception {
        // A component class that is not an Activity fails here with ClassCastException.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // The intent is passed so the activity reads the same action and extras it would get when
        // started.
        Activity activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        idle(20);
        return activity;
    }

    /**
     * Each round runs the work posted to the main looper and then sleeps 100 ms, so background
     * threads can post their answers; 20 rounds take about two seconds.
     */
    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
    }

    private static Intent launchIntent() {
        // Takes a fully qualified class name. An empty value is treated like an unset one.
        String named = System.getProperty("start.activity");
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (named != null && !named.isEmpty()) {
            return intent.setClassName(RuntimeEnvironment.getApplication(), named);
        }
        intent.addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolves against the manifest Robolectric loaded. The first match is used, and an empty
        // result throws IndexOutOfBoundsException.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        return intent.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
    }

    private static void printTexts(View view) {
        // A hidden view ends the walk for its whole subtree, since none of its children can be
        // shown either.
        if (!view.isShown()) {
            return;
        }
        // Texts are printed depth-first in child order, and empty ones are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
