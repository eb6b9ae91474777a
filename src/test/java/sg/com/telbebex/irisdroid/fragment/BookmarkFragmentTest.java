/*
 * Seeds the bookmark tables through DatabaseUtil, opens the Bookmarks page from MenuDrawerActivity
 * and checks its three lists: stops, services with live arrivals, and saved journeys. The
 * StubServer starts once for the class, and each test fixes the clock and has it put back
 * afterwards. The main looper is idled by hand so that posted work and replies are applied before
 * each check. The helpers send real touch events, take the next started intent and press the
 * delete dialog's OK. A record is removed only after OK, and then both the database and the list
 * adapter must shrink.
 */
package sg.com.telbebex.irisdroid.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Clock;
import java.time.Duration;
import java.time.Instant;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.activity.BookmarkEditServiceStopActivity;
import sg.com.telbebex.irisdroid.activity.BookmarkJourneyPlannerDetailActivity;
import sg.com.telbebex.irisdroid.activity.BusStopActivity;
import sg.com.telbebex.irisdroid.activity.MenuDrawerActivity;
import sg.com.telbebex.irisdroid.constant.IntentKey;
import sg.com.telbebex.irisdroid.constant.PageKey;
import sg.com.telbebex.irisdroid.data.provider.Bookmark;
import sg.com.telbebex.irisdroid.data.provider.BookmarkJourneyPlanner;
import sg.com.telbebex.irisdroid.stubserver.StubServer;
import sg.com.telbebex.irisdroid.util.DatabaseUtil;

/** Job: Bookmarks from the menu lists stops, services with arrivals and journeys; delete after OK. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkFragmentTest {

    /**
     * An instance field, so each test gets the application of its own Robolectric run.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @After
    public void resetClock() throws Exception {
        StubServer.setClock(Clock.system(StubServer.SG));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void tap(View view) {
        // Down and up use the same point inside the view, 20 ms apart, which is short enough to
        // count as a click and not a long press.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    private static Intent opened(MenuDrawerActivity activity, Class<?> type) {
        // Idling 200 ms of looper time lets delayed click handling run before the intent is read;
        // getNextStartedActivity also removes it, so each call sees the next one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void confirmDelete() {
        // Acts on the most recent dialog, so it must be called right after the tap that opened
        // that dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_ok_button_default).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsSavedBookmarksWithArrivalsAndDeletesAfterConfirmation() throws Exception {
        // In SG time this instant is 09:00, the hour the arrival comment below relies on.
        StubServer.setClock(Clock.fixed(Instant.parse("2026-12-14T01:00:00Z"), StubServer.SG));
        // A BookmarkBusStop first argument makes a stop bookmark, while the service number 7 makes
        // a service-at-stop bookmark; they land in different lists.
        DatabaseUtil.addBookmarkRecordDatabase(app, new Bookmark("BookmarkBusStop", "09011", "Orchard Stn", "Orchard Rd", ""));
        DatabaseUtil.addBookmarkRecordDatabase(app, new Bookmark("7", "09031", "Dhoby Ghaut Stn", "Orchard Rd", "1"));
        DatabaseUtil.addBookmarkJourneyPlannerRecordDatabase(app, "Work", "09011", "Orchard Stn", "Orchard Rd",
                "04121", "Raffles Hotel", "Bras Basah Rd");

        MenuDrawerActivity activity = Robolectric.buildActivity(MenuDrawerActivity.class).setup().get();
        activity.onMenuSelected(PageKey.BOOKMARKS, false);
        shadowOf(Looper.getMainLooper()).idle();
        View page = activity.getSupportFragmentManager().findFragmentByTag(PageKey.BOOKMARKS_TAG).getView();
        ListView stops = page.findViewById(R.id.bookmark_stop_listview);
        ListView services = page.findViewById(R.id.bookmark_service_stop_listview);
        ListView journeys = page.findViewById(R.id.bookmark_journeyp_listview);

        // Only the BookmarkBusStop row counts in the stop list; the service bookmark does not.
        assertEquals(1, stops.getAdapter().getCount());
        assertEquals("09011 - Orchard Stn", text(stops.getChildAt(0), R.id.bookmark_stop_item_label_code));
        assertEquals("Work", text(journeys.getChildAt(0), R.id.bookmark_journeyp_route_name_value));
        // Arrivals come from the stub server's timetable for service 7 at 09:00 on a Monday.
        long end = System.currentTimeMillis() + 15000;
        // Loops while the service row's progress bar shows, for at most 15 s, stepping the looper
        // so the arrival reply can land. When time runs out the loop just ends, and the assertions
        // below fail instead.
        while (services.getChildAt(0).findViewById(R.id.bookmark_service_stop_item_progress_bar).getVisibility() == View.VISIBLE
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        View service = services.getChildAt(0);
        assertEquals("7", text(service, R.id.bookmark_service_stop_item_serviceNo));
        // Both ETA fields must differ from the bus_condition_third string, so each one shows a
        // real arrival.
        String none = app.getString(R.string.bus_condition_third);
        assertNotEquals(none, text(service, R.id.bookmark_service_stop_item_eta_nextbus));
        assertNotEquals(none, text(service, R.id.bookmark_service_stop_item_eta_subsequentbus));

        // Edit opens the service bookmark's edit screen; a tap on a stop or a journey opens it.
        tap(service.findViewById(R.id.bookmark_service_stop_edit_button));
        // The edit screen receives the whole Bookmark as a Parcelable extra, from which the
        // service number is read.
        assertEquals("7", opened(activity, BookmarkEditServiceStopActivity.class)
                .<Bookmark>getParcelableExtra(IntentKey.BookmarkEditServiceStop).getServiceNo());
        tap(stops.getChildAt(0));
        assertEquals("09011", opened(activity, BusStopActivity.class).getStringExtra("BusStopCode"));
        tap(journeys.getChildAt(0));
        assertEquals("Work", opened(activity, BookmarkJourneyPlannerDetailActivity.class)
                .<BookmarkJourneyPlanner>getParcelableExtra(IntentKey.BookmarkJourneyPlannerDetail).getRouteName());

        tap(service.findViewById(R.id.bookmark_service_stop_delete_button));
        // The tap alone deletes nothing: the record stays until the dialog is confirmed.
        assertEquals(1, DatabaseUtil.getBookmarkServiceStopRecordDatabase(app).size());
        confirmDelete();
        assertTrue(DatabaseUtil.getBookmarkServiceStopRecordDatabase(app).isEmpty());
        assertEquals(0, services.getAdapter().getCount());
        // Removing the service bookmark leaves the stop bookmark in place.
        assertEquals(1, stops.getAdapter().getCount());

        // The journey is deleted through the same confirm step, via its own delete button.
        tap(journeys.getChildAt(0).findViewById(R.id.bookmark_journeyp_delete_button));
        confirmDelete();
        assertTrue(DatabaseUtil.getBookmarkJourneyPlannerRecordDatabase(app).isEmpty());
        assertEquals(0, journeys.getAdapter().getCount());
    }
}
