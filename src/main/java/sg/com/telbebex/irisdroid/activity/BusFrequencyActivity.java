/*
 * Shows a bus service's route ends, one selected stop, and its frequency pages per day type, with
 * a button that switches direction. onCreate reads the service number, direction, stop and flags
 * from the extras and starts callGenerateBusStopsByBusService. That call loads the route's stops,
 * fills the first and last stop labels, picks a current stop if none is set, and then calls
 * callGenerateBusFrequencyByDay. This second call fetches the day types, builds one tab per type
 * and installs a fresh BusFrequencyViewAdapter in the ViewPager. The fields busServiceDirection,
 * busStop, busStopNo and busStopList are shared between click handlers and the asynchronous
 * callbacks, so their values when a callback runs decide what is shown.
 */
package sg.com.telbebex.irisdroid.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.adapter.BusFrequencyViewAdapter;
import sg.com.telbebex.irisdroid.constant.IntentKey;
import sg.com.telbebex.irisdroid.data.api.IrisAPI;
import sg.com.telbebex.irisdroid.data.handler.sax.BusServiceDayTypeParserHandler;
import sg.com.telbebex.irisdroid.data.handler.sax.BusStopParserHandler;
import sg.com.telbebex.irisdroid.data.provider.BusStop;
import sg.com.telbebex.irisdroid.util.DialogUtil;
import sg.com.telbebex.irisdroid.util.DialogWithTitle;

public class BusFrequencyActivity extends AppCompatActivity {

    private TextView frequentStartBusStop;
    private TextView frequentLastBusStop;
    private TextView frequentBusStopText;
    private TextView frequentBusStopRoad;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Passed unchanged to every adapter built in callGenerateBusFrequencyByDay.
     */
    public boolean showOTA;

    private Dialog dialogLoading;
    private DialogWithTitle dialog;

    private BusStop busStop;
    /**
     * Code of the stop whose frequency pages are shown. It comes from the intent's stop, the
     * route's first stop, or an edited stop, and each new adapter receives it.
     */
    public String busStopNo;
    private String busServiceNo;
    private String busServiceDirection;

    private BusFrequencyViewAdapter busFrequencyViewAdapter;

    /**
     * Replaced on each successful stop load. The map button sends whatever list is current, which
     * is this empty list until the first load succeeds.
     */
    private ArrayList<BusStop> busStopList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_frequency);

        frequentStartBusStop = (TextView) findViewById(R.id.frequent_start_bus);
        frequentLastBusStop = (TextView) findViewById(R.id.frequent_last_bus);
        frequentBusStopText = (TextView) findViewById(R.id.bus_stop_description);
        frequentBusStopRoad = (TextView) findViewById(R.id.bus_stop_road_name);

        // getExtras() is used without a null check here and below, so the launching intent must
        // carry these extras.
        busServiceNo = getIntent().getExtras().getString("FrequentBusServiceNo");
        busServiceDirection = getIntent().getExtras().getString("FrequentBusServiceDirection");

        dialogLoading = DialogUtil.loadingDialog(this);
        dialog = DialogUtil.dismissDialog(this);

        showOTA = getIntent().getExtras().getBoolean("FrequentShowOTA");

        // The callback reads busStop, tabLayout and viewPager, which are only assigned further
        // down in onCreate. It therefore depends on the result arriving after onCreate returns.
        callGenerateBusStopsByBusService();


        tabLayout = (TabLayout) findViewById(R.id.bus_frequency_tab_layout);
        // Stays hidden until a day-type load succeeds and makes it visible.
        tabLayout.setVisibility(View.GONE);

        viewPager = (ViewPager) findViewById(R.id.pager);
        // Keeps up to three pages on each side of the current one alive, so moving between
        // day-type tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(3);

        // Together with the tab listener below, this keeps the selected tab and the visible page
        // in step in both directions.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        busStop = getIntent().getExtras().getParcelable("FrequentBusStop");
        if (busStop != null) {
            busStopNo = busStop.getCode();
            // For example, code "01012" and description "Hotel" give "<b>01012</b> - Hotel", which
            // renders with the code in bold.
            String description = "<b>" + busStop.getCode() + "</b> - " + busStop.getDescription();

            frequentBusStopText.setText(Html.fromHtml(description));
            frequentBusStopRoad.setText(busStop.getRoad());
        }


        ImageButton frequentBackButton = (ImageButton) findViewById(R.id.frequent_back_button);
        frequentBackButton.setOnClickListener(view -> finish());

        // Optional: when it is null, the layout's own title text stays. The same value, possibly
        // null, is sent to MapActivity as "MapTitle".
        final String title = getIntent().getExtras().getString("FrequentTitle");
        TextView frequentTitle = (TextView) findViewById(R.id.frequent_title);
        if (title != null) {
            frequentTitle.setText(title);
        }

        ImageButton frequentMapButton = (ImageButton) findViewById(R.id.frequent_map_button);
        frequentMapButton.setOnClickListener(view -> {
            // Service number, direction and stop list are read when the button is clicked, so a
            // direction switch made earlier is reflected.
            Intent intent = new Intent(view.getContext(), MapActivity.class);
            intent.putExtra("MapFromService", true);
            intent.putExtra("MapTitle", title);
            intent.putExtra("MapBusServiceNo", busServiceNo);
            intent.putExtra("MapBusServiceDirection", busServiceDirection);
            intent.putParcelableArrayListExtra("MapBusStopList", busStopList);
            startActivity(intent);
        });

        ImageButton busFrequencySwitchButton = (ImageButton) findViewById(R.id.bus_frequency_switch_button);
        busFrequencySwitchButton.setOnClickListener(view -> {
            // Switch bus service direction
            if (busServiceDirection.equalsIgnoreCase("1")) {
                // Any direction other than "1" becomes "1", so repeated clicks alternate between
                // "1" and "2".
                busServiceDirection = "2";
            } else {
                busServiceDirection = "1";
            }

            // Reload the bus stops for the new direction, from its first stop
            busStop = null;
            callGenerateBusStopsByBusService();
        });
    }

    @Override
    public void onDestroy() {
        // Both dialogs are created in onCreate, so both are non-null here and are dismissed before
        // the window goes away.
        dialogLoading.dismiss();
        dialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(
            int requestCode,
            int resultCode,
            Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results for the frequentEditBusStop request are handled, and all other
        // codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case IntentKey.frequentEditBusStop:
                    Bundle bundleEditBusStop = data.getExtras();
                    BusStop editBusStop = bundleEditBusStop.getParcelable("FrequentEditBusStop");
                    if (editBusStop != null) {
                        busStopNo = editBusStop.getCode();
                        // Updates the current adapter, but callGenerateBusFrequencyByDay below
                        // then replaces it with a new adapter built from the updated busStopNo.
                        busFrequencyViewAdapter.updateBusStopNo(editBusStop.getCode());
                        busFrequencyViewAdapter.notifyDataSetChanged();

                        String description = "<b>" + editBusStop.getCode() + "</b> - " + editBusStop.getDescription();
                        frequentBusStopText.setText(Html.fromHtml(description));
                        frequentBusStopRoad.setText(editBusStop.getRoad());

                        callGenerateBusFrequencyByDay();
                    }
                    break;
            }
        }
    }

    private void callGenerateBusFrequencyByDay() {
        // The adapter is created before the result is checked and holds the same dayTypeList that
        // the loop fills. On failure it is installed with an empty list, so the pager shows no
        // pages while the tabs keep their earlier state.
        IrisAPI.generateBusServiceDayType(this, busServiceNo, busServiceDirection, (data, error) -> {
            BusServiceDayTypeParserHandler handler = (BusServiceDayTypeParserHandler) data;
            List<String> dayTypeList = new ArrayList<>();
            busFrequencyViewAdapter = new BusFrequencyViewAdapter(getSupportFragmentManager(), dayTypeList, busServiceNo, busServiceDirection, busStopNo, showOTA);

            if (handler != null && !handler.isError()) {
                List<String> busFrequencyList = handler.getDayTypeList();

                tabLayout.setVisibility(View.VISIBLE);
                // Clears the tabs from any earlier load, after a switch or an edit, so day types
                // are not appended twice.
                tabLayout.removeAllTabs();
                for (int i = 0; i < busFrequencyList.size(); i++) {
                    final String busFrequency = busFrequencyList.get(i);
                    tabLayout.addTab(tabLayout.newTab().setText(busFrequency));
                    dayTypeList.add(busFrequency);
                }
                tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

                // Set bold font on each tab's text view
                ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
                // The tab layout's first child is the strip holding one view per tab. Every
                // TextView inside each tab view gets the bold font asset, which is loaded again
                // for each text view.
                int tabsCount = vg.getChildCount();
                for (int j = 0; j < tabsCount; j++) {
                    ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
                    int tabChildsCount = vgTab.getChildCount();
                    for (int i = 0; i < tabChildsCount; i++) {
                        View tabViewChild = vgTab.getChildAt(i);
                        if (tabViewChild instanceof TextView) {
                            ((TextView) tabViewChild).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue-Bold.otf"));
                        }
                    }
                }

                // Update days
                busFrequencyViewAdapter.setBusFrequencyListDay(dayTypeList);
            }

            // Runs on both success and failure, replacing any previous pages with this adapter for
            // the current service, direction and stop.
            viewPager.setAdapter(busFrequencyViewAdapter);
        });
    }

    private void callGenerateBusStopsByBusService() {
        // Every callback branch hides this dialog, except an error result that arrives while the
        // activity is finishing.
        dialogLoading.show();
        IrisAPI.generateNewBusStopsByServiceListTask(getApplicationContext(), busServiceNo, busServiceDirection,
                (data, error) -> {
                    BusStopParserHandler handler = (BusStopParserHandler) data;

                    if (handler != null) {
                        if (!handler.isError()) {
                            busStopList = handler.getBusStops();
                            int size = handler.getBusStops().size();
                            // An empty stop list leaves the labels and pager unchanged and does
                            // not request day types.
                            if (size != 0) {
                                frequentStartBusStop.setText(handler.getBusStops().get(0).getDescription());
                                frequentLastBusStop.setText(handler.getBusStops().get(size - 1).getDescription());
                                // The first stop is shown when no stop was passed in, and after
                                // a direction switch.
                                if (busStop == null) {
                                    busStopNo = handler.getBusStops().get(0).getCode();
                                    String description = "<b>" + busStopNo + "</b> - " + handler.getBusStops().get(0).getDescription();
                                    frequentBusStopText.setText(Html.fromHtml(description));
                                    frequentBusStopRoad.setText(handler.getBusStops().get(0).getRoad());
                                }

                                callGenerateBusFrequencyByDay();
                            }

                            dialogLoading.hide();
                        } else if (!isFinishing()) {
                            dialogLoading.hide();
                            dialog.show();
                            // Fall back to direction 1
                            busServiceDirection = "1";
                            // The reset does not reload stops, so busStopList, the labels and the
                            // pager keep the previous direction's data, and the next switch click
                            // moves to "2".
                            dialog.setTitleMesage(getString(R.string.error_title), getString(R.string.error_message_no_opposite_bus));
                        }
                    } else {
                        // A null handler resets the direction silently, with no error dialog.
                        dialogLoading.hide();
                        // Fall back to direction 1
                        busServiceDirection = "1";
                    }
                });
    }
}
