/*
 * Shows the stops of one bus service in one direction and lets the user switch to the opposite
 * direction or open the map, a stop's arrivals or the service's updates. onCreate reads the
 * extras, builds the list adapter with its callbacks and then loads the starting direction through
 * callGenerateBusStopsByBusService. A successful load replaces the direction, busStopList and the
 * adapter's rows and position markers, and fetches arrivals for one row. The switch and map
 * buttons read those fields when clicked, so they follow the last successful load, while a failed
 * load leaves all of them unchanged.
 */
package sg.com.telbebex.irisdroid.activity;

import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import sg.com.telbebex.irisdroid.IrisApp;
import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.adapter.BusStopByBusServiceAdapter;
import sg.com.telbebex.irisdroid.data.api.IrisAPI;
import sg.com.telbebex.irisdroid.data.handler.sax.BusStopParserHandler;
import sg.com.telbebex.irisdroid.data.model.BusStopETACompilation;
import sg.com.telbebex.irisdroid.data.model.lta.NextBus;
import sg.com.telbebex.irisdroid.data.provider.BusService;
import sg.com.telbebex.irisdroid.data.provider.BusStop;
import sg.com.telbebex.irisdroid.listener.OnBusStopClickListener;
import sg.com.telbebex.irisdroid.util.DialogUtil;
import sg.com.telbebex.irisdroid.util.DialogWithTitle;

/**
 * The stops of one bus service in one direction, each row with its arrival times on request
 * (refresh button), swipe to bookmark the service at that stop and the OTA icon to the frequency
 * screen. Extras: "BusService" (required), "BusStopCode" (the stop to mark as selected),
 * "FromNearby" (mark the stop nearest to the stored location). Callers also pass "IsFromHome",
 * which this screen does not need.
 */
public class BusServiceActivity extends AppCompatActivity {

    private BusService busService;
    private String busServiceNo;
    private String direction;
    private String selectedBusStopCode;
    private boolean fromNearby;

    private TextView directionText;
    private BusStopByBusServiceAdapter adapter;
    private ArrayList<BusStop> busStopList = new ArrayList<>();

    private Dialog dialogLoading;
    private DialogWithTitle dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_service);

        Bundle extras = getIntent().getExtras();
        // The intent must carry extras with a "BusService" parcel, because both are used without a
        // null check.
        busService = extras.getParcelable("BusService");
        busServiceNo = busService.getServiceNo();
        // A null or empty direction falls back to "1", so a service passed without a direction
        // opens on its first route.
        direction = busService.getDirection() == null || busService.getDirection().isEmpty() ? "1" : busService.getDirection();
        selectedBusStopCode = extras.getString("BusStopCode");
        fromNearby = extras.getBoolean("FromNearby", false);

        // Both dialogs are created once and reused by every load and error, then dismissed in
        // onDestroy.
        dialogLoading = DialogUtil.loadingDialog(this);
        dialog = DialogUtil.dismissDialog(this);

        ((TextView) findViewById(R.id.bus_service_title)).setText(getString(R.string.bus_service_title, busServiceNo));
        directionText = (TextView) findViewById(R.id.bus_service_direction_text);
        directionText.setText(busService.getDirectionText());

        findViewById(R.id.bus_service_back_button).setOnClickListener(v -> finish());

        ImageButton switchButton = (ImageButton) findViewById(R.id.bus_service_switch_button);
        // The direction is read at click time, so the target is the opposite of the last loaded
        // direction: "1" gives "2", and any other value gives "1".
        switchButton.setOnClickListener(v -> callGenerateBusStopsByBusService(direction.equals("1") ? "2" : "1"));

        ImageButton mapButton = (ImageButton) findViewById(R.id.bus_service_map_button);
        mapButton.setOnClickListener(v -> {
            Intent intent = new Intent(this, MapActivity.class);
            intent.putExtra("MapFromService", true);
            intent.putExtra("MapTitle", getString(R.string.bus_service_title, busServiceNo));
            intent.putExtra("MapBusServiceNo", busServiceNo);
            intent.putExtra("MapBusServiceDirection", direction);
            // busStopList is replaced on each successful load, so the map gets the stops of the
            // direction now shown.
            intent.putParcelableArrayListExtra("MapBusStopList", busStopList);
            startActivity(intent);
        });

        // The adapter starts empty with the starting direction; each load gives it its items and
        // direction afterwards.
        adapter = new BusStopByBusServiceAdapter(this, R.layout.bus_stop_by_bus_service_item,
                new ArrayList<>(), busServiceNo, direction, false, null,
                (isDelay, serviceNo) -> {
                    Intent intent = new Intent(this, UpdateDetailActivity.class);
                    intent.putExtra("UpdateDetailBus", true);
                    // Only one of the two flags is set, chosen by the callback's isDelay.
                    intent.putExtra(isDelay ? "UpdateIsDelay" : "UpdateIsDiversion", true);
                    // The screen's own service number is sent, not the serviceNo given to the
                    // callback.
                    intent.putExtra("serviceNo", busServiceNo);
                    startActivity(intent);
                },
                new OnBusStopClickListener() {
                    @Override
                    public void onClick(String code, String road, String description) {
                        Intent intent = new Intent(BusServiceActivity.this, BusStopActivity.class);
                        intent.putExtra("BusStopCode", code);
                        intent.putExtra("BusStopRoad", road);
                        intent.putExtra("BusStopDescription", description);
                        // With FromNearby false, BusStopActivity hides its bicycle count.
                        intent.putExtra("FromNearby", false);
                        startActivity(intent);
                    }

                    @Override
                    public void onClick(String code, String road, String description, int position) {
                    }

                    @Override
                    public void onClickETA(NextBus nextBus, NextBus nextBus2, boolean search) {
                    }

                    @Override
                    public void onClickETA(NextBus nextBus, NextBus nextBus2, boolean search, int position) {
                    }
                },
                message -> {
                    // No dialog is shown once the activity is finishing, since its window is going
                    // away.
                    if (!isFinishing()) {
                        dialog.show();
                        dialog.setTitleMesage(getString(R.string.error_title), message);
                    }
                });
        ListView listView = (ListView) findViewById(R.id.bus_service_stop_listview);
        listView.setAdapter(adapter);

        callGenerateBusStopsByBusService(direction);
    }

    @Override
    public void onDestroy() {
        // Any dialog still open is dismissed before the activity is destroyed, so no window stays
        // attached to it.
        dialogLoading.dismiss();
        dialog.dismiss();
        super.onDestroy();
    }

    /**
     * Loads the stops of the given direction; on success it becomes the shown direction, on an
     * error (no such direction) the error is shown and the current direction stays.
     */
    private void callGenerateBusStopsByBusService(final String newDirection) {
        dialogLoading.show();
        IrisAPI.generateNewBusStopsByServiceListTask(getApplicationContext(), busServiceNo, newDirection, (data, error) -> {
            // The loading dialog is hidden first, whatever the result.
            dialogLoading.hide();
            BusStopParserHandler handler = (BusStopParserHandler) data;
            // An empty stop list counts as an error as well, which also keeps the get(0) and
            // last-element reads below in range.
            if (handler == null || handler.isError() || handler.getBusStops().isEmpty()) {
                if (!isFinishing()) {
                    dialog.show();
                    dialog.setTitleMesage(getString(R.string.error_title), getString(R.string.error_message_no_opposite_bus));
                }
                // Returning here keeps the previous direction, stops and rows, so a failed switch
                // leaves the current screen as it was.
                return;
            }
            direction = newDirection;
            busStopList = handler.getBusStops();
            // The heading becomes first stop to last stop, so stops from A to Z give "A - Z",
            // replacing the text taken from the BusService.
            directionText.setText(busStopList.get(0).getDescription() + " - "
                    + busStopList.get(busStopList.size() - 1).getDescription());

            List<BusStopETACompilation> items = new ArrayList<>();
            for (BusStop busStop : busStopList) {
                // Each row starts with no arrival data; it is filled only when that row is
                // refreshed.
                items.add(new BusStopETACompilation(busStop, null));
            }
            adapter.setItemList(items);
            adapter.setDirection(direction);
            adapter.isOTAicon = handler.isServiceOTA();
            // Reset before a new row is chosen below, so a marker from the previous direction is
            // not carried over.
            adapter.lastRefreshedBusStopPosition = -1;
            // This is -1 when no stop code was passed, or when the code is not on this direction,
            // which can happen after a switch.
            adapter.currentBusStopPositionIndex = indexOf(selectedBusStopCode);
            // Example: selected -1 and nearest 5 gives row 5; if both are -1, row 0 is used.
            adapter.currentNearbyBusPositionIndex = fromNearby ? nearestIndex() : -1;

            // The arrivals of the selected stop (else the nearby one, else the first) are fetched
            // at once; the other rows fetch theirs from their refresh button.
            int position = adapter.currentBusStopPositionIndex != -1 ? adapter.currentBusStopPositionIndex
                    : Math.max(adapter.currentNearbyBusPositionIndex, 0);
            adapter.lastRefreshedBusStopPosition = position;
            // The row shows its spinner, and notifyDataSetChanged redraws the new rows before the
            // arrival request starts.
            items.get(position).setProgressDialogVisible(true);
            adapter.notifyDataSetChanged();
            adapter.callBusArrival(position, items.get(position));
        });
    }

    private int indexOf(String busStopCode) {
        // A null code skips the loop and returns -1; otherwise the first stop with an equal code
        // wins.
        for (int i = 0; busStopCode != null && i < busStopList.size(); i++) {
            if (busStopList.get(i).getCode().equals(busStopCode)) {
                return i;
            }
        }
        return -1;
    }

    private int nearestIndex() {
        // Without a valid stored location no stop is marked as nearby, and the caller falls back
        // to row 0.
        if (!IrisApp.isLocationValid()) {
            return -1;
        }
        int nearest = -1;
        float nearestDistance = Float.MAX_VALUE;
        // Location.distanceBetween writes the distance in metres into index 0, so one array is
        // reused for every stop.
        float[] distance = new float[1];
        for (int i = 0; i < busStopList.size(); i++) {
            Location.distanceBetween(IrisApp.getLatitude(), IrisApp.getLongitude(),
                    busStopList.get(i).getLatitude(), busStopList.get(i).getLongitude(), distance);
            // The strict comparison keeps the earlier stop when two are equally near.
            if (distance[0] < nearestDistance) {
                nearestDistance = distance[0];
                nearest = i;
            }
        }
        return nearest;
    }
}
