/*
 * Exercises the personal-information page of the user centre against the in-process market server,
 * logged in as alice (userId 1001). open builds the activity with type 2 and runs pending
 * main-looper work; openLoaded also advances the clock past the delayed load and waits for the
 * name row. Each edit goes through a dialog reached with ShadowDialog.getLatestDialog, and the
 * result is checked both in the row text and in the server's stored profile or account. Results
 * from other activities (country list, gallery, crop, camera) are handed back by hand with
 * receiveResult.
 */
package com.bratavio.rabbit.app.ui.user;

import static com.bratavio.rabbit.MarketServerRule.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratavio.rabbit.MarketServerRule;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.user.TutuUserManager;
import com.bratavio.rabbit.market.activity.TutuCountryListActivity;
import com.bratavio.rabbit.market.activity.TutuUserCenterActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;

/**
 * Personal information, opened from the drawer header as TutuUserCenterActivity type 2.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalInformationFragmentTest {

    @Rule
    public MarketServerRule market = new MarketServerRule();

    /**
     * Logs in before building the activity, so the page sees alice's session from its first start.
     */
    private TutuUserCenterActivity open() {
        MarketServerRule.logIn("alice", "alice-pass");
        // The type extra 2 selects the personal-information page; without a type the activity
        // shows the user centre instead.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TutuUserCenterActivity.class).putExtra("type", 2);
        TutuUserCenterActivity activity = Robolectric.buildActivity(TutuUserCenterActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Opens the page and waits for its load, which starts 200 ms after the page is shown. */
    private TutuUserCenterActivity openLoaded() {
        TutuUserCenterActivity activity = open();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The name row reading Alice is the sign that the server response has been applied, so
        // later rows are read only after it.
        waitFor(() -> "Alice".equals(row(activity, R.id.personal_information_user_name)));
        return activity;
    }

    /**
     * Each row is an included item layout, so its value is read from the shared content TextView
     * inside the view with the given id.
     */
    private static String row(Activity activity, int id) {
        return ((TextView) activity.findViewById(id).findViewById(R.id.tutu_user_center_click_item_content)).getText().toString();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Always acts on the most recent dialog, so it must be called right after the click that
     * opened that dialog.
     */
    private static void clickInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Re-reads alice's profile row from the server data on each call, so assertions see values
     * written by earlier edits.
     */
    private JSONObject profile() {
        return market.server.data.find("profiles", "userId", "1001");
    }

    @Test
    public void loadsThenSavesNameGenderBirthdayAndCountry() throws Exception {
        TutuUserCenterActivity activity = openLoaded();
        assertEquals("Canada", row(activity, R.id.personal_information_country));
        assertEquals(activity.getString(R.string.gender_woman), row(activity, R.id.personal_information_gender));
        // The birthday is shown without zero padding: 14 May 1992 reads 1992-5-14.
        assertEquals("1992-5-14", row(activity, R.id.personal_information_birthday));

        click(activity, R.id.personal_information_user_name);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.tutu_dialog_edit)).setText("Alice Cooper");
        clickInDialog(R.id.tutu_dialog_confirm);
        waitFor(() -> "Alice Cooper".equals(row(activity, R.id.personal_information_user_name)));
        // The new name is stored on the account row rather than the profile, and the user
        // manager's name is updated as well.
        assertEquals("Alice Cooper", market.server.data.find("accounts", "userId", "1001").getString("tutuName"));
        assertEquals("Alice Cooper", TutuUserManager.getTutuUserManager().getUserName());

        click(activity, R.id.personal_information_gender);
        // Choice 1 in the gender dialog gives the man label and is stored as gender 1; the
        // starting profile has 2, shown as woman.
        clickInDialog(R.id.tutu_dialog_choice_1);
        waitFor(() -> activity.getString(R.string.gender_man).equals(row(activity, R.id.personal_information_gender)));
        assertEquals(1, profile().getInt("gender"));

        click(activity, R.id.personal_information_birthday);
        ((DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.tutu_date_picker_date)).updateDate(1990, 0, 2);
        clickInDialog(R.id.tutu_date_picker_ensure);
        waitFor(() -> "1990-1-2".equals(row(activity, R.id.personal_information_birthday)));
        // On the server only the year is checked, stored as the string birthYear.
        assertEquals("1990", profile().getString("birthYear"));

        // The country list is started for result; its picked row is handed back as a device would.
        click(activity, R.id.personal_information_country);
        // The click starts the country list for a result; the shadow records that intent instead
        // of launching anything.
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The country activity is built from the recorded intent so it receives the same extras as
        // a real launch.
        TutuCountryListActivity countries = Robolectric.buildActivity(TutuCountryListActivity.class, started.intent).setup().get();
        RecyclerView list = countries.findViewById(R.id.tutu_main_pull_list);
        // Rows load asynchronously; more than two children must exist before the third row, index
        // 2, can be clicked, and in this data that row is Brazil.
        waitFor(() -> list.getChildCount() > 2);
        list.getChildAt(2).findViewById(R.id.tutu_country_item_click_view).performClick();
        // The country activity's result code and intent are passed back to the page, which then
        // shows and saves the country.
        shadowOf(activity).receiveResult(started.intent, shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());
        waitFor(() -> "Brazil".equals(row(activity, R.id.personal_information_country)));
        assertEquals("Brazil", profile().getString("country"));
    }

    @Test
    public void avatarFromGalleryOrCameraIsCroppedAndUploaded() throws Exception {
        TutuUserCenterActivity activity = openLoaded();
        // Tapping the avatar opens the dialog that offers the gallery or the camera.
        click(activity, R.id.tutu_personal_information_user_icon_view);
        clickInDialog(R.id.tutu_dialog_select_picture);
        // The gallery is a pick intent started for a result, and the chosen image comes back as
        // the result's data Uri.
        IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));

        // A successful pick starts the crop action on the very Uri that was picked.
        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(picked, crop.intent.getData());
        // The crop result carries a Bitmap in the data extra, here 300 by 300 pixels.
        Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

        // The expected icon is the server's files path for avatar-1001-0.jpg; the wait ends once
        // the selected account carries that address.
        String iconAddress = market.server.getAddress() + "files/avatar-1001-0.jpg";
        waitFor(() -> iconAddress.equals(TutuUserManager.getTutuUserManager().getSelectedAccount().getUserIcon()));
        // The page writes the cropped image to a cache file whose name starts with head_; its
        // bytes must equal the base64 data the server stored for the upload.
        File cut = activity.getCacheDir().listFiles((dir, name) -> name.startsWith("head_"))[0];
        String uploaded = market.server.data.find("uploads", "name", "avatar-1001-0.jpg").getString("data");
        assertArrayEquals(Files.readAllBytes(cut.toPath()), Base64.getDecoder().decode(uploaded));

        // The camera writes its picture where it is told; the crop is then asked for that file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(activity, R.id.tutu_personal_information_user_icon_view);
        clickInDialog(R.id.tutu_dialog_take_picture);
        IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // A cancelled camera asks for no crop.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        // No further activity was started, so no crop was asked for.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        click(activity, R.id.tutu_personal_information_user_icon_view);
        clickInDialog(R.id.tutu_dialog_take_picture);
        camera = shadowOf(activity).getNextStartedActivityForResult();
        // The camera returns no intent because its picture goes to the EXTRA_OUTPUT Uri given in
        // the launch intent.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop request must name that same output Uri as its data.
        assertEquals(output, shadowOf(activity).getNextStartedActivityForResult().intent.getData());
    }

    @Test
    public void genderOrBirthdayBeforeTheLoadIsRefused() throws Exception {
        // open does not advance the clock past the 200 ms delay, so the profile is not yet loaded
        // when the rows are clicked.
        TutuUserCenterActivity activity = open();
        String failed = activity.getString(R.string.get_personal_information_failed);
        click(activity, R.id.personal_information_gender);
        // The gender click yields the load-failed toast.
        assertEquals(failed, ShadowToast.getTextOfLatestToast());

        // Clearing the toasts makes the next assertion see a new toast, not the one left by the
        // gender click.
        ShadowToast.reset();
        click(activity, R.id.personal_information_birthday);
        // The birthday dialog still opens; it is the confirm that is refused.
        clickInDialog(R.id.tutu_date_picker_ensure);
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        // The server profile keeps its starting values, birthYear 1992 and gender 2, so neither
        // edit reached it.
        assertEquals("1992", profile().getString("birthYear"));
        assertEquals(2, profile().getInt("gender"));
    }
}
