package sg.com.telbebex.irisdroid.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.UpdatesJobs;

@RunWith(RobolectricTestRunner.class)
public class UpdateDetailActivityTest {

    private static final String PAGES = "https://www.transit-info.example/iris_api/";

    @Test
    public void serviceUpdatePagesAndFirstLastTrainOfTheChosenStation() throws Exception {
        MenuDrawerActivity menu = UpdatesJobs.openUpdates();
        assertEquals(PAGES + "rail_delay_msg_android.aspx", loadedUrl(UpdatesJobs.tap(menu, R.id.updates_train_delay)));
        assertEquals(PAGES + "rail_service_update.aspx", loadedUrl(UpdatesJobs.tap(menu, R.id.updates_train_diversion)));
        assertEquals(PAGES + "bussvc_update.aspx", loadedUrl(UpdatesJobs.tap(menu, R.id.updates_bus_first_last)));

        Intent pick = UpdatesJobs.tap(menu, R.id.updates_train_first_last);
        UpdatesJobs.await(() -> !sg.com.telbebex.irisdroid.util.DatabaseUtil
                .getStationNonRedundantRecordDatabase(menu).isEmpty());
        UpdateStationSelectionActivity stations = Robolectric.buildActivity(UpdateStationSelectionActivity.class, pick).setup().get();
        ((EditText) stations.findViewById(R.id.update_search_station_edittext)).setText("Dhoby");
        ListView list = stations.findViewById(R.id.update_station_listview);
        UpdatesJobs.await(() -> list.getCount() == 1);
        list.performItemClick(list.getChildAt(0), 0, 0);

        assertEquals(PAGES + "rail_firstlast_Train.aspx?StationCode=DBG",
                loadedUrl(shadowOf(stations).getNextStartedActivity()));
    }

    private static String loadedUrl(Intent intent) {
        UpdateDetailActivity detail = Robolectric.buildActivity(UpdateDetailActivity.class, intent).setup().get();
        WebView webView = detail.findViewById(R.id.update_detail_webview);
        return shadowOf(webView).getLastLoadedUrl();
    }
}
