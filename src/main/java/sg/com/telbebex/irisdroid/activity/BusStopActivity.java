/*
 * Shows every service at one stop with the minutes to its next two buses, coloured by load, and
 * lets the user bookmark the stop or refresh. onCreate fills the header and bicycle count, then
 * loadLegend and loadArrivals run independently. loadArrivals chains two requests, first the
 * arrivals and then the network time, and showArrivals puts the services into ServiceAdapter
 * together with that time. Each row's minutes are counted from that time. If the arrival request
 * fails, an empty list and the server error text are shown. If only the time request fails, the
 * device clock is used instead.
 */
package sg.com.telbebex.irisdroid.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import sg.com.telbebex.irisdroid.IrisApp;
import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.data.api.IrisAPI;
import sg.com.telbebex.irisdroid.data.api.LTADatamallAPI;
import sg.com.telbebex.irisdroid.data.handler.VolleyCallback;
import sg.com.telbebex.irisdroid.data.handler.sax.LegendParserHandler;
import sg.com.telbebex.irisdroid.data.model.iris.Legend;
import sg.com.telbebex.irisdroid.data.model.lta.BusArrival;
import sg.com.telbebex.irisdroid.data.model.lta.NextBus;
import sg.com.telbebex.irisdroid.data.model.lta.Service;
import sg.com.telbebex.irisdroid.data.provider.Bookmark;
import sg.com.telbebex.irisdroid.util.AnyWheelUtil;
import sg.com.telbebex.irisdroid.util.DatabaseUtil;
import sg.com.telbebex.irisdroid.util.TimeUtil;

/**
 * Arrival times of every service at one stop, opened with the extras BusStopCode, BusStopRoad,
 * BusStopDescription, FromNearby and anyWheelCounter. An arrival request without a service number
 * answers with every service at the stop; the minutes are counted from the network time. The
 * legend of the load colours comes from the "legend" preference, fetched once when it is missing.
 */
public class BusStopActivity extends AppCompatActivity {

    private String busStopCode;
    private String busStopRoad;
    private String busStopDescription;

    private ProgressBar progressBar;
    private TextView emptyTextView;
    private ServiceAdapter serviceAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_stop);

        Bundle extras = getIntent().getExtras();
        busStopCode = extras.getString("BusStopCode");
        busStopRoad = extras.getString("BusStopRoad");
        busStopDescription = extras.getString("BusStopDescription");

        ((ImageButton) findViewById(R.id.bus_stop_back_button)).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.bus_stop_title_text)).setText(busStopCode + " - " + busStopDescription);
        ((TextView) findViewById(R.id.bus_stop_road_text)).setText(busStopRoad);

        // Bicycle counts are only taken for the stops of the nearby list, so only those show one.
        TextView anyWheelTextView = (TextView) findViewById(R.id.bus_stop_any_wheel_text);
        // A missing "anyWheelCounter" extra is passed on as -1.
        if (extras.getBoolean("FromNearby")) {
            anyWheelTextView.setText(getString(R.string.bus_stop_any_wheel,
                    AnyWheelUtil.getAnyWheelBicycleCounter(extras.getInt("anyWheelCounter", -1), this)));
        } else {
            anyWheelTextView.setVisibility(View.GONE);
        }

        ((Button) findViewById(R.id.bus_stop_bookmark_button)).setOnClickListener(v -> bookmarkBusStop());
        ((Button) findViewById(R.id.bus_stop_refresh_button)).setOnClickListener(v -> loadArrivals());

        progressBar = (ProgressBar) findViewById(R.id.bus_stop_progress_bar);
        emptyTextView = (TextView) findViewById(R.id.bus_stop_empty_text);
        serviceAdapter = new ServiceAdapter(this);
        ((ListView) findViewById(R.id.bus_stop_services_listview)).setAdapter(serviceAdapter);

        loadLegend();
        loadArrivals();
    }

    private void bookmarkBusStop() {
        // The stop is stored with the "BookmarkBusStop" type and the stop's code, description and
        // road.
        Bookmark bookmark = new Bookmark("BookmarkBusStop", busStopCode, busStopDescription, busStopRoad, "");
        // 0 means no such bookmark was stored yet, so this call added it.
        int status = DatabaseUtil.addBookmarkRecordDatabase(getApplicationContext(), bookmark);
        ((Button) findViewById(R.id.bus_stop_bookmark_button)).setText(status == 0
                ? R.string.bus_stop_bookmark_added : R.string.bus_stop_bookmark_exists);
    }

    private void loadLegend() {
        // The legend is cached in IrisApp, so once it is stored no request is made.
        ArrayList<Legend> legends = IrisApp.getLegendInfo();
        if (legends != null) {
            showLegend(legends);
            return;
        }
        IrisAPI.generateLegendTask(getApplicationContext(), (result, extra) -> {
            LegendParserHandler handler = (LegendParserHandler) result;
            // On failure nothing is cached and the legend area stays empty, so the next opening of
            // this screen asks again.
            if (handler != null && !handler.isError() && handler.getLegends() != null) {
                IrisApp.setLegendInfo(handler.getLegends());
                showLegend(handler.getLegends());
            }
        });
    }

    private void showLegend(List<Legend> legends) {
        LinearLayout legendLayout = (LinearLayout) findViewById(R.id.bus_stop_legend_layout);
        // Existing items are removed first, so showing the legend again does not duplicate them.
        legendLayout.removeAllViews();
        for (Legend legend : legends) {
            TextView item = (TextView) getLayoutInflater().inflate(R.layout.bus_stop_legend_item, legendLayout, false);
            item.setText(legend.description);
            // The colour strings must be in a form Color.parseColor accepts, such as "#RRGGBB".
            item.setBackgroundColor(Color.parseColor(legend.color));
            item.setTextColor(Color.parseColor(legend.textColor));
            legendLayout.addView(item);
        }
    }

    private void loadArrivals() {
        // Each refresh shows the spinner and hides any earlier empty or error text until the
        // answer arrives.
        progressBar.setVisibility(View.VISIBLE);
        emptyTextView.setVisibility(View.GONE);
        LTADatamallAPI.makeRequest(this, busStopCode, "", new VolleyCallback() {
            @Override
            public void onParsingCompleted(Object object) {
                final BusArrival busArrival = (BusArrival) object;
                // The time is fetched only after the arrivals have come back, so the minutes are
                // counted from a moment after the response.
                TimeUtil.getCurrentNetworkTime(new VolleyCallback() {
                    @Override
                    public void onParsingCompleted(Object time) {
                        // The time callback delivers epoch milliseconds, the same scale as the
                        // System.currentTimeMillis fallback below.
                        showArrivals(busArrival, (long) time);
                    }

                    @Override
                    public void onError(String message) {
                        showArrivals(busArrival, System.currentTimeMillis());
                    }
                });
            }

            @Override
            public void onError(String message) {
                // The time of 0 is never used, because a null BusArrival leaves the list empty.
                showArrivals(null, 0);
            }
        });
    }

    private void showArrivals(BusArrival busArrival, long currentTime) {
        // A reply that arrives after the screen has started closing is dropped.
        if (isFinishing()) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        List<Service> services = busArrival == null || busArrival.getServices() == null
                ? new ArrayList<>() : busArrival.getServices();
        // currentTime is set before addAll, because addAll notifies the list and getView reads
        // currentTime when the rows are drawn.
        serviceAdapter.currentTime = currentTime;
        serviceAdapter.clear();
        serviceAdapter.addAll(services);
        if (services.isEmpty()) {
            // A failed request shows the server error, while a successful answer with no services
            // shows the no-service text.
            emptyTextView.setText(busArrival == null ? R.string.error_message_server : R.string.bus_stop_no_service);
            emptyTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One row a service: its number and the minutes to its next two buses, coloured by load.
     */
    private static class ServiceAdapter extends ArrayAdapter<Service> {
        /**
         * Reference time in epoch milliseconds that every row's minutes are counted from.
         */
        long currentTime;

        ServiceAdapter(Context context) {
            // No row resource is needed because getView inflates its own layout.
            super(context, 0, new ArrayList<>());
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Recycled rows are reused, so every field of a row is set again below.
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.bus_stop_service_item, parent, false);
            }
            Service service = getItem(position);
            ((TextView) view.findViewById(R.id.bus_stop_service_no)).setText(service.getServiceNo());
            setETA((TextView) view.findViewById(R.id.bus_stop_service_next_eta), service.getNextBus());
            setETA((TextView) view.findViewById(R.id.bus_stop_service_subsequent_eta), service.getNextBus2());
            return view;
        }

        private void setETA(TextView etaTextView, NextBus nextBus) {
            // The default colour is set first, because a recycled row may still carry the load
            // colour of another service.
            etaTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.bus_stop_bus_service_etaNextBus_text));
            if (nextBus == null || nextBus.getEstimatedArrival() == null || nextBus.getEstimatedArrival().isEmpty()) {
                etaTextView.setText(R.string.bus_condition_third);
                return;
            }
            try {
                // The X pattern accepts an offset such as "+08:00", so the arrival is compared in
                // absolute milliseconds.
                long arrival = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssX", Locale.ROOT)
                        .parse(nextBus.getEstimatedArrival()).getTime();
                // Integer division rounds down: an arrival 330000 ms away gives 5 minutes, and one
                // 59 s away gives 0, which shows the first text; a bus already past also gets it.
                long minutes = (arrival - currentTime) / 60000;
                if (minutes <= 0) {
                    etaTextView.setText(R.string.bus_condition_first);
                } else {
                    etaTextView.setText(getContext().getString(R.string.bus_stop_eta_minutes, minutes));
                }
            } catch (ParseException e) {
                etaTextView.setText(R.string.bus_condition_third);
                // An unreadable time keeps the default colour, because the load is not looked at.
                return;
            }
            String load = nextBus.getLoad();
            // Each of the three load codes, matched case-insensitively, picks its legend colour;
            // any other or null load keeps the default.
            if ("SEA".equalsIgnoreCase(load)) {
                etaTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.legend_seat_available));
            } else if ("SDA".equalsIgnoreCase(load)) {
                etaTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.legend_standing_available));
            } else if ("LSD".equalsIgnoreCase(load)) {
                etaTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.legend_standing_limited));
            }
        }
    }
}
