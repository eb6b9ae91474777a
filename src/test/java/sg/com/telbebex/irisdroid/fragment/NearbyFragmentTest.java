/*
 * Robolectric tests of the Nearby page. They cover the stop list ordered by distance, its radius
 * seek bar, text filter and pull-to-refresh, and the bicycle counts for a chosen radius. They also
 * cover opening a stop, swipe-to-bookmark and the map. Before each test the stub server's clock is
 * fixed, the location set, the page opened and the eight stops in the starting radius awaited;
 * afterwards the clock goes back to the system one. The list has header views, so codes unwraps
 * the adapter and row skips the headers. The local waitFor advances simulated time, so delayed
 * posts run.
 */
package sg.com.telbebex.irisdroid.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Clock;
import java.time.Duration;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import sg.com.telbebex.irisdroid.IrisApp;
import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.activity.BusStopActivity;
import sg.com.telbebex.irisdroid.activity.MapActivity;
import sg.com.telbebex.irisdroid.activity.MenuDrawerActivity;
import sg.com.telbebex.irisdroid.adapter.BusStopNearbyAdapter;
import sg.com.telbebex.irisdroid.constant.PageKey;
import sg.com.telbebex.irisdroid.data.model.anywheel.AnyWheelRadiusItem;
import sg.com.telbebex.irisdroid.data.provider.BusStop;
import sg.com.telbebex.irisdroid.stubserver.StubServer;

/** Nearby from the menu, at a set location near City Hall, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class NearbyFragmentTest {

    private MenuDrawerActivity activity;
    private View nearby;
    private ListView list;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void openNearby() throws Exception {
        // The stub server answers as of a fixed time until resetClock restores the system clock.
        StubServer.setClock(Clock.fixed(ZonedDateTime.of(2026, 12, 14, 10, 0, 0, 0, StubServer.SG).toInstant(), StubServer.SG));
        IrisApp.setLatitude(1.2937);
        IrisApp.setLongitude(103.853);
        activity = Robolectric.buildActivity(MenuDrawerActivity.class).setup().get();
        activity.onMenuSelected(PageKey.NEARBY, false);
        shadowOf(Looper.getMainLooper()).idle();
        nearby = activity.getSupportFragmentManager().findFragmentByTag(PageKey.NEARBY_TAG).getView();
        list = nearby.findViewById(R.id.nearby_stops_listview);
        // Eight stops lie within the starting radius of this location.
        waitFor(() -> codes().size() == 8);
    }

    @After
    public void resetClock() throws Exception {
        StubServer.setClock(Clock.system(StubServer.SG));
    }

    private List<String> codes() {
        List<String> codes = new ArrayList<>();
        // Reads the stop codes, in list order, from the adapter wrapped by the header adapter.
        for (BusStop stop : ((BusStopNearbyAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getItemList()) {
            codes.add(stop.getCode());
        }
        return codes;
    }

    /** Runs the main looper, its delayed posts included, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 300 passes, each moving the main looper's clock on by 100 ms so that delayed
        // posts run. That is about 30 s of simulated time and 6 s of sleeping before the final
        // assert fails.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("timed out waiting", condition.getAsBoolean());
    }

    private void release(SeekBar seekBar, int progress) {
        seekBar.setProgress(progress);
        ((SeekBar.OnSeekBarChangeListener) shadowOf(seekBar).getOnSeekBarChangeListener()).onStopTrackingTouch(seekBar);
    }

    private View row(int position) {
        // ListView creates child views only during layout; a 480 by 2000 px layout holds the rows
        // these tests read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        // Children are counted from the top with headers first, so position 0 is at index
        // getHeaderViewsCount(); this holds while the list is scrolled to the top.
        return list.getChildAt(position + list.getHeaderViewsCount());
    }

    /**
     * Sends down, a move to the midpoint and up along y = 10; equal x values make a tap, and 400
     * to 20 makes a 380 px swipe left.
     */
    private static void touch(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    @Test
    public void listsStopsWithinTheRadiusNearestFirstFiltersAndRefreshes() throws Exception {
        // Stops are listed nearest first, eight of them at the starting radius.
        assertEquals(Arrays.asList("04211", "04219", "04121", "04129", "04229", "04221", "04119", "04111"), codes());
        SeekBar seekBar = nearby.findViewById(R.id.nearby_seekbar);
        // Progress 10 keeps the six nearest; progress 90 brings the count to ten, with 03011 last
        // and farthest.
        release(seekBar, 10);
        waitFor(() -> codes().size() == 6);
        assertEquals(Arrays.asList("04211", "04219", "04121", "04129", "04229", "04221"), codes());
        release(seekBar, 90);
        waitFor(() -> codes().size() == 10);
        assertEquals("03011", codes().get(9));

        ((EditText) nearby.findViewById(R.id.nearby_search_stops_edittext)).setText("042");
        waitFor(() -> codes().size() == 4);
        assertEquals(Arrays.asList("04211", "04219", "04229", "04221"), codes());
        ((EditText) nearby.findViewById(R.id.nearby_search_stops_edittext)).setText("");
        waitFor(() -> codes().size() == 10);

        // Pulling the list down asks again, from where the user now stands.
        IrisApp.setLatitude(1.304);
        IrisApp.setLongitude(103.8319);
        long t = SystemClock.uptimeMillis();
        // A 600 px downward drag, from y 10 to 610 in two moves, triggers the refresh.
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 310, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 50, 610, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 50, 610, 0));
        // From the new location only 09011 and 09019 are listed.
        waitFor(() -> codes().equals(Arrays.asList("09011", "09019")));
    }

    @Test
    public void showsTheBicycleCountNearEachStopForTheChosenRadius() throws Exception {
        Spinner spinner = nearby.findViewById(R.id.any_wheel_radius_spinner);
        spinner.setSelection(3);
        // The chosen radius moves to the spinner's first slot, and every count is asked for again.
        waitFor(() -> ((AnyWheelRadiusItem) spinner.getAdapter().getItem(0)).getRadiusValue() == 200);
        // Counts appear after a "|" in the road label; the wait ends once the first four rows have
        // one.
        waitFor(() -> {
            for (int i = 0; i < 4; i++) {
                if (!((TextView) row(i).findViewById(R.id.bus_stop_item_label_road)).getText().toString().contains("|")) {
                    return false;
                }
            }
            return true;
        });
        // One device stands 35 m from City Hall Exit B and 53 m from the stop opposite, none
        // within 200 m of the other stops.
        assertTrue(((TextView) row(1).findViewById(R.id.bus_stop_item_label_road)).getText().toString().endsWith(" 01"));
        assertTrue(((TextView) row(2).findViewById(R.id.bus_stop_item_label_road)).getText().toString().endsWith(" 0"));
    }

    @Test
    public void tapShowsTheStopsArrivalsAndSwipeBookmarksIt() throws Exception {
        touch(row(0), 100, 100);
        Intent[] started = new Intent[1];
        // Drains started intents until one names a component, passing over any intent without one.
        waitFor(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                started[0] = next;
            }
            return started[0] != null;
        });
        Intent intent = started[0];
        assertEquals(BusStopActivity.class.getName(), intent.getComponent().getClassName());
        BusStopActivity stop = Robolectric.buildActivity(BusStopActivity.class, intent).setup().get();
        ListView services = stop.findViewById(R.id.bus_stop_services_listview);
        // Each service that calls there is listed once: the stop is one side of the road.
        waitFor(() -> services.getAdapter().getCount() == 2);
        assertEquals("04211 - City Hall Stn Exit B", ((TextView) stop.findViewById(R.id.bus_stop_title_text)).getText().toString());
        View service = services.getAdapter().getView(0, null, services);
        assertEquals("14", ((TextView) service.findViewById(R.id.bus_stop_service_no)).getText().toString());
        assertTrue(((TextView) service.findViewById(R.id.bus_stop_service_next_eta)).getText().toString().matches("\\d+ min|Arr"));
        LinearLayout legend = stop.findViewById(R.id.bus_stop_legend_layout);
        // The legend fills separately from the service list, so its three items are awaited.
        waitFor(() -> legend.getChildCount() == 3);
        assertEquals("Seats\nAvailable", ((TextView) legend.getChildAt(0)).getText().toString());

        // A left swipe on row 1 bookmarks that stop, 04219, which the Bookmarks page then lists
        // alone.
        touch(row(1), 400, 20);
        // Switching to Bookmarks through the menu needs an idle to commit the fragment.
        activity.onMenuSelected(PageKey.BOOKMARKS, false);
        shadowOf(Looper.getMainLooper()).idle();
        ListView bookmarks = activity.getSupportFragmentManager().findFragmentByTag(PageKey.BOOKMARKS_TAG)
                .getView().findViewById(R.id.bookmark_stop_listview);
        assertEquals(1, bookmarks.getAdapter().getCount());
        assertEquals("04219 - Opp City Hall Stn Exit B", ((TextView) bookmarks.getAdapter().getView(0, null, bookmarks)
                .findViewById(R.id.bookmark_stop_item_label_code)).getText().toString());
    }

    @Test
    public void mapShowsAMarkerForEachStop() throws Exception {
        nearby.findViewById(R.id.nearby_map_button).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        MapActivity map = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        FakeGoogleMap fake = new FakeGoogleMap();
        map.onMapReady(fake.map);
        // There is one marker per listed stop, eight at the starting radius, in list order, so
        // marker 0 is the nearest stop, 04211.
        assertEquals(8, fake.markers.size());
        assertEquals("04211 - City Hall Stn Exit B", fake.markers.get(0).getTitle());
        assertEquals("Bras Basah Rd", fake.markers.get(3).getSnippet());
    }
}
