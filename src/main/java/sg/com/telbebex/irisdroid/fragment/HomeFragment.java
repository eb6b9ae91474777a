/*
 * Runs the home screen in two modes that swap by visibility: a search mode while the box holds
 * text, and a board of notices, saved deals, bookmarks and nearby arrivals while it is empty.
 * Typing is debounced on a main-thread Handler into search(), which filters the cached local
 * service and stop tables through the result adapter's filter and sends a place autocomplete
 * request. When the filter finds nothing locally it calls onCallBusStopAPI or onCallBusServiceAPI,
 * and those look the keyword up on the server. Every async reply is checked against isAdded() and
 * the current searchKeyword, so late replies for older text are dropped. The board is rebuilt by
 * updateBoard on resume and on un-hiding, and again for bookmarks and nearby whenever IrisApp
 * reports a location to this fragment as its LocationListener. The host activity must implement
 * MenuListener, FinishLoadingListener, HomeSearchAddressBusStopClickListener and
 * HomeFirstBusStopListener, because each is cast from it.
 */
package sg.com.telbebex.irisdroid.fragment;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import sg.com.telbebex.irisdroid.IrisApp;
import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.activity.BusServiceActivity;
import sg.com.telbebex.irisdroid.activity.BusStopActivity;
import sg.com.telbebex.irisdroid.activity.StationFacilityXMLActivity;
import sg.com.telbebex.irisdroid.adapter.HomeBottomListBookmarksAdapter;
import sg.com.telbebex.irisdroid.adapter.HomeBottomListNearbyAdapter;
import sg.com.telbebex.irisdroid.adapter.HomeSearchResultAdapter;
import sg.com.telbebex.irisdroid.adapter.MooveMediaHorizontalAdapter;
import sg.com.telbebex.irisdroid.comparator.HomeBookmarkComparator;
import sg.com.telbebex.irisdroid.comparator.HomeBusServicesNearbyComparator;
import sg.com.telbebex.irisdroid.comparator.HomeBusStopNearbyComparator;
import sg.com.telbebex.irisdroid.data.api.GooglePlaceAPI;
import sg.com.telbebex.irisdroid.data.api.IrisAPI;
import sg.com.telbebex.irisdroid.data.api.LTADatamallAPI;
import sg.com.telbebex.irisdroid.data.api.MooveMediaAPI;
import sg.com.telbebex.irisdroid.data.handler.VolleyCallback;
import sg.com.telbebex.irisdroid.data.handler.sax.BusServiceParserHandler;
import sg.com.telbebex.irisdroid.data.handler.sax.BusStopParserHandler;
import sg.com.telbebex.irisdroid.data.model.BookmarkServiceStopETACompilation;
import sg.com.telbebex.irisdroid.data.model.BusServiceETACompilation;
import sg.com.telbebex.irisdroid.data.model.HomeSearchResult;
import sg.com.telbebex.irisdroid.data.model.iris.Notice;
import sg.com.telbebex.irisdroid.data.model.lta.BusArrival;
import sg.com.telbebex.irisdroid.data.model.lta.Service;
import sg.com.telbebex.irisdroid.data.model.maps.google.autocomplete.GoogleResult;
import sg.com.telbebex.irisdroid.data.model.maps.google.autocomplete.GoogleSearchPrediction;
import sg.com.telbebex.irisdroid.data.model.moove.BookmarkData;
import sg.com.telbebex.irisdroid.data.model.moove.Deal;
import sg.com.telbebex.irisdroid.data.provider.Bookmark;
import sg.com.telbebex.irisdroid.data.provider.BusService;
import sg.com.telbebex.irisdroid.data.provider.BusStop;
import sg.com.telbebex.irisdroid.listener.FinishLoadingListener;
import sg.com.telbebex.irisdroid.listener.HomeBottomBookmarkListClickListener;
import sg.com.telbebex.irisdroid.listener.HomeBottomListClickListener;
import sg.com.telbebex.irisdroid.listener.HomeFirstBusStopListener;
import sg.com.telbebex.irisdroid.listener.HomeSearchAddressBusStopClickListener;
import sg.com.telbebex.irisdroid.listener.HomeSearchBusServiceBusStopListener;
import sg.com.telbebex.irisdroid.listener.LocationGrantedListener;
import sg.com.telbebex.irisdroid.listener.LocationListener;
import sg.com.telbebex.irisdroid.listener.MenuListener;
import sg.com.telbebex.irisdroid.listener.MooveMediaListener;
import sg.com.telbebex.irisdroid.util.DatabaseUtil;

/**
 * Home screen: a search box over services and stops (local tables) and places (autocomplete),
 * and below it the notices, the saved deals, and arrival times for the bookmarked services and
 * for the services at the nearest stop.
 */
public class HomeFragment extends Fragment implements LocationGrantedListener, LocationListener,
        HomeSearchBusServiceBusStopListener, HomeBottomBookmarkListClickListener,
        HomeBottomListClickListener, MooveMediaListener {

    /**
     * Sent as the radius string of the nearby stop request in loadNearby; it is passed through
     * exactly as written.
     */
    private static final String NEARBY_RADIUS = "0.4";

    /**
     * Host callbacks cast in onAttach; both stay set for the life of the attachment and are used
     * without null checks.
     */
    private MenuListener mCallback;
    private FinishLoadingListener mFinishLoadingCallback;

    private EditText searchEditText;
    private ExpandableListView searchResultListView;
    private View boardLayout;
    private TextView noticeTextView;
    private TextView nearbyTitleTextView;
    private ViewPager dealsPager;

    private HomeSearchResultAdapter searchResultAdapter;
    private HomeBottomListBookmarksAdapter bookmarksAdapter;
    private HomeBottomListNearbyAdapter nearbyAdapter;
    /**
     * Final and shared with the pager adapter made in onCreateView, so it is changed in place
     * (clear, addAll) and then notified; assigning a new list would leave the adapter showing the
     * old one.
     */
    private final List<Deal> deals = new ArrayList<>();

    /**
     * Cached copies of the local tables, read again by search() while still empty; a non-empty
     * busServices also stops the server fallback in onCallBusServiceAPI.
     */
    private List<BusService> busServices = new ArrayList<>();
    private List<BusStop> busStops = new ArrayList<>();
    /**
     * The trimmed text of the latest search; every async reply compares its own keyword with this
     * to tell whether it is stale.
     */
    private String searchKeyword = "";
    /**
     * Runs the debounced search and moves the adapter's filter-thread callbacks onto the main
     * thread, where views may be touched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One fixed Runnable instance, so removeCallbacks can find and cancel the pending search.
     */
    private final Runnable searchRunnable = this::search;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Either cast throws ClassCastException when the host lacks the interface; it is
            // rethrown with the host's name in the message.
            mCallback = (MenuListener) context;
            mFinishLoadingCallback = (FinishLoadingListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement MenuListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        ImageButton menuButton = view.findViewById(R.id.home_menu_button);
        menuButton.setOnClickListener(v -> mCallback.onMenuButtonSelected());

        boardLayout = view.findViewById(R.id.home_board_layout);
        noticeTextView = view.findViewById(R.id.home_notice_text);
        nearbyTitleTextView = view.findViewById(R.id.home_nearby_title);

        searchResultListView = view.findViewById(R.id.home_search_result_listview);
        // The activity is cast here as well, so a host without
        // HomeSearchAddressBusStopClickListener fails when the view is created.
        searchResultAdapter = new HomeSearchResultAdapter(getActivity(), searchResultListView, this,
                null, (HomeSearchAddressBusStopClickListener) getActivity());
        searchResultListView.setAdapter(searchResultAdapter);

        searchEditText = view.findViewById(R.id.home_search_edittext);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A search runs once typing pauses for the search delay.
                handler.removeCallbacks(searchRunnable);
                handler.postDelayed(searchRunnable, HomeSearchResult.getSearchTypeDelay());
            }
        });

        bookmarksAdapter = new HomeBottomListBookmarksAdapter(getActivity(), this);
        ((ListView) view.findViewById(R.id.home_bookmarks_listview)).setAdapter(bookmarksAdapter);
        nearbyAdapter = new HomeBottomListNearbyAdapter(getActivity(), this);
        ((ListView) view.findViewById(R.id.home_nearby_listview)).setAdapter(nearbyAdapter);

        dealsPager = view.findViewById(R.id.home_deals_pager);
        dealsPager.setAdapter(new MooveMediaHorizontalAdapter(getActivity(), deals, this));

        // Makes this fragment receive onBeforeGettingLocation and onLocationFinishLoad;
        // onHiddenChanged registers it again because another screen, such as the planner's arrival
        // alert, can install its own listener.
        IrisApp.setLocationListener(this);
        IrisApp.checkLocationPermissions(getActivity());
        if (!IrisApp.isLocationGranted()) {
            // The grant comes back through MenuDrawerActivity to onLocationGranted.
            IrisApp.promptLocationPermission(getActivity());
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also on coming back from a screen Home opened, where a bookmark may have been made.
        if (!isHidden()) {
            updateBoard();
        }
        mFinishLoadingCallback.onFinishLoading();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            IrisApp.setLocationListener(this);
            updateBoard();
            mFinishLoadingCallback.onFinishLoading();
        }
    }

    @Override
    public void onDestroyView() {
        // A search still queued would otherwise run after the views are gone; search() also checks
        // isAdded.
        handler.removeCallbacks(searchRunnable);
        // Cleared only when it is still this fragment, so a listener installed by another screen
        // is left in place.
        if (IrisApp.getLocationListener() == this) {
            IrisApp.setLocationListener(null);
        }
        super.onDestroyView();
    }

    /**
     * Refreshes everything below the search box: notices, deals, bookmarks and nearby services.
     */
    private void updateBoard() {
        // Notice messages are shown one per line, and the view is hidden when there are none.
        List<String> messages = new ArrayList<>();
        for (Notice notice : IrisApp.getNoticeList()) {
            messages.add(notice.getMessage());
        }
        noticeTextView.setText(TextUtils.join("\n", messages));
        noticeTextView.setVisibility(messages.isEmpty() ? View.GONE : View.VISIBLE);

        loadDeals();
        loadBookmarks();
        loadNearby();
    }

    private void loadDeals() {
        // Ids of saved deals come from the local database; with none, the pager is emptied and
        // hidden without sending a request.
        List<String> dealIds = DatabaseUtil.getMooveMediaRecordDatabase(getActivity());
        if (dealIds.isEmpty()) {
            deals.clear();
            dealsPager.getAdapter().notifyDataSetChanged();
            dealsPager.setVisibility(View.GONE);
            return;
        }
        MooveMediaAPI.makeRequestBookmarkDealList(getActivity(), dealIds, new VolleyCallback() {
            @Override
            public void onParsingCompleted(Object object) {
                BookmarkData data = (BookmarkData) object;
                // A detached fragment, a null reply or a result other than "success" (case
                // ignored) leaves the deals already shown unchanged.
                if (!isAdded() || data == null || !"success".equalsIgnoreCase(data.getResult())) {
                    return;
                }
                deals.clear();
                deals.addAll(data.getData());
                dealsPager.getAdapter().notifyDataSetChanged();
                dealsPager.setVisibility(deals.isEmpty() ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onError(String message) {
            }
        });
    }

    /**
     * Bookmarked services at stops, nearest first when the location is known. The adapter fetches
     * the arrival times of each entry.
     */
    private void loadBookmarks() {
        ArrayList<BookmarkServiceStopETACompilation> compilations = new ArrayList<>();
        for (Bookmark bookmark : DatabaseUtil.getBookmarkServiceStopRecordDatabase(getActivity())) {
            // Distance is set only when the bookmark has a stop and the location is valid;
            // otherwise bookmark.distance is left untouched.
            if (bookmark.busStop != null && IrisApp.isLocationValid()) {
                float[] distance = new float[1];
                Location.distanceBetween(IrisApp.getLatitude(), IrisApp.getLongitude(),
                        bookmark.busStop.getLatitude(), bookmark.busStop.getLongitude(), distance);
                // Metres to kilometres, e.g. 1250 m becomes 1.25.
                bookmark.distance = distance[0] / 1000d;
            }
            BookmarkServiceStopETACompilation compilation = new BookmarkServiceStopETACompilation(bookmark, null);
            // Each row shows a spinner until the adapter's own fetch fills it.
            compilation.setProgressDialogVisible(true);
            compilations.add(compilation);
        }
        Collections.sort(compilations, new HomeBookmarkComparator());
        bookmarksAdapter.setBookmarks(compilations);
    }

    /**
     * Finds the nearest stop to the stored location, then the services that call there.
     */
    private void loadNearby() {
        if (!IrisApp.isLocationValid()) {
            // Without a location the nearby list keeps what it had; onLocationFinishLoad calls
            // this again once a fix arrives.
            nearbyTitleTextView.setText(R.string.home_nearby_no_location);
            return;
        }
        // The application context keeps the request from holding the activity.
        IrisAPI.generateBusStopsListNearbyTask(getActivity().getApplicationContext(),
                String.valueOf(IrisApp.getLatitude()), String.valueOf(IrisApp.getLongitude()),
                NEARBY_RADIUS, (result, extra) -> {
                    // This local named handler hides the Handler field inside the lambda.
                    BusStopParserHandler handler = (BusStopParserHandler) result;
                    // A detached fragment, a null or failed parse, or no stops all end the chain;
                    // the "no stop" title is set only while still attached.
                    if (!isAdded() || handler == null || handler.isError() || handler.getBusStops().isEmpty()) {
                        if (isAdded()) {
                            nearbyTitleTextView.setText(R.string.home_nearby_no_stop);
                        }
                        return;
                    }
                    ArrayList<BusStop> stops = handler.getBusStops();
                    // The parser's own list is sorted in place, and its first element is taken as
                    // the nearest.
                    Collections.sort(stops, new HomeBusStopNearbyComparator());
                    BusStop nearest = stops.get(0);
                    ((HomeFirstBusStopListener) getActivity()).onFinishGetFirstBusStop(nearest);
                    nearbyTitleTextView.setText(getString(R.string.home_nearby_title,
                            nearest.getCode(), nearest.getDescription()));
                    // The chain continues from the chosen stop to the arrivals request for it.
                    loadServicesAtStop(nearest);
                });
    }

    /**
     * An arrival request without a service number answers with every service at the stop.
     */
    private void loadServicesAtStop(BusStop busStop) {
        // The service number is passed as "".
        LTADatamallAPI.makeRequest(getActivity(), busStop.getCode(), "", new VolleyCallback() {
            @Override
            public void onParsingCompleted(Object object) {
                BusArrival busArrival = (BusArrival) object;
                if (!isAdded() || busArrival == null || busArrival.getServices() == null) {
                    return;
                }
                ArrayList<BusServiceETACompilation> compilations = new ArrayList<>();
                List<String> serviceNumbers = new ArrayList<>();
                for (Service service : busArrival.getServices()) {
                    // A service that calls here in both directions is listed once.
                    if (serviceNumbers.contains(service.getServiceNo())) {
                        continue;
                    }
                    serviceNumbers.add(service.getServiceNo());
                    // A service found in the local table uses its first record; an unknown one
                    // gets a bare BusService carrying only its number, so it is still listed.
                    List<BusService> known = DatabaseUtil.getBusServiceRecordByServiceNoDatabase(
                            getActivity(), service.getServiceNo());
                    BusService busService;
                    if (known.isEmpty()) {
                        busService = new BusService();
                        busService.serviceNo = service.getServiceNo();
                    } else {
                        busService = known.get(0);
                    }
                    BusServiceETACompilation compilation = new BusServiceETACompilation(busService, null);
                    compilation.setProgressDialogVisible(true);
                    compilations.add(compilation);
                }
                Collections.sort(compilations, new HomeBusServicesNearbyComparator());
                // The adapter is given the stop together with the list, so its rows can fetch
                // arrivals for that stop.
                nearbyAdapter.setBusStop(busStop);
                nearbyAdapter.setNearbyBusServicesByBusStop(compilations);
            }

            @Override
            public void onError(String message) {
            }
        });
    }

    /**
     * Filters services and stops from the local tables and asks for place suggestions.
     */
    private void search() {
        // The search runs after a delay, by which time the fragment may have been detached.
        if (!isAdded()) {
            return;
        }
        // Trimmed, so text of only spaces counts as empty and shows the board.
        searchKeyword = searchEditText.getText().toString().trim();
        boolean searching = !searchKeyword.isEmpty();
        searchResultListView.setVisibility(searching ? View.VISIBLE : View.GONE);
        boardLayout.setVisibility(searching ? View.GONE : View.VISIBLE);
        // The adapter's view-all state is reset on every search, empty or not.
        searchResultAdapter.resetViewAll();
        if (!searching) {
            // An empty keyword clears both the local matches and the place suggestions and sends
            // no request.
            searchResultAdapter.getFilter().filter("");
            searchResultAdapter.clearJourneyPlannerAddress();
            return;
        }
        // The tables fill in the background after the first start, so they are read again until
        // they hold rows.
        if (busServices.isEmpty()) {
            busServices = DatabaseUtil.getBusServiceRecordDatabase(getActivity());
            searchResultAdapter.setBusServices(busServices, false);
        }
        if (busStops.isEmpty()) {
            busStops = DatabaseUtil.getBusStopRecordDatabase(getActivity());
            searchResultAdapter.setBusStops(busStops, false);
        }
        // Each non-empty keyword both filters locally and asks for places; the two fill separate
        // sections of the adapter.
        searchResultAdapter.getFilter().filter(searchKeyword);
        callGooglePlaceAPI(searchKeyword);
    }

    private void callGooglePlaceAPI(final String keyword) {
        // The header names the section whose progress bar is switched on and off.
        final String header = getString(R.string.home_search_header_journey_planner);
        searchResultAdapter.showProgressBar(header, true);
        GooglePlaceAPI.getAutoCompletePlace(getActivity(), keyword, new VolleyCallback() {
            @Override
            public void onParsingCompleted(Object object) {
                // A reply for older text is dropped: if "12" answers after "123" was typed, it is
                // ignored and the spinner stays on for the newer request.
                if (!isAdded() || !keyword.equals(searchKeyword)) {
                    return;
                }
                searchResultAdapter.showProgressBar(header, false);
                GoogleSearchPrediction prediction = (GoogleSearchPrediction) object;
                ArrayList<GoogleResult> results = new ArrayList<>();
                // A status other than "OK" gives an empty list, which replaces the previous
                // suggestions.
                if (prediction != null && "OK".equalsIgnoreCase(prediction.getStatus())) {
                    results.addAll(prediction.getPredictions());
                }
                searchResultAdapter.setGooglePlaceAddresses(results);
            }

            @Override
            public void onError(String message) {
                // Only an error for the current keyword stops the spinner and clears the place
                // section.
                if (isAdded() && keyword.equals(searchKeyword)) {
                    searchResultAdapter.showProgressBar(header, false);
                    searchResultAdapter.clearJourneyPlannerAddress();
                }
            }
        });
    }

    /**
     * No stop in the local table matches: the stop code is looked up on the server. Called from
     * the adapter's filter thread.
     */
    @Override
    public void onCallBusStopAPI() {
        // Captured on the calling thread before posting; the posted check then drops the work if
        // the text changed in between.
        final String keyword = searchKeyword;
        handler.post(() -> {
            if (!isAdded() || keyword.isEmpty() || !keyword.equals(searchKeyword)) {
                return;
            }
            final String header = getString(R.string.home_search_header_bus_stop);
            searchResultAdapter.showProgressBar(header, true);
            // The keyword itself is sent as the stop code.
            IrisAPI.generateBusStopListByCodeTask(keyword, (result, extra) -> {
                if (!isAdded() || !keyword.equals(searchKeyword)) {
                    return;
                }
                searchResultAdapter.showProgressBar(header, false);
                BusStopParserHandler busStopHandler = (BusStopParserHandler) result;
                if (busStopHandler != null && !busStopHandler.isError() && !busStopHandler.getBusStops().isEmpty()) {
                    // A failed or empty lookup leaves the stop section as the local filter left
                    // it.
                    searchResultAdapter.setBusStops(busStopHandler.getBusStops(), true);
                }
            });
        });
    }

    /**
     * No service in the local table matches: while that table is still empty, the service list
     * comes from the server and is matched here. Called from the adapter's filter thread.
     */
    @Override
    public void onCallBusServiceAPI() {
        final String keyword = searchKeyword;
        handler.post(() -> {
            // The server list is fetched only while the local service table has not loaded yet.
            if (!isAdded() || keyword.isEmpty() || !busServices.isEmpty()) {
                return;
            }
            final String header = getString(R.string.home_search_header_bus_service);
            searchResultAdapter.showProgressBar(header, true);
            IrisAPI.generateNewBusServiceListTask((result, extra) -> {
                if (!isAdded() || !keyword.equals(searchKeyword)) {
                    return;
                }
                searchResultAdapter.showProgressBar(header, false);
                BusServiceParserHandler serviceHandler = (BusServiceParserHandler) result;
                if (serviceHandler == null || serviceHandler.isError()) {
                    return;
                }
                List<BusService> matches = new ArrayList<>();
                for (BusService busService : serviceHandler.getBusServiceList()) {
                    // Case-insensitive substring match using Locale.ENGLISH lower-casing. Once
                    // getMaxItem matches are found the loop keeps running but adds nothing;
                    // keyword "1" with a maximum of 3 keeps the first three services containing
                    // "1".
                    if (busService.getServiceNo().toLowerCase(Locale.ENGLISH).contains(keyword.toLowerCase(Locale.ENGLISH))
                            && matches.size() < HomeSearchResult.getMaxItem()) {
                        matches.add(busService);
                    }
                }
                // No match leaves the service section as the local filter left it.
                if (!matches.isEmpty()) {
                    searchResultAdapter.setBusServices(matches, true);
                }
            });
        });
    }

    @Override
    public void onClickBusServiceItem(BusService busService) {
        redirectToBusServicePage(busService, null);
    }

    @Override
    public void onClickBusStopItem(String busStopCode, String roadName, String busStopName) {
        Intent intent = new Intent(getActivity(), BusStopActivity.class);
        intent.putExtra("BusStopCode", busStopCode);
        intent.putExtra("BusStopRoad", roadName);
        intent.putExtra("BusStopDescription", busStopName);
        intent.putExtra("FromNearby", false);
        startActivity(intent);
    }

    @Override
    public void onBookmarkItemClick(BusService item, String busStopCode, Bookmark address) {
        // A bookmark with a service opens that service at its stop; a bookmark without one opens
        // the stop, using the road and name stored on the bookmark.
        if (item != null) {
            redirectToBusServicePage(item, busStopCode);
        } else {
            onClickBusStopItem(busStopCode, address.getBusStopRoad(), address.getBusStopDescription());
        }
    }

    @Override
    public void onItemClick(BusService item) {
        redirectToBusServicePage(item, null);
    }

    private void redirectToBusServicePage(BusService busService, String busStopCode) {
        Intent intent = new Intent(getActivity(), BusServiceActivity.class);
        intent.putExtra("BusService", busService);
        intent.putExtra("IsFromHome", true);
        // The stop code extra is present only when a bookmark supplied it, so the service page can
        // tell the two entries apart.
        if (busStopCode != null) {
            intent.putExtra("BusStopCode", busStopCode);
        }
        startActivity(intent);
    }

    @Override
    public void redirectToMooveMediaDetailsPage(Deal deal) {
        Intent intent = new Intent(getActivity(), StationFacilityXMLActivity.MooveMediaDetailsActivity.class);
        intent.putExtra("MooveMediaDetails", deal);
        intent.putExtra("MooveMediaDetailsTitle", "Deal Details");
        startActivity(intent);
    }

    @Override
    public void firebaseAnalytic(String suffix, String name, String eventType) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        // The event name is name followed by suffix with an empty bundle, and event_type is set as
        // a user property after each event.
        firebaseAnalytics.logEvent(name + suffix, new Bundle());
        firebaseAnalytics.setUserProperty("event_type", eventType);
    }

    @Override
    public void onLocationGranted() {
        // The grant is recorded and location started; results come back through
        // onLocationFinishLoad.
        IrisApp.setLocationGranted();
        IrisApp.initIrisLocation(getActivity().getApplicationContext());
    }

    @Override
    public void onLocationFinishLoad(boolean status) {
        // The status is not used: bookmarks and nearby are rebuilt after every location load,
        // while notices and deals are not.
        if (isAdded()) {
            loadBookmarks();
            loadNearby();
        }
    }

    @Override
    public void onBeforeGettingLocation() {
        if (isAdded()) {
            // The nearby title shows that a location is being looked up until onLocationFinishLoad
            // runs loadNearby.
            nearbyTitleTextView.setText(R.string.home_nearby_locating);
        }
    }
}
