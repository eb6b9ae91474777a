/*
 * Tests the form behind the Poor bus-cleanliness rating, reached through Contact Us, using the
 * shared steps of JobDriver. The static helpers open(), fill(), addPhoto() and pickPhoto() are
 * also called by the rating test, so they must keep working from another class. Photos are real
 * bitmaps written to files, which is why the class runs under native graphics mode. A photo
 * reaches the form either as a camera file at the path the form set, or as a gallery data URI.
 */
package sg.com.telbebex.irisdroid.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sg.com.telbebex.irisdroid.activity.JobDriver.*;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import sg.com.telbebex.irisdroid.R;

/** The Poor rating's form: what stops it, and the three-photo limit. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BusCleanlinessFormActivityTest {

    @Before
    public void setUp() throws Exception {
        // Storage and camera permissions are granted before each test, so the photo steps do not
        // depend on a runtime grant.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** Today, now, service 7 picked from the suggestions, its first direction and stop, SBS + number, comments. */
    static void fill(BusCleanlinessFormActivity form, String number) {
        // The prefix dropdown is filled after the screen opens. The wait for more than one entry
        // lets the later select of index 1 find the second entry.
        waitFor(() -> ((Spinner) form.findViewById(R.id.bus_cleanliness_form_prefix_dropdown)).getCount() > 1);
        // Pressing the positive button without changing the picker accepts the date and time it
        // opens with, which gives today and now.
        form.findViewById(R.id.bus_cleanliness_form_report_date_button).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        form.findViewById(R.id.bus_cleanliness_form_report_time_pick_button).performClick();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        AutoCompleteTextView service = form.findViewById(R.id.bus_cleanliness_form_search_value);
        service.setText("7");
        waitFor(() -> service.getAdapter().getCount() > 0);
        // A ListView is built over the field's own adapter, and the item-click listener is called
        // with position 0. This acts as a tap on the first suggestion without opening the popup.
        ListView suggestions = new ListView(form);
        suggestions.setAdapter(service.getAdapter());
        service.getOnItemClickListener().onItemClick(suggestions, null, 0, 0);
        select(form, R.id.bus_cleanliness_form_direction_dropdown, 1);
        // The stops load only once a direction is chosen, so the wait comes before index 1 is
        // selected.
        waitFor(() -> ((Spinner) form.findViewById(R.id.bus_cleanliness_bus_stop_no_dropdown)).getCount() > 1);
        select(form, R.id.bus_cleanliness_bus_stop_no_dropdown, 1);

        select(form, R.id.bus_cleanliness_form_prefix_dropdown, 1);
        type(form, R.id.bus_cleanliness_form_bus_reg_input, number);
        type(form, R.id.bus_cleanliness_form_comments_input, "Litter on the upper deck");
    }

    /** Adds one photo as the camera would take it. */
    static void addPhoto(BusCleanlinessFormActivity form) throws Exception {
        Intent chooser = openPicker(form);
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // The camera path writes its picture to currentPhotoPath, set when the picker opened. The
        // result therefore carries no data, only RESULT_OK. The picture here is a 40×30 red JPEG.
        try (FileOutputStream out = new FileOutputStream(form.currentPhotoPath)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, null);
        idle();
    }

    /** Taps the add button: the chooser of camera and gallery opens. */
    private static Intent openPicker(BusCleanlinessFormActivity form) throws Exception {
        // FileProvider keeps the first test's files folder; each Robolectric test has its own.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field of FileProvider, so it can only be cleared through
        // reflection with access turned on.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        form.findViewById(R.id.bus_cleanliness_form_img_add_button).performClick();
        // Taking the started intent consumes it, and the result sent back later is matched against
        // that intent.
        return shadowOf(form).getNextStartedActivity();
    }

    /** Adds one photo as the gallery picker hands it back: its data URI, no extras. */
    static void pickPhoto(BusCleanlinessFormActivity form) throws Exception {
        Intent chooser = openPicker(form);
        // The file goes in the cache dir and differs in size, colour and format from the camera
        // photo. The gallery path hands back its URI as the result's data.
        File picked = new File(form.getCacheDir(), "picked.png");
        Bitmap photo = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        idle();
    }

    /** Contact Us, Bus, Bus Cleanliness, Poor. */
    static BusCleanlinessFormActivity open() throws Exception {
        ContactUsNatureOfFeedbackActivity nature = openContactUs(true);
        nature.findViewById(R.id.contact_us_nature_of_feedback_option_bus_cleanliness).performClick();
        BusCleanlinessRatingActivity rating = next(nature, BusCleanlinessRatingActivity.class);
        rating.findViewById(R.id.bus_cleanliness_rating_poor).performClick();
        return next(rating, BusCleanlinessFormActivity.class);
    }

    @Test
    public void missingFieldOrUnknownRegistrationStopsTheForm() throws Exception {
        BusCleanlinessFormActivity form = open();
        // Next on an untouched form shows the date and comments errors and starts nothing.
        form.findViewById(R.id.bus_cleanliness_next_button).performClick();
        assertTrue(shown(form, R.id.bus_cleanliness_form_date_error_text_view));
        assertTrue(shown(form, R.id.bus_cleanliness_form_comments_error_text_view));
        assertNull(shadowOf(form).getNextStartedActivity());

        // "9999X" passes the other checks. Its error appears only after waiting, so the
        // registration check finishes later than the tap. idle() then lets any late start be
        // recorded before the null check.
        fill(form, "9999X");
        form.findViewById(R.id.bus_cleanliness_next_button).performClick();
        waitFor(() -> shown(form, R.id.bus_cleanliness_form_bus_reg_error_text_view));
        idle();
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void aFourthPhotoCannotBeAddedAndAPhotoCanBeViewedAndRemoved() throws Exception {
        BusCleanlinessFormActivity form = open();
        // Three photos reach the limit, so the add button turns off.
        for (int i = 0; i < 3; i++) {
            addPhoto(form);
        }
        assertFalse(form.findViewById(R.id.bus_cleanliness_form_img_add_button).isEnabled());

        RecyclerView photos = form.findViewById(R.id.bus_cleanliness_form_img_recycler_view);
        photos.getChildAt(0).findViewById(R.id.bus_cleanliness_img_view).performClick();
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer.isShowing());
        viewer.findViewById(R.id.dialog_bus_cleanliness_image_close_button).performClick();

        // Removing one photo leaves two, which turns the add button back on.
        photos.getChildAt(0).findViewById(R.id.bus_cleanliness_img_remove_icon).performClick();
        idle();
        assertTrue(form.findViewById(R.id.bus_cleanliness_form_img_add_button).isEnabled());
    }
}
