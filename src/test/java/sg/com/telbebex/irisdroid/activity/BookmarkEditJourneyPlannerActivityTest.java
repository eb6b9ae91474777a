/*
 * Drives the edit screen of a saved journey twice against the test database. The first visit
 * stores one journey, renames it and saves it. The second visit opens that record again and
 * deletes it through the confirmation dialog. Each visit goes through open(), which rereads the
 * table, so the second visit sees the renamed record.
 */
package sg.com.telbebex.irisdroid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.constant.IntentKey;
import sg.com.telbebex.irisdroid.data.provider.BookmarkJourneyPlanner;
import sg.com.telbebex.irisdroid.util.DatabaseUtil;

/** Job: a saved journey is renamed, then deleted after the confirmation. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkEditJourneyPlannerActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Activity open() {
        // The list is read afresh on each call and index 0 is taken, so at least one journey must
        // already be stored; on an empty table get(0) throws.
        BookmarkJourneyPlanner saved = DatabaseUtil.getBookmarkJourneyPlannerRecordDatabase(app).get(0);
        Intent intent = new Intent(app, BookmarkEditJourneyPlannerActivity.class)
                .putExtra(IntentKey.BookmarkEditJourneyPlanner, saved);
        // setup() takes the activity through create, start and resume, so the fields are already
        // filled from the extra when the asserts read them.
        return Robolectric.buildActivity(BookmarkEditJourneyPlannerActivity.class, intent).setup().get();
    }

    @Test
    public void savedJourneyIsRenamedThenDeleted() {
        DatabaseUtil.addBookmarkJourneyPlannerRecordDatabase(app, "Work", "09011", "Orchard Stn", "Orchard Rd",
                "04121", "Raffles Hotel", "Bras Basah Rd");

        Activity activity = open();
        EditText name = activity.findViewById(R.id.bookmark_edit_journeyp_route_name_value);
        assertEquals("Work", name.getText().toString());
        // The end field joins the last two values given to the add with ", ", so "Raffles Hotel"
        // and "Bras Basah Rd" show as "Raffles Hotel, Bras Basah Rd".
        assertEquals("Raffles Hotel, Bras Basah Rd",
                ((TextView) activity.findViewById(R.id.bookmark_edit_journeyp_end_value)).getText().toString());
        name.setText("Office");
        activity.findViewById(R.id.bookmark_edit_journeyp_done_button).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The count staying at 1 shows that Done updates the stored row rather than adding a
        // second one.
        List<BookmarkJourneyPlanner> journeys = DatabaseUtil.getBookmarkJourneyPlannerRecordDatabase(app);
        assertEquals(1, journeys.size());
        assertEquals("Office", journeys.get(0).getRouteName());

        // A new activity is built because the first one is already finishing; it loads the renamed
        // record.
        activity = open();
        activity.findViewById(R.id.bookmark_edit_journeyp_delete_button).performClick();
        // The delete button by itself only shows the dialog, so the row is still there until OK is
        // pressed.
        assertEquals(1, DatabaseUtil.getBookmarkJourneyPlannerRecordDatabase(app).size());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_ok_button_default).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(DatabaseUtil.getBookmarkJourneyPlannerRecordDatabase(app).isEmpty());
    }
}
