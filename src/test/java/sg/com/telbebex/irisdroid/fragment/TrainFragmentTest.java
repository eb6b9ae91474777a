/*
 * Checks the train path: after the drawer's sync stores 4 stations, menu position 3 shows the
 * Train screen. Its list is read row by row, its second tab's map page is loaded and read as text,
 * and tapping Orchard opens the facility screen with three WebViews. That screen's search icon
 * then opens the exit map screen. Each later activity is built from the intent recorded on the
 * previous activity's shadow, so the steps depend on one another in order.
 */
package sg.com.telbebex.irisdroid.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sg.com.telbebex.irisdroid.AppSteps;
import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.activity.MenuDrawerActivity;
import sg.com.telbebex.irisdroid.activity.StationFacilityExitMapActivity;
import sg.com.telbebex.irisdroid.activity.StationFacilityHTMLActivity;
import sg.com.telbebex.irisdroid.data.api.IrisAPI;
import sg.com.telbebex.irisdroid.stubserver.StubServer;
import sg.com.telbebex.irisdroid.util.DatabaseUtil;

@RunWith(RobolectricTestRunner.class)
public class TrainFragmentTest {

    /**
     * Reads the URL a WebView last loaded through its Robolectric shadow; it gives null if nothing
     * was loaded.
     */
    private static String url(View root, int id) {
        return shadowOf((WebView) root.findViewById(id)).getLastLoadedUrl();
    }

    /** The menu's sync fills the Station table; a station opens its facility, train times and exit map. */
    @Test
    public void stationOpensItsFacilityPagesAndExitMap() throws Exception {
        StubServer.start();
        MenuDrawerActivity menu = Robolectric.buildActivity(MenuDrawerActivity.class).setup().get();
        // The station list reads this table, so the menu entry is chosen only once all 4 stations
        // are stored.
        BusFragmentTest.waitFor(() -> DatabaseUtil.getStationRecordDatabase(menu).size() == 4);
        menu.onMenuSelected(3, true);
        BusFragmentTest.waitFor(() -> menu.getSupportFragmentManager().findFragmentByTag("Train") instanceof TrainFragment
                && menu.getSupportFragmentManager().findFragmentByTag("Train").getView() != null);
        View train = menu.getSupportFragmentManager().findFragmentByTag("Train").getView();

        ListView stations = train.findViewById(R.id.train_station_listview);
        assertEquals(4, stations.getAdapter().getCount());
        // Rows come from the adapter without layout; position 2 must be NS22 Orchard and position
        // 0 City Hall, which fixes the list's order.
        View row = stations.getAdapter().getView(2, null, stations);
        assertEquals("NS22", ((TextView) row.findViewById(R.id.station_item_code)).getText().toString());
        assertEquals("Orchard", ((TextView) row.findViewById(R.id.station_item_description)).getText().toString());
        assertEquals("City Hall", ((TextView) stations.getAdapter().getView(0, null, stations)
                .findViewById(R.id.station_item_description)).getText().toString());

        ((TabHost) train.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        // Switching to tab 1 is what loads the map page, so the URL is checked right after it.
        assertEquals("https://www.telbebex.com.sg/iris_enh_api/iRis_SysMapResponse.aspx?infotype=sysmaphtml&keyword=all",
                url(train, R.id.train_map));
        // The page text doubles as the assertion message, so a failure prints what the page really
        // held.
        String lines = AppSteps.page(url(train, R.id.train_map));
        assertTrue(lines, lines.contains("NSL NS22 Orchard NS24 Dhoby Ghaut EWL EW13 City Hall EW14 Raffles Place"));

        stations.performItemClick(row, 2, 2);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        StationFacilityHTMLActivity facility = Robolectric.buildActivity(StationFacilityHTMLActivity.class, intent).setup().get();
        assertEquals("Orchard", ((TextView) facility.findViewById(R.id.station_facility_html_title)).getText().toString());
        View page = facility.getWindow().getDecorView();
        // The first and last train page is keyed by "ORC", a different identifier from the "NS22"
        // code the other two pages use.
        assertEquals(IrisAPI.getFirstLastTrainURL("ORC"), url(page, R.id.station_facility_html_first_last_train_webview));
        assertEquals(IrisAPI.getExitMapURL("NS22"), url(page, R.id.station_facility_html_exitmap_webview));
        assertEquals(IrisAPI.getStationFacilityURL("NS22"), url(page, R.id.station_facility_html_content_webview));

        facility.findViewById(R.id.station_facility_html_search_icon).performClick();
        Intent exit = shadowOf(facility).getNextStartedActivity();
        // Unlike the earlier steps, this one checks the intent's target class before building the
        // activity.
        assertEquals(StationFacilityExitMapActivity.class.getName(), exit.getComponent().getClassName());
        StationFacilityExitMapActivity map = Robolectric.buildActivity(StationFacilityExitMapActivity.class, exit).setup().get();
        // The exit map screen loads the same exit map URL as the facility screen's embedded map.
        assertEquals(IrisAPI.getExitMapURL("NS22"), url(map.getWindow().getDecorView(), R.id.station_facility_exitmap_map));
    }
}
