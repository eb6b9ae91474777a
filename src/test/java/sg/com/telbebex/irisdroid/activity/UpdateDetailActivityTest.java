/*
 * Checks that each updates-menu entry sends the detail screen to the expected service page, and
 * that the text served there is what the stub server returns. The train first/last entry goes
 * through station selection first. The station list fills once the station records have loaded,
 * typed text filters it to one row, and a click on that row yields the detail intent for that
 * station's page. shown compares the WebView's last loaded address with the expected one and
 * returns the page text fetched separately.
 */
package sg.com.telbebex.irisdroid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sg.com.telbebex.irisdroid.AppSteps;
import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.UpdatesJobs;

@RunWith(RobolectricTestRunner.class)
public class UpdateDetailActivityTest {

    /**
     * Base of every service page address the test compares against.
     */
    private static final String PAGES = "https://www.transit-info.example/iris_api/";

    @Test
    public void serviceUpdatePagesAndFirstLastTrainOfTheChosenStation() throws Exception {
        MenuDrawerActivity menu = UpdatesJobs.openUpdates();
        assertTrue(shown(PAGES + "rail_delay_msg_android.aspx", UpdatesJobs.tap(menu, R.id.updates_train_delay))
                .contains("EWL Trains between City Hall and Raffles Place"));
        assertTrue(shown(PAGES + "rail_service_update.aspx", UpdatesJobs.tap(menu, R.id.updates_train_diversion))
                .contains("NSL Orchard and Dhoby Ghaut open at 06:30"));
        assertTrue(shown(PAGES + "bussvc_update.aspx", UpdatesJobs.tap(menu, R.id.updates_bus_first_last))
                .contains("Service 14 at City Hall Stn Exit B (04211)"));

        Intent pick = UpdatesJobs.tap(menu, R.id.updates_train_first_last);
        // The station search has nothing to filter until the station records are in the database,
        // so the test waits for them before building the selection screen.
        UpdatesJobs.await(() -> !sg.com.telbebex.irisdroid.util.DatabaseUtil
                .getStationNonRedundantRecordDatabase(menu).isEmpty());
        UpdateStationSelectionActivity stations = Robolectric.buildActivity(UpdateStationSelectionActivity.class, pick).setup().get();
        ((EditText) stations.findViewById(R.id.update_search_station_edittext)).setText("Dhoby");
        ListView list = stations.findViewById(R.id.update_station_listview);
        // Typing Dhoby must narrow the list to exactly one station.
        UpdatesJobs.await(() -> list.getCount() == 1);
        list.performItemClick(list.getChildAt(0), 0, 0);

        // The chosen station's code, DBG, must appear in the page's query string.
        String dhoby = shown(PAGES + "rail_firstlast_Train.aspx?StationCode=DBG", shadowOf(stations).getNextStartedActivity());
        assertTrue(dhoby, dhoby.contains("Dhoby Ghaut (NS24) First train 05:40 Last train 00:05"));
        // The Orchard page is fetched directly, without the app, to show that a different station
        // code gets a different timetable.
        String orchard = AppSteps.page(PAGES + "rail_firstlast_Train.aspx?StationCode=ORC");
        assertTrue(orchard, orchard.contains("Orchard (NS22) First train 05:35 Last train 23:58"));
    }

    /** The address the detail screen's WebView loads, checked, and the text of the page there. */
    private static String shown(String url, Intent intent) throws Exception {
        // The address comes from the WebView, so this proves only that the activity asked to load
        // it; the returned text comes from a separate fetch of the same address.
        assertEquals(url, loadedUrl(intent));
        return AppSteps.page(url);
    }

    private static String loadedUrl(Intent intent) {
        // A fresh detail activity is built for each intent, and setup takes it through to resume,
        // so its WebView has already been told what to load.
        UpdateDetailActivity detail = Robolectric.buildActivity(UpdateDetailActivity.class, intent).setup().get();
        WebView webView = detail.findViewById(R.id.update_detail_webview);
        return shadowOf(webView).getLastLoadedUrl();
    }
}
