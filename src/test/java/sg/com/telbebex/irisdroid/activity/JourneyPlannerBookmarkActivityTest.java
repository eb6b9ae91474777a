/*
 * Plans a journey between two stops, bookmarks it from the result screen and reopens it from the
 * saved bookmark, against a StubServer started once for the class. The result screen is built from
 * start and end stops in its intent, and its bookmark button starts the bookmark screen. That
 * screen writes to the bookmark table only once a route name is given. The saved record then feeds
 * the detail screen, which plans the route again and shows an approximate figure.
 */
package sg.com.telbebex.irisdroid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.data.provider.BookmarkJourneyPlanner;
import sg.com.telbebex.irisdroid.data.provider.BusStop;
import sg.com.telbebex.irisdroid.fragment.FakeGoogleMap;
import sg.com.telbebex.irisdroid.stubserver.StubServer;
import sg.com.telbebex.irisdroid.util.DatabaseUtil;

/** A planned journey bookmarked from its result, then planned again from the bookmark. */
@RunWith(RobolectricTestRunner.class)
public class JourneyPlannerBookmarkActivityTest {

    /**
     * BeforeClass runs once before the tests, so every test in the class shares one server.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /**
     * Builds a stop with only a code, description and road set. The screens under test receive
     * these three fields and no coordinates.
     */
    private static BusStop stop(String code, String description, String road) {
        BusStop busStop = new BusStop();
        busStop.setCode(code);
        busStop.setDescription(description);
        busStop.setRoad(road);
        return busStop;
    }

    @Test
    public void bookmarkIsSavedUnderItsNameAndPlannedAgain() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, JourneyPlannerResultActivity.class)
                .putExtra("JourneyPlannerResultStart", stop("09011", "Orchard Stn", "Orchard Rd"))
                .putExtra("JourneyPlannerResultEnd", stop("04221", "Peninsula Plaza", "North Bridge Rd"));
        JourneyPlannerResultActivity result = Robolectric.buildActivity(JourneyPlannerResultActivity.class, intent).setup().get();
        // The bookmark screen is built from the intent the result screen started, so it gets
        // exactly what the result screen put in.
        result.findViewById(R.id.journeyp_result_bookmark_button).performClick();
        JourneyPlannerBookmarkActivity bookmark = Robolectric.buildActivity(JourneyPlannerBookmarkActivity.class,
                shadowOf(result).getNextStartedActivity()).setup().get();

        // Without a name nothing is saved and the screen stays.
        bookmark.findViewById(R.id.journeyp_bookmark_save_button).performClick();
        // The empty table proves the first save, made with no name, wrote nothing.
        assertTrue(DatabaseUtil.getBookmarkJourneyPlannerRecordDatabase(context).isEmpty());
        assertFalse(bookmark.isFinishing());

        ((EditText) bookmark.findViewById(R.id.journeyp_bookmark_route_name_value)).setText("To the mall");
        bookmark.findViewById(R.id.journeyp_bookmark_save_button).performClick();
        assertTrue(bookmark.isFinishing());
        // The record is read back from the database rather than from the screen, and exactly one
        // row must exist, so a duplicate save would fail the count.
        List<BookmarkJourneyPlanner> saved = DatabaseUtil.getBookmarkJourneyPlannerRecordDatabase(context);
        assertEquals(1, saved.size());
        assertEquals("To the mall", saved.get(0).getRouteName());
        // The start is checked by code and the end by description, showing that fields from both
        // stops reached the record.
        assertEquals("09011", saved.get(0).getStartStopCode());
        assertEquals("Peninsula Plaza", saved.get(0).getEndStopDescription());

        // The detail screen is given the saved record itself under the
        // BookmarkJourneyPlannerDetail key.
        BookmarkJourneyPlannerDetailActivity detail = Robolectric.buildActivity(BookmarkJourneyPlannerDetailActivity.class,
                new Intent(context, BookmarkJourneyPlannerDetailActivity.class)
                        .putExtra("BookmarkJourneyPlannerDetail", saved.get(0))).setup().get();
        assertEquals("To the mall", ((TextView) detail.findViewById(R.id.bookmark_journeyp_detail_menu_title)).getText().toString());
        TextView approx = detail.findViewById(R.id.bookmark_journeyp_detail_route_approx);
        // The approx text is filled only after the route is fetched, so the test waits for its
        // "Approx. " prefix. The content layout must then be visible.
        FakeGoogleMap.waitFor(() -> approx.getText().toString().startsWith("Approx. "));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_bookmark_journeyp_detail_content).getVisibility());
    }
}
