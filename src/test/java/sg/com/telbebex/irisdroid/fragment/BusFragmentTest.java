/*
 * Drives BusFragment from MenuDrawerActivity against the StubServer, with the clock fixed at 10:00
 * SG time. Set-up waits for the start-up sync to fill three bus services, some stops and the MRT
 * table, then opens menu position 2 and keeps the fragment's view in bus. The tests type into the
 * search boxes, wait for the filtered lists, and follow rows into BusServiceActivity,
 * BusStopActivity or the nearby-stops list. waitFor is shared with other fragment tests; it is how
 * they move the main looper while replies come in on other threads.
 */
package sg.com.telbebex.irisdroid.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Clock;
import java.time.Duration;
import java.time.ZonedDateTime;
import java.util.function.BooleanSupplier;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.activity.BusServiceActivity;
import sg.com.telbebex.irisdroid.activity.BusStopActivity;
import sg.com.telbebex.irisdroid.activity.MenuDrawerActivity;
import sg.com.telbebex.irisdroid.adapter.BusStopAdapter;
import sg.com.telbebex.irisdroid.stubserver.StubServer;
import sg.com.telbebex.irisdroid.util.DatabaseUtil;

@RunWith(RobolectricTestRunner.class)
public class BusFragmentTest {

    private MenuDrawerActivity menu;
    private View bus;

    /** Steps the main looper while the stub server answers on other threads; fails after 20 s. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is checked before each step, so a condition that turns true late still
        // passes, while one that never does fails with timed out waiting.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            // Advancing 50 ms of looper time runs delayed posts as well as queued ones; the 10 ms
            // real sleep gives server threads time to reply.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of dropping it; the loop still runs until
                // its condition holds or the deadline passes.
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The menu's start-up sync fills the service, stop and MRT tables from the stub server. */
    @Before
    public void openBusFromMenu() throws Exception {
        StubServer.start();
        StubServer.setClock(Clock.fixed(ZonedDateTime.of(2026, 12, 14, 10, 0, 0, 0, StubServer.SG).toInstant(), StubServer.SG));
        menu = Robolectric.buildActivity(MenuDrawerActivity.class).setup().get();
        // Exactly 3 services are expected from the sync. Waiting for all three tables keeps the
        // searches below off a half-filled database.
        waitFor(() -> DatabaseUtil.getBusServiceRecordDatabase(menu).size() == 3
                && DatabaseUtil.getBusStopRecordCountDatabase(menu) > 0
                && !DatabaseUtil.getMRTRecordDatabase(menu).isEmpty());
        menu.onMenuSelected(2, true);
        waitFor(() -> menu.getSupportFragmentManager().findFragmentByTag("Bus") instanceof BusFragment
                && menu.getSupportFragmentManager().findFragmentByTag("Bus").getView() != null);
        bus = menu.getSupportFragmentManager().findFragmentByTag("Bus").getView();
    }

    @After
    public void resetClock() throws Exception {
        StubServer.setClock(Clock.system(StubServer.SG));
    }

    private static String rowText(ListView list, int position, int id) {
        // Builds a new row view at that position from the adapter, so any row can be read whether
        // or not it is laid out.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void serviceFilteredOpensItsStopsWithArrivalsAndSwitchesDirection() {
        ((EditText) bus.findViewById(R.id.bus_search_service_edittext)).setText("14");
        ListView services = bus.findViewById(R.id.bus_service_listview);
        waitFor(() -> services.getAdapter().getCount() == 1);
        assertEquals("14", rowText(services, 0, R.id.bus_service_item_serviceNo));

        services.performItemClick(null, 0, 0);
        // The click starts BusServiceActivity; the captured intent is replayed so the new screen
        // gets the same extras.
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(BusServiceActivity.class.getName(), intent.getComponent().getClassName());
        BusServiceActivity service = Robolectric.buildActivity(BusServiceActivity.class, intent).setup().get();

        ListView stops = service.findViewById(R.id.bus_service_stop_listview);
        // Waits for the five stops and also for the first row's ETA to read a minute count or
        // Arriving, since arrivals fill in after the stops.
        waitFor(() -> stops.getAdapter().getCount() == 5
                && rowText(stops, 0, R.id.bus_stop_eta_nextbus).matches("\\d+ min|Arriving"));
        assertEquals("09031 - Dhoby Ghaut Stn", rowText(stops, 0, R.id.bus_stop_stop_desc));
        assertTrue(rowText(stops, 0, R.id.bus_stop_eta_subsequentbus).matches("\\d+ min|Arriving"));

        // Direction 2 calls at stops of its own and shows its own buses: off-peak every 8
        // minutes from its first stop, 03019, at 10:01 and 10:09.
        service.findViewById(R.id.bus_service_switch_button).performClick();
        waitFor(() -> rowText(stops, 0, R.id.bus_stop_stop_desc).startsWith("03019")
                && rowText(stops, 0, R.id.bus_stop_eta_nextbus).matches("\\d+ min|Arriving"));
        assertTrue(rowText(stops, 4, R.id.bus_stop_stop_desc).startsWith("09039"));
        // With the clock at 10:00, buses at 10:01 and 10:09 show as 1 min and 9 min.
        assertEquals("1 min", rowText(stops, 0, R.id.bus_stop_eta_nextbus));
        assertEquals("9 min", rowText(stops, 0, R.id.bus_stop_eta_subsequentbus));
    }

    @Test
    public void stopSearchOpensTheStopAndStationShowsItsNearbyStops() {
        EditText stopSearch = bus.findViewById(R.id.bus_search_stops_edittext);
        stopSearch.setText("09011");
        waitFor(() -> bus.<ListView>findViewById(R.id.bus_stops_listview).getAdapter().getCount() == 1);
        // The wait for a single match comes first, so the search action works on the filtered
        // list; the chosen code travels in the BusStopCode extra.
        stopSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(BusStopActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("09011", intent.getStringExtra("BusStopCode"));
        // Clearing the search lists every stop again.
        stopSearch.setText("");
        // The full count is read from the database, so the check holds for however many stops the
        // sync loaded.
        int all = DatabaseUtil.getBusStopRecordCountDatabase(menu);
        waitFor(() -> bus.<ListView>findViewById(R.id.bus_stops_listview).getAdapter().getCount() == all);

        ListView stations = bus.findViewById(R.id.bus_mrt_listview);
        ((EditText) bus.findViewById(R.id.bus_search_mrt_edittext)).setText("Orchard");
        waitFor(() -> stations.getAdapter().getCount() == 1);
        // Choosing a station swaps the station list for its nearby-stops list: the first becomes
        // GONE and the second VISIBLE.
        stations.performItemClick(null, 0, 0);
        ListView nearStation = bus.findViewById(R.id.bus_mrt_stops_listview);
        waitFor(() -> nearStation.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, stations.getVisibility());
        BusStopAdapter near = (BusStopAdapter) nearStation.getAdapter();
        // Checks only that 09011 is among the stops near Orchard, not the list's order or size.
        assertTrue(near.getItemList().stream().anyMatch(s -> s.getCode().equals("09011")));
    }
}
