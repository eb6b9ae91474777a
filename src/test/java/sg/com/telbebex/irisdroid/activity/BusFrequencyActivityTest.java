/*
 * Opens the timetable screen of a bus service the way a user reaches it: from an icon on a stop
 * row of the service screen. Before each test the service table is filled from the stub server's
 * service list, because the tests look up direction 1 of a service by its number. The screen's
 * day-type fragments are found through their "dayType" argument. The timetable rows are bound by
 * hand to read the first departure.
 */
package sg.com.telbebex.irisdroid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sg.com.telbebex.irisdroid.fragment.BusFragmentTest.waitFor;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.data.api.IrisAPI;
import sg.com.telbebex.irisdroid.data.handler.sax.BusServiceParserHandler;
import sg.com.telbebex.irisdroid.data.provider.BusService;
import sg.com.telbebex.irisdroid.stubserver.StubServer;
import sg.com.telbebex.irisdroid.util.DatabaseUtil;

@RunWith(RobolectricTestRunner.class)
public class BusFrequencyActivityTest {

    /** The service table as the start-up sync fills it from the stub server. */
    @Before
    public void syncServices() throws Exception {
        StubServer.start();
        ArrayList<BusService> services = new ArrayList<>();
        // The callback adds the parsed services to the list, and waitFor polls until the list has
        // entries. The list stays empty until the reply has been parsed.
        IrisAPI.generateNewBusServiceListTask((result, url) -> services.addAll(((BusServiceParserHandler) result).getBusServiceList()));
        waitFor(() -> !services.isEmpty());
        // The fetched list is stored with the current time as its update date.
        DatabaseUtil.updateBusServiceRecordDatabase(RuntimeEnvironment.getApplication(), services, new Date());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Direction 1 of a service with the given number of stops, from the icon on one stop's row. */
    private static BusFrequencyActivity openFromIcon(String serviceNo, int stopCount, int row) {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), BusServiceActivity.class)
                .putExtra("BusService", DatabaseUtil.getSingleBusServiceRecordByServiceNoDatabase(RuntimeEnvironment.getApplication(), serviceNo, "1"));
        BusServiceActivity service = Robolectric.buildActivity(BusServiceActivity.class, open).setup().get();
        ListView stops = service.findViewById(R.id.bus_service_stop_listview);
        // The wait is for the exact number of stop rows, so a route that loads a different count
        // never satisfies it.
        waitFor(() -> stops.getAdapter().getCount() == stopCount);
        // The row is built fresh through the adapter, so the click goes to whatever listener the
        // adapter sets on a new row.
        stops.getAdapter().getView(row, null, stops).findViewById(R.id.bus_stop_ota).performClick();
        Intent intent = shadowOf(service).getNextStartedActivity();
        assertEquals(BusFrequencyActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(BusFrequencyActivity.class, intent).setup().get();
    }

    /** Service 7 from its first stop's timetable icon: day types, first and last bus, departures. */
    @Test
    public void otaIconShowsTheStopsTimetableForEachDayType() {
        BusFrequencyActivity frequency = openFromIcon("7", 5, 0);
        TabLayout tabs = frequency.findViewById(R.id.bus_frequency_tab_layout);
        // Three tabs are expected, one per day type, with Weekday first.
        waitFor(() -> tabs.getTabCount() == 3);
        assertEquals("Weekday", tabs.getTabAt(0).getText().toString());
        assertEquals("Orchard Stn", text(frequency.getWindow().getDecorView(), R.id.frequent_start_bus));

        // The Weekday fragment and its timetable adapter appear after the data arrives, so both
        // are waited for before they are read.
        waitFor(() -> weekday(frequency) != null
                && ((RecyclerView) weekday(frequency).findViewById(R.id.timetable)).getAdapter() != null);
        View day = weekday(frequency);
        assertEquals("FIRST BUS 5.30am", text(day, R.id.first_bus_text));
        assertEquals("LAST BUS 11.33pm", text(day, R.id.last_bus_text));
        RecyclerView timetable = day.findViewById(R.id.timetable);
        assertTrue(timetable.getAdapter().getItemCount() > 50);
        // A holder is created and bound by hand for position 0, so the first departure can be read
        // without laying out the list. "05.30" matches FIRST BUS 5.30am.
        RecyclerView.ViewHolder first = timetable.getAdapter().createViewHolder(timetable, 0);
        timetable.getAdapter().bindViewHolder(first, 0);
        assertEquals("05.30", text(first.itemView, R.id.text_timetable));
    }

    /** Service 36 from 04211's frequency icon, then the switch: direction 2 starts at its own first stop. */
    @Test
    public void switchingDirectionShowsTheNewRoutesFirstStop() {
        // Row 1 of service 36's four stops is 04211.
        BusFrequencyActivity frequency = openFromIcon("36", 4, 1);
        View screen = frequency.getWindow().getDecorView();
        waitFor(() -> text(screen, R.id.frequent_start_bus).length() > 0);
        assertEquals("04211 - City Hall Stn Exit B", text(screen, R.id.bus_stop_description));

        frequency.findViewById(R.id.bus_frequency_switch_button).performClick();
        waitFor(() -> "Parliament House".equals(text(screen, R.id.frequent_start_bus)));
        assertEquals("03019 - Parliament House", text(screen, R.id.bus_stop_description));
        // After the switch, the Weekday fragment is waited for until it shows direction 2's first
        // bus at 6.15am.
        waitFor(() -> weekday(frequency) != null && text(weekday(frequency), R.id.first_bus_text).contains("6.15am"));
        assertEquals("LAST BUS 10.22pm", text(weekday(frequency), R.id.last_bus_text));
    }

    private static View weekday(BusFrequencyActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Every fragment in the manager must carry arguments, or getArguments() returns null
            // here. A Weekday fragment without a view yet is passed over, and null is returned
            // when none has one.
            if ("Weekday".equals(f.getArguments().getString("dayType")) && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }
}
