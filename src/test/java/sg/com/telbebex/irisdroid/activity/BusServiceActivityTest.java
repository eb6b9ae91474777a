/*
 * Checks that swiping a stop row on the service screen bookmarks that service at that stop. The
 * swipe is built from raw touch events. The service passed in carries only a number and a
 * direction, and its stops come from the stub server.
 */
package sg.com.telbebex.irisdroid.activity;

import static org.junit.Assert.assertEquals;
import static sg.com.telbebex.irisdroid.fragment.BusFragmentTest.waitFor;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.data.provider.Bookmark;
import sg.com.telbebex.irisdroid.data.provider.BusService;
import sg.com.telbebex.irisdroid.stubserver.StubServer;
import sg.com.telbebex.irisdroid.util.DatabaseUtil;

@RunWith(RobolectricTestRunner.class)
public class BusServiceActivityTest {

    public static void swipeLeft(View row) {
        // The events share one down time and run 20 ms apart. The finger moves from x=300 through
        // 160 to 20 at y=50, a drag of 280 px to the left.
        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 300, 50, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, 160, 50, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, 20, 50, 0));
    }

    /** Swiping a stop of service 14 (direction 2) bookmarks the service there, once. */
    @Test
    public void swipeBookmarksTheServiceAtThatStopOnce() throws Exception {
        StubServer.start();
        BusService busService = new BusService();
        busService.serviceNo = "14";
        busService.direction = "2";
        // Only serviceNo and direction are set on the extra, so the stop list is built from those
        // two fields.
        BusServiceActivity service = Robolectric.buildActivity(BusServiceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BusServiceActivity.class).putExtra("BusService", busService)).setup().get();
        ListView stops = service.findViewById(R.id.bus_service_stop_listview);
        waitFor(() -> stops.getAdapter().getCount() == 5);

        // This row is built through the adapter and is not one of the ListView's own children, so
        // the swipe is dispatched to it directly.
        View row = stops.getAdapter().getView(1, null, stops);
        swipeLeft(row);
        assertEquals(View.VISIBLE, row.findViewById(R.id.layout_bus_stop_bookmark).getVisibility());
        // A fresh view of the same row is swiped a second time. The single record checked below
        // shows two swipes still leave one bookmark.
        swipeLeft(stops.getAdapter().getView(1, null, stops));

        List<Bookmark> bookmarks = DatabaseUtil.getBookmarkServiceStopRecordDatabase(service);
        assertEquals(1, bookmarks.size());
        assertEquals("14", bookmarks.get(0).getServiceNo());
        // Row 1 of service 14's direction 2 is stop 04229.
        assertEquals("04229", bookmarks.get(0).getBusStopCode());
        assertEquals("2", bookmarks.get(0).getDirection());
    }
}
