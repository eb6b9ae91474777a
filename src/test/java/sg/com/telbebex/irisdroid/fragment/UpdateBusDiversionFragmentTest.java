/*
 * Robolectric tests of the bus diversion screen, with map views replaced by
 * UpdatesJobs.ShadowMapView. Each test gets its intent by tapping the bus diversion entry on the
 * updates screen and builds UpdateDetailActivity from that intent. It then polls with
 * UpdatesJobs.await until the rows of the RecyclerView, which load asynchronously, appear. rows
 * turns each row that has a road title into "title: reason", so the visible list can be compared
 * with one expected list. The tests cover filtering by service with the map markers for skipped
 * stops, an end given as a time alone, and the messages shown when the server is down.
 */
package sg.com.telbebex.irisdroid.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.UpdatesJobs;
import sg.com.telbebex.irisdroid.activity.UpdateDetailActivity;
import sg.com.telbebex.irisdroid.data.provider.BusStop;
import sg.com.telbebex.irisdroid.stubserver.StubServer;
import sg.com.telbebex.irisdroid.util.DatabaseUtil;

/**
 * The shadow collects map-ready callbacks in a static list, which lets the test hand a fake map to
 * the expanded row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UpdatesJobs.ShadowMapView.class)
public class UpdateBusDiversionFragmentTest {

    @Test
    public void busDiversionsAreGroupedByRoadAndServiceWithTheirStopsOnTheMap() throws Exception {
        Intent intent = UpdatesJobs.tap(UpdatesJobs.openUpdates(), R.id.updates_bus_diversion);
        UpdateDetailActivity detail = Robolectric.buildActivity(UpdateDetailActivity.class, intent).setup().get();
        RecyclerView list = detail.findViewById(R.id.update_bus_diversion);

        // With no filter the rows are grouped by road, each showing the road and the reason for
        // its diversion.
        UpdatesJobs.await(() -> rows(list).equals(Arrays.asList(
                "North Bridge Rd: Event closure", "Bras Basah Rd: Road works")));

        ((EditText) detail.findViewById(R.id.updates_bus_search_edittext)).setText("7");
        // Searching "7" groups the rows by service instead, leaving one row titled 7.
        UpdatesJobs.await(() -> rows(list).equals(Arrays.asList("7: Bus Service")));

        // Expanding the service shows its map, with a marker on each stop it skips.
        UpdatesJobs.await(() -> DatabaseUtil.getSingleBusStopRecordByBusStopNoDatabase(
                RuntimeEnvironment.getApplication(), "04111") != null);
        // The marker's position comes from the stop stored locally, so the test first waits until
        // 04111 is in the database and only then expands the row.
        list.getChildAt(0).findViewById(R.id.update_bus_diversion_layout).performClick();
        // The map is delivered asynchronously, so the callback list fills only after the expanded
        // row asks for it.
        UpdatesJobs.await(() -> !UpdatesJobs.ShadowMapView.callbacks.isEmpty());
        // onMapReady is driven by hand with the fake's map, and the marker options it received are
        // read back from markers.
        FakeGoogleMap map = new FakeGoogleMap();
        UpdatesJobs.ShadowMapView.callbacks.get(0).onMapReady(map.map);
        List<MarkerOptions> markers = map.markers;

        BusStop stop = DatabaseUtil.getSingleBusStopRecordByBusStopNoDatabase(RuntimeEnvironment.getApplication(), "04111");
        // One skipped stop gives exactly one marker, titled with the stop code and then its name,
        // at the stored coordinates to within 1e-9 degrees.
        assertEquals(1, markers.size());
        assertEquals("04111 - Singapore Art Museum", markers.get(0).getTitle());
        assertEquals(stop.getLatitude(), markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(stop.getLongitude(), markers.get(0).getPosition().longitude, 1e-9);
    }

    /** An end sent as a time alone ("Approx. 18:00") is that time today. */
    @Test
    public void anApproximateEndIsShownOnTodaysDate() throws Exception {
        Intent intent = UpdatesJobs.tap(UpdatesJobs.openUpdates(), R.id.updates_bus_diversion);
        UpdateDetailActivity detail = Robolectric.buildActivity(UpdateDetailActivity.class, intent).setup().get();
        RecyclerView list = detail.findViewById(R.id.update_bus_diversion);
        // The test waits for the first load before filtering, so the filter runs on data that is
        // already there.
        UpdatesJobs.await(() -> list.getChildCount() > 0);
        ((EditText) detail.findViewById(R.id.updates_bus_search_edittext)).setText("36");
        UpdatesJobs.await(() -> rows(list).equals(Arrays.asList("36: Bus Service")));
        // Expanding the service adds a second child row, which holds the affected period.
        list.getChildAt(0).findViewById(R.id.update_bus_diversion_layout).performClick();
        UpdatesJobs.await(() -> list.getChildCount() > 1);
        String period = ((TextView) list.getChildAt(1).findViewById(R.id.affected_diversion_period_text_view)).getText().toString();
        // The pattern "d MMM yy" formats the current date in the default locale, for example as
        // "14 Dec 26".
        String today = new SimpleDateFormat("d MMM yy").format(new Date());
        // The period must either end with today at 6:00pm, for example "14 Dec 26, 6:00pm", or
        // start with today; on failure the period text itself is printed.
        assertTrue(period, period.endsWith(today + ", 6:00pm") || period.startsWith(today + ","));
    }

    /** With the server down, the diversion and delay lists each say it could not be reached. */
    @Test
    public void aFailedRequestSaysTheServerCouldNotBeReached() throws Exception {
        // The server is stopped only after the intent has been obtained, so only the detail
        // screen's own requests fail.
        Intent intent = UpdatesJobs.tap(UpdatesJobs.openUpdates(), R.id.updates_bus_diversion);
        StubServer.stop();
        try {
            UpdateDetailActivity detail = Robolectric.buildActivity(UpdateDetailActivity.class, intent).setup().get();
            String error = detail.getString(R.string.error_message_server);
            TextView diversions = detail.findViewById(R.id.update_bus_diversion_empty_text);
            TextView delays = detail.findViewById(R.id.update_bus_delay_empty_text);
            // Each progress bar hides once its request ends, whether it failed or not, so waiting
            // on both stops either list from being checked too early.
            UpdatesJobs.await(() -> detail.findViewById(R.id.update_diversion_progress_bar).getVisibility() == View.GONE
                    && detail.findViewById(R.id.update_delay_progress_bar).getVisibility() == View.GONE);
            assertEquals(error, diversions.getText().toString());
            assertEquals(View.VISIBLE, diversions.getVisibility());
            assertEquals(error, delays.getText().toString());
            assertEquals(View.VISIBLE, delays.getVisibility());
        } finally {
            // The server is restarted even when an assertion fails, so the tests that follow still
            // reach it.
            StubServer.start();
        }
    }

    /**
     * Rows with no road title view, such as an expanded detail row, are skipped; for example,
     * "North Bridge Rd" and "Event closure" become "North Bridge Rd: Event closure".
     */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.update_bus_diversion_road_title);
            TextView reason = list.getChildAt(i).findViewById(R.id.update_bus_diversion_reason_title);
            if (title != null) rows.add(title.getText() + ": " + reason.getText());
        }
        return rows;
    }
}
