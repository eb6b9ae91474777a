/*
 * Implements a three-tab search screen for bus services, MRT stations and addresses. The bus
 * service and MRT lists come from the local database and are filtered as the user types; picking a
 * service opens its page, and picking a station fetches its bus stops. An address is saved to
 * search history and geocoded through OneMapAPI. Several matches go to AddressListActivity and
 * come back through onActivityResult, while a single match or the current-location header goes
 * straight to a nearby bus stop request with radius "0.6". The host activity must implement
 * MenuListener and FinishLoadingListener, and every request shares one loading dialog.
 */
package sg.com.telbebex.irisdroid.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sg.com.telbebex.irisdroid.IrisApp;
import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.activity.AddressListActivity;
import sg.com.telbebex.irisdroid.activity.BusServiceActivity;
import sg.com.telbebex.irisdroid.activity.BusStopActivity;
import sg.com.telbebex.irisdroid.adapter.AddressHistoryAdapter;
import sg.com.telbebex.irisdroid.adapter.BusServiceAdapter;
import sg.com.telbebex.irisdroid.adapter.BusStopAdapter;
import sg.com.telbebex.irisdroid.adapter.MRTAdapter;
import sg.com.telbebex.irisdroid.comparator.BusStopComparator;
import sg.com.telbebex.irisdroid.constant.IntentKey;
import sg.com.telbebex.irisdroid.data.api.IrisAPI;
import sg.com.telbebex.irisdroid.data.api.OneMapAPI;
import sg.com.telbebex.irisdroid.data.handler.VolleyCallback;
import sg.com.telbebex.irisdroid.data.handler.XMLParserHandlerListener;
import sg.com.telbebex.irisdroid.data.handler.sax.BusStopParserHandler;
import sg.com.telbebex.irisdroid.data.model.lta.NextBus;
import sg.com.telbebex.irisdroid.data.model.maps.onemap.OneMapResult;
import sg.com.telbebex.irisdroid.data.model.maps.onemap.OneMapSearchPrediction;
import sg.com.telbebex.irisdroid.data.provider.BusService;
import sg.com.telbebex.irisdroid.data.provider.MRT;
import sg.com.telbebex.irisdroid.listener.FinishLoadingListener;
import sg.com.telbebex.irisdroid.listener.MenuListener;
import sg.com.telbebex.irisdroid.listener.OnBusStopClickListener;
import sg.com.telbebex.irisdroid.util.DatabaseUtil;
import sg.com.telbebex.irisdroid.util.DialogUtil;
import sg.com.telbebex.irisdroid.util.DialogWithTitle;
import sg.com.telbebex.irisdroid.util.ViewUtil;

/**
 * Handles tab changes only to satisfy TabHost; each tab's views are built once in onCreateView and
 * are then switched by visibility inside that tab.
 */
public class SearchFragment extends Fragment implements TabHost.OnTabChangeListener {
    private TabHost tabHost;

    /**
     * Host activity callback used by the menu button; set in onAttach, so it is available before
     * onCreateView wires the button.
     */
    private MenuListener mCallback;
    /**
     * Host activity callback told each time the fragment resumes or becomes visible again.
     */
    private FinishLoadingListener mFinishLoadingCallback;

    private EditText busServiceSearchEditText;
    private EditText mrtSearchEditText;
    private EditText addressSearchEditText;

    private ListView busServiceListView;
    private ListView mrtListView;
    /**
     * Takes the same place as mrtListView, and only one of the two is shown at a time: stations
     * while browsing, stops after a station is chosen.
     */
    private ListView mrtBusStopListView;
    private ListView addressHistoryListView;
    /**
     * History footer whose click clears all history; setClearHistory attaches it only while the
     * history list has entries.
     */
    private View addressSearchfooterView;
    /**
     * Message shown when geocoding returns no results. It toggles with addressHistoryListView and
     * addressBusStopListView in the address tab.
     */
    private TextView addressTextView;
    private ListView addressBusStopListView;

    private BusServiceAdapter busServiceAdapter;
    private MRTAdapter mrtAdapter;
    private BusStopAdapter mrtBusStopAdapter;
    private AddressHistoryAdapter addressHistoryAdapter;
    private BusStopAdapter addressBusStopAdapter;

    // Dialog
    private Dialog dialogLoading;
    /**
     * Error dialog, shown only when a OneMap request fails.
     */
    private DialogWithTitle dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Creates the tabs first, then the adapters and dialogs, then the input listeners; the
        // listeners use those adapters and views when they fire.
        View view = inflater.inflate(R.layout.search, null);
        initTabView(view);
        initListView(view);
        initView(view);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        // Both callback fields are cast from the same activity, so it must implement both
        // interfaces or the attach fails with a ClassCastException.
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            mCallback = (MenuListener) activity;
            mFinishLoadingCallback = (FinishLoadingListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tells the host that loading has finished each time the fragment resumes.
        mFinishLoadingCallback.onFinishLoading();
    }

    @Override
    public void onHiddenChanged(boolean hidden){
        super.onHiddenChanged(hidden);
        // Runs only when the fragment is shown again after a hide, so the history stays current
        // when the user returns to this screen.
        if (!hidden) {
            updateData();
            mFinishLoadingCallback.onFinishLoading();
        }
    }

    @Override
    public void onDestroy() {
        dialog.dismiss();
        dialogLoading.dismiss();

        super.onDestroy();
    }

    /**
     * Reloads the bus service and MRT lists from the database only when their adapters are empty,
     * so lists that are already loaded are not read again. Address history is always read again
     * because each search adds to it.
     */
    public void updateData() {
        if(busServiceAdapter.getAllItemList().size() <= 0 ) {
            List<BusService> busServices = DatabaseUtil.getBusServiceRecordDatabase(getActivity().getApplicationContext());
            busServiceAdapter.setItemList(busServices);
            busServiceAdapter.notifyDataSetChanged();
        }

        if(mrtAdapter.getAllItemList().size() <= 0 ) {
            List<MRT> mrts = DatabaseUtil.getMRTRecordDatabase(getActivity().getApplicationContext());
            mrtAdapter.setItemList(mrts);
            mrtAdapter.notifyDataSetChanged();
        }

        List<String> addressHistories = DatabaseUtil.getSearchHistoryRecordDatabase(getActivity().getApplicationContext());
        addressHistoryAdapter.setItemList(addressHistories);
        addressHistoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // AddressListRequest is the request code used when AddressListActivity is started from
        // callGenerateNewAddressListAPI; any other result is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == IntentKey.AddressListRequest) {
            // Reads the OneMapResult that the address picker returned under "Address". A null
            // result leaves the current view unchanged.
            OneMapResult oneMapSearchResult = data.getExtras().getParcelable("Address");
            if (oneMapSearchResult!= null) {
                String latitude = oneMapSearchResult.getlATITUDE();
                String longitude = oneMapSearchResult.getlONGITUDE();
                String radius = "0.6";

                // Asks for stops within radius "0.6" around the chosen point, the same radius used
                // by the other nearby requests.
                callGenerateBusStopsListNearbyAPI(latitude, longitude, radius);

                String address = oneMapSearchResult.getsEARCHVAL();
                // Setting the text runs the address TextWatcher, which filters the history by this
                // address. The text is not empty, so the stop list that the request will show is
                // not hidden.
                addressSearchEditText.setText(address);
            }
        }
    }

    private void initTabView(View view) {
        tabHost = (TabHost)view.findViewById(android.R.id.tabhost);
        // setup() must come before addTab when the TabHost is not hosted by a TabActivity.
        tabHost.setup();

        // Tabs are added in the order service, MRT, address, so index 0 below is the bus service
        // tab.
        setupTab(getString(R.string.search_tag_tab_service), getString(R.string.search_title_tab_service), R.id.search_tab_service);
        setupTab(getString(R.string.search_tag_tab_mrt), getString(R.string.search_title_tab_mrt), R.id.search_tab_mrt);
        setupTab(getString(R.string.search_tag_tab_address), getString(R.string.search_title_tab_address), R.id.search_tab_address);

        tabHost.setOnTabChangedListener(this);
        tabHost.setCurrentTab(0);
    }

    private void initListView(View view) {
        // Both dialogs are created here, before any listener or request callback can show or hide
        // them.
        dialogLoading = DialogUtil.loadingDialog(getActivity());
        dialog = DialogUtil.dismissDialog(getActivity());
        initBusServiceTabListView(view);
        initMRTTabListView(view);
        initAddressTabListView(view);
    }

    private void initView(View view) {
        /* BEGIN of Menu */
        ImageButton menuButton = (ImageButton) view.findViewById(R.id.search_menu_button);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the keyboard before the host opens its menu, so the keyboard does not stay
                // over it.
                ViewUtil.hideSoftKeyboard(getActivity());
                mCallback.onMenuButtonSelected();
            }
        });
        /* END of Menu */

		/* BEGIN of Bus Service */
        busServiceSearchEditText = (EditText) view.findViewById(R.id.search_search_service_edittext);
        busServiceSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke refilters the bus service list by the full current text.
                busServiceAdapter.getFilter().filter(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        busServiceSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ViewUtil.hideSoftKeyboard(getActivity());

                    // Opens a service only when exactly one entry remains after filtering. With
                    // zero or several matches, the search key just closes the keyboard.
                    if (busServiceAdapter.getItemList().size() == 1) {
                        BusService busService = busServiceAdapter.getItemList().get(0);
                        redirectToBusServicePage(busService);
                    }

                    // Returning true consumes the search action; any other editor action is left
                    // to the default handling.
                    return true;
                }
                return false;
            }
        });
		/* END of Bus Service */

		/* BEGIN of MRT */
        mrtSearchEditText = (EditText) view.findViewById(R.id.search_search_mrt_edittext);
        mrtSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mrtAdapter.getFilter().filter(s);
                // Clearing the text returns from a station's stop list to the full station list.
                if (s.toString().isEmpty()) {
                    mrtBusStopListView.setVisibility(View.GONE);
                    mrtListView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mrtSearchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the field while the stop list is shown brings the station list back
                // without clearing the typed text.
                if (mrtListView.getVisibility() == View.GONE) {
                    mrtBusStopListView.setVisibility(View.GONE);
                    mrtListView.setVisibility(View.VISIBLE);
                }
            }
        });
        mrtSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ViewUtil.hideSoftKeyboard(getActivity());

                    // As with bus services, the search key fetches stops only when exactly one
                    // station matches.
                    if (mrtAdapter.getItemList().size() == 1) {
                        MRT mrt = mrtAdapter.getItemList().get(0);
                        callGenerateBusStopsListByMRT(mrt);
                    }

                    return true;
                }
                return false;
            }
        });
		/* END of MRT */

		/* BEGIN of Address*/
        addressSearchEditText = (EditText) view.findViewById(R.id.search_search_address_edittext);

        addressSearchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Tapping the field leaves the results or the no-match message and returns to the
                // history list.
                if(addressTextView.getVisibility() == View.VISIBLE || addressBusStopListView.getVisibility() == View.VISIBLE)
                {
                    addressTextView.setVisibility(View.GONE);
                    addressBusStopListView.setVisibility(View.GONE);
                    addressHistoryListView.setVisibility(View.VISIBLE);
                }
            }
        });

        addressSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                addressHistoryAdapter.getFilter().filter(s);
                // Emptying the field has the same effect, so the history list is the default view
                // whenever there is no query.
                if (s.toString().isEmpty()) {
                    addressTextView.setVisibility(View.GONE);
                    addressBusStopListView.setVisibility(View.GONE);
                    addressHistoryListView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        addressSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String addressString = v.getText().toString();

                    // An empty query is consumed but not saved or sent. Otherwise the query is
                    // stored under "address", the history is read again so the new entry shows,
                    // and then geocoding starts.
                    if (!addressString.isEmpty()) {
                        DatabaseUtil.addSearchHistoryRecordDatabase(getActivity().getApplicationContext(), "address", addressString);
                        List<String> addressHistories = DatabaseUtil.getSearchHistoryRecordDatabase(getActivity().getApplicationContext());
                        addressHistoryAdapter.setItemList(addressHistories);
                        addressHistoryAdapter.notifyDataSetChanged();

                        callGenerateNewAddressListAPI(addressString);
                    }

                    return true;
                }
                return false;
            }
        });
		/* END of Address*/
    }

    private void initBusServiceTabListView(View view) {
        busServiceListView = (ListView) view.findViewById(R.id.search_service_listview);

        List<BusService> busServices = DatabaseUtil.getBusServiceRecordDatabase(getActivity().getApplicationContext());
        // Create the adapter to convert the array to views
        busServiceAdapter = new BusServiceAdapter(getActivity().getApplicationContext(), android.R.layout.simple_list_item_1, busServices);
        // Attach the adapter to a ListView
        busServiceListView.setAdapter(busServiceAdapter);
        busServiceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Indexes the adapter's current item list, so after filtering the clicked row maps
                // to the entry shown at that position.
                BusService busService = busServiceAdapter.getItemList().get(position);

                redirectToBusServicePage(busService);
            }
        });
    }

    private void initMRTTabListView(View view) {
        mrtListView = (ListView) view.findViewById(R.id.search_mrt_listview);

        List<MRT> mrts = DatabaseUtil.getMRTRecordDatabase(getActivity().getApplicationContext());
        // Create the adapter to convert the array to views
        mrtAdapter = new MRTAdapter(getActivity().getApplicationContext(), android.R.layout.simple_list_item_1, mrts);
        // Attach the adapter to a ListView
        mrtListView.setAdapter(mrtAdapter);
        mrtListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MRT mrt = mrtAdapter.getItemList().get(position);
                // Guards against a null station entry before starting the request.
                if(mrt != null) {
                    callGenerateBusStopsListByMRT(mrt);
                }
            }
        });

        mrtBusStopListView = (ListView) view.findViewById(R.id.search_mrt_stops_listview);
        // Starts empty and is filled by callGenerateBusStopsListByMRT. Of the callbacks, only the
        // stop click does anything: it opens that stop's page, and the ETA and service callbacks
        // are ignored.
        mrtBusStopAdapter = new BusStopAdapter(getActivity().getApplicationContext(), android.R.layout.simple_list_item_1, new ArrayList<>(), false, null, new OnBusStopClickListener() {
            @Override
            public void onClickETA(NextBus nextBus1, NextBus nextBus2, boolean isClicked) {
            }
            @Override
            public void onClickETA(NextBus nextBus1, NextBus nextBus2, boolean isClicked, int position) {
            }
            @Override
            public void onClick(String busStopCode, String roadName, String busStopDescription) {
                redirectToBusStopPage(busStopCode, roadName, busStopDescription);
            }
            @Override
            public void onClick(String busServiceNo, String operator, String roadName, int position) {
            }
        });
        mrtBusStopListView.setAdapter(mrtBusStopAdapter);
    }

    private void initAddressTabListView(View view) {
        addressTextView = (TextView) view.findViewById(R.id.search_address_text);
        addressHistoryListView = (ListView) view.findViewById(R.id.search_address_history_listview);

        List<String> addressHistories = DatabaseUtil.getSearchHistoryRecordDatabase(getActivity().getApplicationContext());
        LayoutInflater inflaterHeader = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View addressSearchHeaderView = inflaterHeader.inflate(R.layout.address_history_header_item  , null, false);
        addressSearchHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position held by IrisApp at click time, turned into strings for the
                // same request used after geocoding.
                String latitude = String.valueOf(IrisApp.getLatitude());
                String longitude = String.valueOf(IrisApp.getLongitude());
                String radius = "0.6";

                // Fills the field with a label instead of an address. This also runs the history
                // filter with that label, and the history list is then hidden once the stops
                // arrive.
                addressSearchEditText.setText("Current Location");
                callGenerateBusStopsListNearbyAPI(latitude, longitude, radius);
            }
        });
        // The header is added before setAdapter, so it sits at position 0 and every history row is
        // shifted by one in the click handler below.
        addressHistoryListView.addHeaderView(addressSearchHeaderView);
        // Create the adapter to convert the array to views
        addressHistoryAdapter = new AddressHistoryAdapter(getActivity().getApplicationContext(), android.R.layout.simple_list_item_1, addressHistories);

        LayoutInflater inflaterFooter = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated once and kept in a field so that setClearHistory can add and remove the same
        // view.
        addressSearchfooterView = inflaterFooter.inflate(R.layout.address_history_footer_item, null, false);
        addressSearchfooterView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                // Clears stored history and the adapter. notifyDataSetChanged also runs the
                // observer below, which drops the footer when the list is empty.
                DatabaseUtil.clearSearchHistoryRecordDatabase(getActivity().getApplicationContext());
                addressHistoryAdapter.setItemList(new ArrayList<String>());
                addressHistoryAdapter.notifyDataSetChanged();

                addressHistoryListView.removeFooterView(v);
            }
        });

        // Attach the adapter to a ListView
        addressHistoryListView.setAdapter(addressHistoryAdapter);

        // Sets the footer's first state once the adapter is attached; after that the observer
        // keeps it in step with each change.
        setClearHistory();

        // Keeps the clear-history footer in step with whether the history has entries whenever the
        // adapter reports a change or is invalidated.
        addressHistoryAdapter.registerDataSetObserver(new DataSetObserver()
        {
            @Override
            public void onChanged()
            {
                super.onChanged();
                setClearHistory();
            };

            @Override
            public void onInvalidated()
            {
                super.onInvalidated();
                setClearHistory();
            }
        });

        addressHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header view
                if (position > 0) {
                    // For example, a click at position 3 reads history entry 2. The chosen address
                    // is then geocoded again, not read from a cache.
                    String address = addressHistoryAdapter.getItemList().get(position - 1);
                    callGenerateNewAddressListAPI(address);
                }
            }
        });

        // Starts empty and is filled only by callGenerateBusStopsListNearbyAPI.
        addressBusStopListView = (ListView) view.findViewById(R.id.search_address_stops_listview);
        addressBusStopAdapter = new BusStopAdapter(getActivity().getApplicationContext(), android.R.layout.simple_list_item_1, new ArrayList<>(), false, null, new OnBusStopClickListener() {
            @Override
            public void onClickETA(NextBus nextBus1, NextBus nextBus2, boolean isClicked) {
            }

            @Override
            public void onClickETA(NextBus nextBus1, NextBus nextBus2, boolean isClicked, int position) {
            }

            @Override
            public void onClick(String busStopCode, String roadName, String busStopDescription) {
                redirectToBusStopPage(busStopCode, roadName, busStopDescription);
            }

            @Override
            public void onClick(String busServiceNo, String operator, String roadName, int position) {
            }
        });
        addressBusStopListView.setAdapter(addressBusStopAdapter);

    }

    /**
     * Shared by the picker result, a single geocode match and the current-location header.
     */
    private void callGenerateBusStopsListNearbyAPI(String latitude, String longitude, String radius) {
        // The dialog may already be showing when this request is chained from another, so it is
        // shown only if it is not already visible.
        if (!dialogLoading.isShowing()) {
            dialogLoading.show();
        }

        IrisAPI.generateBusStopsListNearbyTask(getActivity().getApplicationContext(), latitude, longitude, radius, new XMLParserHandlerListener() {
            @Override
            public void onParsingCompleted(Object data, Object object) {
                // Hides the dialog before checking the result, so a null result still closes it
                // and leaves the lists as they were.
                dialogLoading.hide();
                BusStopParserHandler busStopParserHandler = (BusStopParserHandler) data;
                if (busStopParserHandler != null) {
                    // Sorts the handler's own list in place and gives that list to the adapter.
                    Collections.sort(busStopParserHandler.getBusStops(), new BusStopComparator());
                    addressBusStopAdapter.setItemList(busStopParserHandler.getBusStops());
                    addressBusStopAdapter.notifyDataSetChanged();
                    // Shows the stop list and hides the history; the no-match message is left as
                    // it was.
                    addressBusStopListView.setVisibility(View.VISIBLE);
                    addressHistoryListView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * mrt is final because the callback reads its description after the response arrives.
     */
    private void callGenerateBusStopsListByMRT(final MRT mrt) {
        if (!dialogLoading.isShowing()) {
            dialogLoading.show();
        }

        IrisAPI.generateBusStopsListByMRTTask(getActivity().getApplicationContext(), mrt.getCode(), new XMLParserHandlerListener() {
            @Override
            public void onParsingCompleted(Object data, Object object) {
                dialogLoading.hide();
                BusStopParserHandler busStopParserHandler = (BusStopParserHandler) data;
                if (busStopParserHandler != null) {
                    Collections.sort(busStopParserHandler.getBusStops(), new BusStopComparator());
                    mrtBusStopAdapter.setItemList(busStopParserHandler.getBusStops());
                    mrtBusStopAdapter.notifyDataSetChanged();
                    mrtBusStopListView.setVisibility(View.VISIBLE);
                    mrtListView.setVisibility(View.GONE);
                    // Writing the station name runs the MRT TextWatcher, which filters the station
                    // list by that name. The text is not empty, so the stop list stays visible.
                    mrtSearchEditText.setText(mrt.getDescription());
                }
            }
        });
    }

    private void callGenerateNewAddressListAPI(final String address) {
        // Puts the address in the field first, so a history click or a repeated search shows what
        // is being looked up.
        addressSearchEditText.setText(address);
        if (!dialogLoading.isShowing()) {
            dialogLoading.show();
        }

        OneMapAPI.makeRequest(getActivity(), address, new VolleyCallback() {
            @Override
            public void onParsingCompleted(Object data) {
                dialogLoading.hide();
                OneMapSearchPrediction oneMapSearchPrediction = (OneMapSearchPrediction) data;
                // Also checks getActivity, because the response can arrive after the fragment is
                // detached, and the branches below need an activity for the Intent and the views.
                if (oneMapSearchPrediction != null && getActivity() != null) {
                    // With more than one match, the user picks one; for example, three results
                    // open AddressListActivity, and the choice returns through onActivityResult.
                    if (oneMapSearchPrediction.getResults().size() > 1) {
                        Intent intent = new Intent(getActivity(), AddressListActivity.class);
                        // putParcelableArrayListExtra requires an ArrayList, so the results are
                        // copied into one.
                        ArrayList<OneMapResult> list = new ArrayList<>();
                        list.addAll(oneMapSearchPrediction.getResults());
                        intent.putParcelableArrayListExtra("AddressList", list);

                        startActivityForResult(intent, IntentKey.AddressListRequest);
                    }
                    else if (oneMapSearchPrediction.getResults().size() == 1) {
                        OneMapResult oneMapResult = oneMapSearchPrediction.getResults().get(0);
                        // A single match skips the picker and asks for stops within "0.6" of its
                        // coordinates.
                        callGenerateBusStopsListNearbyAPI(oneMapResult.getlATITUDE(), oneMapResult.getlONGITUDE(), "0.6");
                    }
                    else {
                        // No matches: shows the message and hides both lists until the field is
                        // tapped or cleared.
                        addressTextView.setVisibility(View.VISIBLE);
                        addressBusStopListView.setVisibility(View.GONE);
                        addressHistoryListView.setVisibility(View.GONE);
                    }

                }
            }
            @Override
            public void onError(String message) {
                // Hides the loading dialog on failure as well, so it is never left open.
                dialogLoading.hide();
                // The error dialog is shown only while the fragment has an activity that is not
                // finishing. It is shown before its title and message are set.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    dialog.show();
                    dialog.setTitleMesage(getString(R.string.error_title), "Error retrieving some data");
                }
            }
        });
    }

    private void redirectToBusServicePage(BusService busService) {
        // Passes the chosen BusService under the key "BusService" to BusServiceActivity.
        Intent intent = new Intent(getActivity(), BusServiceActivity.class);
        intent.putExtra("BusService", busService);
        startActivity(intent);
    }

    private void redirectToBusStopPage(String busStopCode, String roadName, String busStopDescription) {
        Intent intent = new Intent(getActivity(), BusStopActivity.class);
        intent.putExtra("BusStopCode", busStopCode);
        intent.putExtra("BusStopRoad", roadName);
        intent.putExtra("BusStopDescription", busStopDescription);
        // Stops opened from this screen always pass false for "FromNearby".
        intent.putExtra("FromNearby", false);

        startActivity(intent);
    }

    private void setupTab(final String tag, final String title, int contentId) {
        // Each tab uses a custom indicator view that holds its title.
        View tabview = createTabView(tabHost.getContext(), title);

        // The tag identifies the tab, and contentId points to a child layout that is already
        // inside the inflated search view.
        TabHost.TabSpec setContent = tabHost.newTabSpec(tag).setIndicator(tabview).setContent(contentId);
        tabHost.addTab(setContent);
    }

    private View createTabView(final Context context, final String title) {
        // Inflated without a parent; addTab attaches it when the tab is added.
        View view = LayoutInflater.from(context).inflate(R.layout.tab_background, null);
        TextView tv = (TextView) view.findViewById(R.id.tabText);
        tv.setText(title);
        return view;
    }

    private void setClearHistory() {
        // The footer is attached only while there is history. The count checks stop it being added
        // twice or removed when absent; this footer is the only one the fragment adds.
        if(addressHistoryAdapter.getItemList().isEmpty())
        {
            if(addressHistoryListView.getFooterViewsCount() != 0) {
                addressHistoryListView.removeFooterView(addressSearchfooterView);
            }
        }
        else
        {
            if(addressHistoryListView.getFooterViewsCount() == 0) {
                addressHistoryListView.addFooterView(addressSearchfooterView);
            }
        }
    }

    @Override
    public void onTabChanged(String tabId) {

    }
}
