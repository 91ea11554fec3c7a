package com.bratavio.rabbit.market.activity;

import static com.bratavio.rabbit.MarketServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratavio.rabbit.MarketServerRule;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.view.SideBar;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The country (area-code) list: the server's countries, sorted, with the side bar index.
 */
@RunWith(RobolectricTestRunner.class)
public class TutuCountryListActivityTest {

    /**
     * JUnit builds a new rule for each test method, so stopping the server in one test does not
     * affect the other.
     */
    @Rule
    public MarketServerRule market = new MarketServerRule();

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheServersCountriesSortedAndTheSideBarJumpsToALetter() {
        List<String> sorted = new ArrayList<>();
        for (JSONObject country : market.server.data.rows("countries")) {
            sorted.add(country.optString("countryName"));
        }
        // Plain String order, which is case-sensitive; the screen's order must match it for the
        // row-by-row comparison to pass.
        Collections.sort(sorted);
        TutuCountryListActivity activity = Robolectric.buildActivity(TutuCountryListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.tutu_main_pull_list);
        // Only the laid-out children are compared, and because the list is at its top, child i is
        // adapter position i and lines up with sorted.get(i).
        waitFor(() -> list.getChildCount() > 3);
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(sorted.get(i), text(list.getChildAt(i), R.id.tutu_country_name));
        }
        // Argentina opens the "A" section; Australia follows under the same heading.
        assertEquals("A", text(list.getChildAt(0), R.id.tutu_country_section_letter));
        // The second row shares the first row's letter, so its section header is hidden.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.tutu_country_section_letter).getVisibility());

        SideBar sideBar = activity.findViewById(R.id.tutu_select_country_side_bar);
        float y = sideBar.getHeight() * (Arrays.asList(SideBar.LETTERS).indexOf("I") + 0.5f) / SideBar.LETTERS.length;
        long now = SystemClock.uptimeMillis();
        sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        // Runs pending main-looper work so the hint and the scroll are in place before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView hint = activity.findViewById(R.id.tutu_select_country_side_bar_hint);
        assertEquals("I", hint.getText().toString());
        // The first visible position, looked up in the sorted names, must be India, which means
        // the list jumped to the first country under I.
        int first = ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
        assertEquals("India", sorted.get(first));
        assertEquals("India", text(list.getChildAt(0), R.id.tutu_country_name));

        sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, y, 0));
        assertEquals(View.GONE, hint.getVisibility());
    }

    @Test
    public void searchingAfterAFailedLoadFindsNothing() {
        // Stopped before the screen is built, so the country request fails and a toast is shown.
        market.server.stop();
        TutuCountryListActivity activity = Robolectric.buildActivity(TutuCountryListActivity.class).setup().get();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        ((EditText) activity.findViewById(R.id.tutu_select_country_search_input)).setText("In");
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.tutu_main_pull_list)).getAdapter().getItemCount());
    }
}
