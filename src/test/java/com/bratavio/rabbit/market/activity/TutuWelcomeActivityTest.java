/*
 * Checks the welcome pager with no server: the entry button appears only on the last of four
 * pages, pressing it finishes the screen and broadcasts the open-ad action, and Back leaves the
 * screen open. Opening the screen also records 0 under show_welcome in the shared preferences.
 */
package com.bratavio.rabbit.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import com.aizhi.android.tool.db.SystemShared;
import com.bratavio.rabbit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TutuWelcomeActivityTest {

    @Test
    public void entryButtonShowsOnLastOfFourPagesAndFinishesWithBroadcast() {
        TutuWelcomeActivity activity = Robolectric.buildActivity(TutuWelcomeActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.tutu_app_welcome_page_layout);
        Button entry = activity.findViewById(R.id.tutu_app_welcome_entry_button);

        assertEquals(4, pager.getAdapter().getCount());
        // The -1 default tells apart a value that was never written; opening the screen stores 0.
        assertEquals(0, SystemShared.getValue(activity, "show_welcome", -1));
        assertEquals(View.GONE, entry.getVisibility());
        pager.setCurrentItem(2);
        assertEquals(View.GONE, entry.getVisibility());
        pager.setCurrentItem(3);
        // The entry button turns visible only on page index 3, the last one.
        assertEquals(View.VISIBLE, entry.getVisibility());

        entry.performClick();
        assertTrue(activity.isFinishing());
        boolean sent = false;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // Every broadcast the application sent is scanned, so other broadcasts do not matter.
            sent |= "com.tutu.ad.OPEN_AD_EXTRA".equals(intent.getAction());
        }
        assertTrue(sent);
    }

    @Test
    public void backDoesNotCloseTheScreen() {
        TutuWelcomeActivity activity = Robolectric.buildActivity(TutuWelcomeActivity.class).setup().get();
        // A full key press is sent, down then up, in case Back is acted on at key up.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
    }
}
