/*
 * Drives each bus-cleanliness rating from the nature-of-feedback screen to the thank-you screen.
 * The stub server and the photo permissions are set up before every test. Good and Fair end on the
 * good-day message, while Poor goes through the form, a preview and the slider and ends on the
 * time-support message. The Poor path reuses the static form steps of
 * BusCleanlinessFormActivityTest.
 */
package sg.com.telbebex.irisdroid.activity;

import static org.junit.Assert.assertEquals;
import static sg.com.telbebex.irisdroid.activity.JobDriver.*;

import android.Manifest;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.stubserver.StubServer;

/** Bus cleanliness from the nature-of-feedback screen: Good, Fair and Poor each end in the thank-you. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BusCleanlinessRatingActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    private BusCleanlinessRatingActivity open() throws Exception {
        ContactUsNatureOfFeedbackActivity nature = openContactUs(true);
        nature.findViewById(R.id.contact_us_nature_of_feedback_option_bus_cleanliness).performClick();
        return next(nature, BusCleanlinessRatingActivity.class);
    }

    @Test
    public void goodIsSentAtOnce() throws Exception {
        BusCleanlinessRatingActivity rating = open();
        rating.findViewById(R.id.bus_cleanliness_rating_good).performClick();
        // Good starts the thank-you screen straight away, with no screen in between.
        BusCleanlinessThankYouActivity thanks = next(rating, BusCleanlinessThankYouActivity.class);
        assertEquals(thanks.getString(R.string.bus_cleanliness_thank_you_good_day), text(thanks, R.id.bus_cleanliness_thank_you_content));
    }

    @Test
    public void fairIsSentWithItsChoice() throws Exception {
        BusCleanlinessRatingActivity rating = open();
        rating.findViewById(R.id.bus_cleanliness_rating_fair).performClick();
        BusCleanlinessRatingFairActivity fair = next(rating, BusCleanlinessRatingFairActivity.class);
        // The Fair screen needs one answer before it moves on; No is the one picked here.
        fair.findViewById(R.id.bus_cleanliness_no_button).performClick();
        BusCleanlinessThankYouActivity thanks = next(fair, BusCleanlinessThankYouActivity.class);
        assertEquals(thanks.getString(R.string.bus_cleanliness_thank_you_good_day), text(thanks, R.id.bus_cleanliness_thank_you_content));
    }

    @Test
    public void poorIsSentWithTheFormAndItsPhotos() throws Exception {
        BusCleanlinessFormActivity form = BusCleanlinessFormActivityTest.open();
        BusCleanlinessFormActivityTest.fill(form, "3001A");
        BusCleanlinessFormActivityTest.addPhoto(form);
        // One camera photo and one gallery photo are added, which gives the two images counted on
        // the preview.
        BusCleanlinessFormActivityTest.pickPhoto(form);
        form.findViewById(R.id.bus_cleanliness_next_button).performClick();

        BusCleanlinessPreviewActivity preview = next(form, BusCleanlinessPreviewActivity.class);
        // fill() selects the second prefix entry and types "3001A", and the preview joins them as
        // "SBS3001A".
        assertEquals("SBS3001A", text(preview, R.id.bus_cleanliness_preview_bus_reg_value_text_view));
        assertEquals(2, ((RecyclerView) preview.findViewById(R.id.bus_cleanliness_preview_img_recycler_view)).getAdapter().getItemCount());
        // The slider on the preview is what sends the report.
        slide(preview.findViewById(R.id.ios_slider));
        BusCleanlinessThankYouActivity thanks = next(preview, BusCleanlinessThankYouActivity.class);
        assertEquals(thanks.getString(R.string.bus_cleanliness_thank_you_time_support), text(thanks, R.id.bus_cleanliness_thank_you_content));
    }
}
