/*
 * Lets the user choose a journey start or end point by address, then hands the chosen bus stop
 * back to the screen that opened it. A typed search or a tapped history entry is looked up through
 * OneMapAPI. One match goes straight to a nearby-stop lookup through IrisAPI, and several matches
 * are listed for the user to pick from. The current-location header goes straight to the
 * nearby-stop lookup. The nearby stops are sent to JourneyPlannerStopActivity for a result, and
 * the stop it returns is passed back with the start/end flag before this screen closes. The
 * history list and the match list share one spot on screen, and the handlers switch which one is
 * visible.
 */
package sg.com.telbebex.irisdroid.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import sg.com.telbebex.irisdroid.IrisApp;
import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.adapter.AddressAdapter;
import sg.com.telbebex.irisdroid.adapter.AddressHistoryAdapter;
import sg.com.telbebex.irisdroid.constant.IntentKey;
import sg.com.telbebex.irisdroid.data.api.IrisAPI;
import sg.com.telbebex.irisdroid.data.api.OneMapAPI;
import sg.com.telbebex.irisdroid.data.handler.VolleyCallback;
import sg.com.telbebex.irisdroid.data.handler.sax.BusStopParserHandler;
import sg.com.telbebex.irisdroid.data.model.maps.onemap.OneMapResult;
import sg.com.telbebex.irisdroid.data.model.maps.onemap.OneMapSearchPrediction;
import sg.com.telbebex.irisdroid.data.provider.BusStop;
import sg.com.telbebex.irisdroid.util.DatabaseUtil;
import sg.com.telbebex.irisdroid.util.DialogUtil;
import sg.com.telbebex.irisdroid.util.DialogWithTitle;
import sg.com.telbebex.irisdroid.util.ViewUtil;

public class JourneyPlannerStopSelectionActivity extends Activity {

    /**
     * Stop handed in by the caller. It is never changed here and is only passed along to the stop
     * list screen.
     */
    private BusStop busStop;
    /**
     * True when choosing the journey start and false for the end. It defaults to true when the
     * extra is missing, picks the screen title and is echoed back in the result.
     */
    private boolean busStopStart;

    /**
     * Both dialogs are built once in onCreate, shown and hidden many times by the lookups, and
     * dismissed in onDestroy.
     */
    private DialogWithTitle dialog;
    private Dialog dialogLoading;

    /**
     * Name of the place whose nearby stops are being fetched. It is set before each nearby-stop
     * lookup and shown as the title on the stop list screen.
     */
    private String addressTitle;
    private EditText addressSearchEditText;
    private ListView addressHistoryListView;
    private ListView addressListView;

    private AddressHistoryAdapter addressHistoryAdapter;
    private AddressAdapter addressAdapterNew;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.journey_planner_address_selection);

        dialogLoading = DialogUtil.loadingDialog(this);
        dialog = DialogUtil.dismissDialog(this);

        ImageButton backButton = findViewById(R.id.journeyp_address_back);
        backButton.setOnClickListener(v -> finish());

        busStop = getIntent().getParcelableExtra("JourneyPlannerStop");
        busStopStart = getIntent().getBooleanExtra("JourneyPlannerStopStart", true);
        TextView addressStartTextView = findViewById(R.id.journeyp_address_title);

        if (busStopStart) {
            addressStartTextView.setText(getString(R.string.journeyp_address_start_title));
        } else {
            addressStartTextView.setText(getString(R.string.journeyp_address_end_title));
        }

        // The lists are set up first. Their click handlers use addressSearchEditText, which is
        // assigned just below, before any click can arrive.
        initAddressListView();
        initAddressHistoryListView();

        addressSearchEditText = findViewById(R.id.journeyp_address_search_edittext);
        // Tapping the search box brings the history list back in place of any match list.
        addressSearchEditText.setOnClickListener(v -> {
            addressListView.setVisibility(View.GONE);
            addressHistoryListView.setVisibility(View.VISIBLE);
        });

        addressSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke filters the history entries. Clearing the box also swaps the
                // match list back for the history list.
                addressHistoryAdapter.getFilter().filter(s);
                if (s.toString().isEmpty()) {
                    addressListView.setVisibility(View.GONE);
                    addressHistoryListView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Only the keyboard's search action is handled, and it is consumed even when the box is
        // empty. Other actions return false so their default handling still runs.
        addressSearchEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String address = v.getText().toString();
                if (!address.isEmpty()) {
                    DatabaseUtil.addSearchHistoryRecordDatabase(getApplicationContext(), "address", address);
                    // After the search is saved, the whole history is read back from the database
                    // so the new entry shows up in the adapter.
                    addressHistoryAdapter.setItemList(DatabaseUtil.getSearchHistoryRecordDatabase(getApplicationContext()));
                    addressHistoryAdapter.notifyDataSetChanged();
                    callGenerateNewAddressListAPI(address);
                }
                return true;
            }
            return false;
        });
    }

    @Override
    public void onDestroy() {
        // The dialogs belong to this window, so they are dismissed before the activity is torn
        // down.
        dialogLoading.dismiss();
        dialog.dismiss();

        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // JourneyPlannerStopSelectionRequest is the request code used by
        // redirectToJourneyPlannerStopPage. The result is only forwarded when a stop actually came
        // back, so a result with no stop leaves this screen open.
        if (resultCode == RESULT_OK && requestCode == IntentKey.JourneyPlannerStopSelectionRequest) {
            Bundle mBundle = data.getExtras();
            BusStop journeyPlannerStop = mBundle.getParcelable("JourneyPlannerStop");
            if (journeyPlannerStop != null) {
                setDataCallback(journeyPlannerStop);
            }
        }
    }

    private void initAddressHistoryListView() {
        addressHistoryListView = findViewById(R.id.journeyp_address_history_listview);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The inflated row is added as the list header, so it sits at position 0 and shifts every
        // history entry down by one.
        View footerView = inflater.inflate(R.layout.address_history_header_item, null, false);
        footerView.setOnClickListener(v -> {
            addressTitle = "Current Location";
            addressSearchEditText.setText("Current Location");
            // Searches around the location held by IrisApp, using the same "0.6" radius as the
            // other nearby-stop lookups.
            callGenerateBusStopsListNearbyAPI(String.valueOf(IrisApp.getLatitude()), String.valueOf(IrisApp.getLongitude()), "0.6");
        });
        addressHistoryListView.addHeaderView(footerView);

        List<String> itemList = DatabaseUtil.getSearchHistoryRecordDatabase(getApplicationContext());
        addressHistoryAdapter = new AddressHistoryAdapter(getApplicationContext(), android.R.layout.simple_list_item_1, itemList);
        addressHistoryListView.setAdapter(addressHistoryAdapter);

        addressHistoryListView.setOnItemClickListener((parent, view, position, id) -> {
            // Position 0 is the header, which has its own click listener. A tap on position 3
            // searches history entry index 2.
            if (position > 0) {
                callGenerateNewAddressListAPI(addressHistoryAdapter.getItemList().get(position - 1));
            }
        });
    }

    private void initAddressListView() {
        addressListView = findViewById(R.id.journeyp_address_listview);

        // Starts empty and is filled by callGenerateNewAddressListAPI when a search returns more
        // than one match. This list has no header, so a clicked position indexes the item list
        // directly.
        addressAdapterNew = new AddressAdapter(getApplicationContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        addressListView.setAdapter(addressAdapterNew);

        addressListView.setOnItemClickListener((parent, view, position, id) -> {
            OneMapResult oneMapResult = addressAdapterNew.getItemList().get(position);

            addressTitle = oneMapResult.getsEARCHVAL();
            addressSearchEditText.setText(addressTitle);
            callGenerateBusStopsListNearbyAPI(oneMapResult.getlATITUDE(), oneMapResult.getlONGITUDE(), "0.6");
        });
    }

    private void callGenerateNewAddressListAPI(String address) {
        // Putting the address in the box shows which entry is being searched. It also fires the
        // TextWatcher, which filters the history list.
        addressSearchEditText.setText(address);
        // Shown only when not already visible, so back-to-back lookups do not stack the loading
        // dialog.
        if (!dialogLoading.isShowing()) {
            dialogLoading.show();
        }

        OneMapAPI.makeRequest(getApplicationContext(), address, new VolleyCallback() {
            @Override
            public void onParsingCompleted(Object result) {
                // hide rather than dismiss keeps the dialog reusable for later lookups.
                dialogLoading.hide();
                OneMapSearchPrediction oneMapSearchPrediction = (OneMapSearchPrediction) result;
                if (oneMapSearchPrediction != null) {
                    List<OneMapResult> oneMapResults = oneMapSearchPrediction.getResults();
                    // With no match nothing changes, and the user keeps the current list with no
                    // message.
                    if (oneMapResults.size() == 0) {
                        return;
                    }

                    // A single match skips the list and goes straight to the nearby stops.
                    if (oneMapResults.size() == 1) {
                        OneMapResult oneMapResult = oneMapResults.get(0);
                        addressTitle = oneMapResult.getsEARCHVAL();
                        callGenerateBusStopsListNearbyAPI(oneMapResult.getlATITUDE(), oneMapResult.getlONGITUDE(), "0.6");
                    } else {
                        addressAdapterNew.setItemList(oneMapSearchPrediction.getResults());
                        addressAdapterNew.notifyDataSetChanged();
                        addressHistoryListView.setVisibility(View.GONE);
                        addressListView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(String message) {
                dialogLoading.hide();
                // The error dialog is only shown while the activity is not closing.
                if (!isFinishing()) {
                    dialog.show();
                    dialog.setTitleMesage(getString(R.string.error_title), "Error retrieving some data");
                }
            }
        });
    }

    private void callGenerateBusStopsListNearbyAPI(String latitude, String longitude, String radius) {
        if (!dialogLoading.isShowing()) {
            dialogLoading.show();
        }

        IrisAPI.generateBusStopsListNearbyTask(getApplicationContext(), latitude, longitude, radius,
                (result, exception) -> {
                    dialogLoading.hide();
                    BusStopParserHandler busStopParserHandler = (BusStopParserHandler) result;
                    if (busStopParserHandler != null) {
                        // The history list is made visible before leaving, so it is what shows on
                        // return from the stop list screen. A null result or an empty stop list
                        // leaves the screen as it is, with no message.
                        addressHistoryListView.setVisibility(View.VISIBLE);
                        addressListView.setVisibility(View.GONE);

                        ArrayList<BusStop> busStops = busStopParserHandler.getBusStops();
                        if (busStops != null && busStops.size() > 0) {
                            redirectToJourneyPlannerStopPage(busStops);
                        }
                    }
                });
    }

    private void redirectToJourneyPlannerStopPage(ArrayList<BusStop> busStops) {
        Intent intentToJourneyPlannerStop = new Intent(this, JourneyPlannerStopActivity.class);
        intentToJourneyPlannerStop.putExtra("JourneyPlannerStopAddressTitle", addressTitle);
        intentToJourneyPlannerStop.putExtra("JourneyPlannerStop", busStop);
        intentToJourneyPlannerStop.putParcelableArrayListExtra("JourneyPlannerStopList", busStops);
        // The same request code is checked in onActivityResult to pick up the chosen stop.
        startActivityForResult(intentToJourneyPlannerStop, IntentKey.JourneyPlannerStopSelectionRequest);
    }

    private void setDataCallback(BusStop journeyPlannerStop) {
        Intent returnIntent = new Intent();
        // The flag tells the caller which end of the journey the stop is for. finish goes through
        // the override below.
        returnIntent.putExtra("JourneyPlannerStopStart", busStopStart);
        returnIntent.putExtra("JourneyPlannerStop", journeyPlannerStop);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void finish() {
        // The keyboard is hidden on every close, whether from the back button or after a stop is
        // returned.
        ViewUtil.hideSoftKeyboard(this);
        super.finish();
    }
}
