/*
 * Hosts the wallpaper grid fragment against the rule's market server. It checks the channel row
 * and the wallpaper cells, checks that a refresh brings in a newly added channel, and follows a
 * channel into its wallpaper special screen. It ends with a special screen built without extras,
 * which must close with an error toast.
 */
package com.bratavio.rabbit.app.ui.main.home;

import static com.bratavio.rabbit.MarketServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bratavio.rabbit.MarketServerRule;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.market.activity.TutuWallpaperSpecialActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Wallpapers: the grid with its channel row, a wallpaper special, and a special without id.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperListFragmentTest {

    @Rule
    public MarketServerRule market = new MarketServerRule();

    /**
     * The application is used only for the expected error text.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void gridLoadsChannelsAndWallpapersAndAChannelOpensItsSpecial() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().visible().get();
        WallpaperListFragment fragment = WallpaperListFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView grid = fragment.getView().findViewById(R.id.tutu_main_pull_list);
        // The channel row and the eight wallpapers; all are loaded, so no load-more footer.
        waitFor(() -> grid.getAdapter().getItemCount() == 9);
        // The grid's view types are layout resource ids: position 0 is the channel row, and 1 to 8
        // are wallpaper cells.
        assertEquals(R.layout.tutu_landscape_scroll_channel_layout, grid.getAdapter().getItemViewType(0));
        assertEquals(R.layout.tutu_wallpaper_grid_item_layout, grid.getAdapter().getItemViewType(8));
        RecyclerView channels = fragment.getView().findViewById(R.id.tutu_landscape_channel_recyclerView);
        assertEquals(3, channels.getAdapter().getItemCount());

        // A refresh binds the same row view with the new answer's channels.
        market.server.data.table("wallpaper_specials").put(new JSONObject().put("specialId", "4").put("title", "Forests"));
        // The channels reference was taken before the refresh. A count of 4 on that same object
        // shows the existing row was bound again with the added fifth-table row, "Forests".
        fragment.onRefreshBegin(fragment.getView().findViewById(R.id.tutu_main_refresh_view));
        waitFor(() -> channels.getAdapter().getItemCount() == 4);

        // Child 1 is the second channel, whose special the assertions below expect to be "Oceans".
        channels.getChildAt(1).performClick();
        Intent special = shadowOf(host).getNextStartedActivity();
        // The special screen is built from the intent the grid's host started. Its title and
        // description come from the server once the load answers.
        TutuWallpaperSpecialActivity activity = Robolectric.buildActivity(TutuWallpaperSpecialActivity.class, special).setup().visible().get();
        RecyclerView pictures = activity.findViewById(R.id.tutu_main_pull_list);
        waitFor(() -> "Oceans".equals(((TextView) activity.findViewById(R.id.tutu_wallpaper_special_name)).getText().toString()));
        assertEquals("Waves and beaches.", ((TextView) activity.findViewById(R.id.tutu_wallpaper_special_desc)).getText().toString());
        // The header and the three wallpapers of the special.
        assertEquals(4, pictures.getAdapter().getItemCount());

        // Built without an intent extra, the screen has no special id. It finishes during setup
        // and toasts app_error.
        TutuWallpaperSpecialActivity missing = Robolectric.buildActivity(TutuWallpaperSpecialActivity.class).setup().get();
        assertTrue(missing.isFinishing());
        assertEquals(app.getString(R.string.app_error), ShadowToast.getTextOfLatestToast());
    }
}
