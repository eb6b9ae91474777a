/*
 * Loads bus delay records for an optional bus service, groups them three ways (by road name, by
 * bus stop and by service), and shows them as expandable rows in an EmptyRecyclerView. newInstance
 * stores the search text, sort choice and service as arguments. onCreate copies them into static
 * fields, and onCreateView starts the request whose callback builds the row collections, sorts
 * them by start date and attaches the adapter. The lists, the adapter and the sort choice are
 * static, so the static sortData, searchData and getSortData work on whichever instance loaded
 * last without needing a reference to it. Lifecycle calls are forwarded to the adapter class's
 * static list of map row views.
 */
package sg.com.telbebex.irisdroid.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.MapsInitializer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.activity.UpdateDetailActivity;
import sg.com.telbebex.irisdroid.adapter.UpdatesBusDiversionExpandableListAdapter;
import sg.com.telbebex.irisdroid.data.api.IrisAPI;
import sg.com.telbebex.irisdroid.data.model.UpdatesItemCollection;
import sg.com.telbebex.irisdroid.data.model.diversion.DiversionRoad;
import sg.com.telbebex.irisdroid.data.model.diversion.DiversionService;
import sg.com.telbebex.irisdroid.data.model.diversion.DiversionStop;
import sg.com.telbebex.irisdroid.listener.UpdatesListener;
import sg.com.telbebex.irisdroid.view.recyclerview.EmptyRecyclerView;
import sg.com.telbebex.irisdroid.view.recyclerview.SnappingLinearLayoutManager;

public class UpdateBusDelayFragment extends Fragment implements UpdatesListener {
    /**
     * These fields are static, so the values set by the most recent onCreate are shared by every
     * instance and by the static methods.
     */
    private static String searchItem;
    private static String spinnerItemSort;
    /**
     * An empty value means no service was chosen. A non-empty value marks the screen as opened
     * from a bus service and later replaces searchItem as the filter text.
     */
    private static String busService = "";
    private static UpdatesBusDiversionExpandableListAdapter updatesBusDelayExpandableListAdapter;
    /**
     * Grouped results from the last successful load, kept until the next load replaces them.
     */
    private static List<DiversionRoad> delayListByRoadName = new ArrayList<>();
    private static List<DiversionStop> delayListByBusStop = new ArrayList<>();
    private static List<DiversionService> delayListByBusService = new ArrayList<>();
    //Added to identify redirected page and data
    private static boolean isDirectedFromBusService = false;
    /**
     * Row collections passed to the adapter and re-sorted in place by sortData. Each entry is a
     * group row with one hidden detail child.
     */
    public static List<UpdatesItemCollection> itemCollectionsForRoad = new ArrayList<>();
    public static List<UpdatesItemCollection> itemCollectionsForStop = new ArrayList<>();
    public static List<UpdatesItemCollection> itemCollectionsForService = new ArrayList<>();
    View view;
    EmptyRecyclerView recyclerViewDelay;
    ProgressBar progressBar;
    String TAG = "UpdateBusDelayFragment";


    public UpdateBusDelayFragment() {
        // Required empty public constructor
    }


    /**
     * Arguments survive when the fragment is re-created, and onCreate reads them back. Pass an
     * empty busService rather than null, because onCreate calls equals on it.
     */
    public static UpdateBusDelayFragment newInstance(String searchItem, String spinnerItemSort, String busService) {
        UpdateBusDelayFragment fragment = new UpdateBusDelayFragment();
        Bundle args = new Bundle();
        args.putString("searchItem", searchItem);
        args.putString("spinnerItemSort", spinnerItemSort);
        args.putString("busService", busService);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failure to initialize Maps is printed and ignored, so the list can still load.
        try {
            MapsInitializer.initialize(Objects.requireNonNull(getActivity()).getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (getArguments() != null) {
            searchItem = getArguments().getString("searchItem");
            spinnerItemSort = getArguments().getString("spinnerItemSort");
            busService = getArguments().getString("busService");
            // A non-empty service means the screen was opened from a bus service. The adapter
            // receives this flag once the data arrives.
            if (!busService.equals("")) {
                isDirectedFromBusService = true;
            } else {
                isDirectedFromBusService = false;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        view = inflater.inflate(R.layout.fragment_update_bus_delay, container, false);
        recyclerViewDelay = view.findViewById(R.id.update_bus_delay);
        // A fixed size lets the RecyclerView skip re-measuring itself when the adapter's content
        // changes.
        recyclerViewDelay.setHasFixedSize(true);
        progressBar = view.findViewById(R.id.update_delay_progress_bar);
        // The request starts every time the view is created, and the progress bar stays visible
        // until the callback runs.
        prepareListData();

        return view;
    }

    /**
     * "Most Recent" sorts each collection by start date, newest first; any other value sorts
     * oldest first. The choice is stored for getSortData, and filterText is then re-applied
     * through the adapter's filter if an adapter exists. Before any load the collections are empty
     * and sorting does nothing.
     */
    public static void sortData(String sortAlphabet, String filterText) {
        if (sortAlphabet.equals("Most Recent")) {
            // Comparing b to a reverses the natural order of getStartDate, which gives descending
            // order.
            Collections.sort(itemCollectionsForRoad, (a, b) -> b.diversionRoadList.getStartDate().compareTo(a.diversionRoadList.getStartDate()));
            Collections.sort(itemCollectionsForStop, (a, b) -> b.diversionStopList.getStartDate().compareTo(a.diversionStopList.getStartDate()));
            Collections.sort(itemCollectionsForService, (a, b) -> b.diversionServiceList.getStartDate().compareTo(a.diversionServiceList.getStartDate()));
        } else {
            Collections.sort(itemCollectionsForRoad, (a, b) -> a.diversionRoadList.getStartDate().compareTo(b.diversionRoadList.getStartDate()));
            Collections.sort(itemCollectionsForStop, (a, b) -> a.diversionStopList.getStartDate().compareTo(b.diversionStopList.getStartDate()));
            Collections.sort(itemCollectionsForService, (a, b) -> a.diversionServiceList.getStartDate().compareTo(b.diversionServiceList.getStartDate()));
        }
        spinnerItemSort = sortAlphabet;
        if (updatesBusDelayExpandableListAdapter != null) {
            updatesBusDelayExpandableListAdapter.getFilter().filter(filterText);
        }
    }

    public static String getSortData() {
        return spinnerItemSort;
    }

    /**
     * Does nothing until a load has created the adapter.
     */
    public static void searchData(String text) {
        if (updatesBusDelayExpandableListAdapter != null) {
            updatesBusDelayExpandableListAdapter.getFilter().filter(text);
        }
    }


    private void prepareListData() {
        // Grouping and UI updates run in the callback. A null result, from a failed request,
        // hides the progress bar and shows the server error in the empty text.
        IrisAPI.generateNewUpdateBusDelay(busService, (delayList, object2) -> {

            List delays = (List) delayList;
            if (delays != null && getActivity() != null) {
                // groupByService also receives the road grouping, so it must be computed after
                // groupByRoadName.
                delayListByRoadName = UpdatesBusDiversionExpandableListAdapter.groupByRoadName(delays);
                delayListByBusStop = UpdatesBusDiversionExpandableListAdapter.groupByStop(delays);
                delayListByBusService = UpdatesBusDiversionExpandableListAdapter.groupByService(delays,delayListByRoadName);
                progressBar.setVisibility(View.GONE);
                // The empty view is set before the size check, so a successful load with no delays
                // shows the empty text instead of a blank list.
                recyclerViewDelay.setEmptyView(view.findViewById(R.id.update_bus_delay_empty_text));
                int totalDelayListSize = delayListByRoadName.size() + delayListByBusStop.size() + delayListByBusService.size();
                // When all three groups are empty, no adapter is created and the static
                // collections keep whatever an earlier load left in them.
                if (totalDelayListSize > 0) {
                    itemCollectionsForRoad = new ArrayList<>();
                    itemCollectionsForService = new ArrayList<>();
                    itemCollectionsForStop = new ArrayList<>();

                    // Each group row holds its detail row as a hidden child
                    for (DiversionService bean : delayListByBusService) {
                        UpdatesItemCollection collectionView = new UpdatesItemCollection(2, bean);
                        collectionView.invisibleChildren = new ArrayList<>();
                        collectionView.invisibleChildren.add(new UpdatesItemCollection(3, bean));
                        itemCollectionsForService.add(collectionView);
                    }
                    for (DiversionStop bean : delayListByBusStop) {
                        UpdatesItemCollection collectionView = new UpdatesItemCollection(2, bean);
                        collectionView.invisibleChildren = new ArrayList<>();
                        collectionView.invisibleChildren.add(new UpdatesItemCollection(3, bean));
                        itemCollectionsForStop.add(collectionView);
                    }
                    for (DiversionRoad bean : delayListByRoadName) {
                        UpdatesItemCollection collectionView = new UpdatesItemCollection(2, bean);
                        collectionView.invisibleChildren = new ArrayList<>();
                        collectionView.invisibleChildren.add(new UpdatesItemCollection(3, bean));
                        itemCollectionsForRoad.add(collectionView);

                    }

                    // Applies the stored sort choice with the same comparisons that sortData uses.
                    if (spinnerItemSort.equals("Most Recent")) {
                        Collections.sort(itemCollectionsForRoad, (a, b) -> b.diversionRoadList.getStartDate().compareTo(a.diversionRoadList.getStartDate()));
                        Collections.sort(itemCollectionsForStop, (a, b) -> b.diversionStopList.getStartDate().compareTo(a.diversionStopList.getStartDate()));
                        Collections.sort(itemCollectionsForService, (a, b) -> b.diversionServiceList.getStartDate().compareTo(a.diversionServiceList.getStartDate()));
                    } else {
                        Collections.sort(itemCollectionsForRoad, (a, b) -> a.diversionRoadList.getStartDate().compareTo(b.diversionRoadList.getStartDate()));
                        Collections.sort(itemCollectionsForStop, (a, b) -> a.diversionStopList.getStartDate().compareTo(b.diversionStopList.getStartDate()));
                        Collections.sort(itemCollectionsForService, (a, b) -> a.diversionServiceList.getStartDate().compareTo(b.diversionServiceList.getStartDate()));
                    }

                    // Inside the lambda, this refers to the fragment, which implements
                    // UpdatesListener.
                    updatesBusDelayExpandableListAdapter = new UpdatesBusDiversionExpandableListAdapter(itemCollectionsForRoad,
                            itemCollectionsForStop,
                            itemCollectionsForService,
                            getActivity(), this, true);
                    updatesBusDelayExpandableListAdapter.setDirectedFromBusService(isDirectedFromBusService);

                    recyclerViewDelay.setAdapter(updatesBusDelayExpandableListAdapter);
                    recyclerViewDelay.setEmptyView(view.findViewById(R.id.update_bus_delay_empty_text));
                    recyclerViewDelay.setLayoutManager(new SnappingLinearLayoutManager(getActivity()));
                }

                // A service passed in overrides any search text, so the list opens already
                // filtered to that service.
                if (!Objects.equals(busService, "")) {
                    searchItem = busService;
                }
                // A totalDelayListSize above 0 guarantees the adapter was created above. Otherwise
                // the delay count is reported as 0. The host must be an UpdateDetailActivity, or
                // the cast throws.
                if (searchItem != null && totalDelayListSize > 0) {    // For Search Bus Delay
                    updatesBusDelayExpandableListAdapter.getFilter().filter(searchItem);
                } else {
                    UpdateDetailActivity updateDetailActivity = (UpdateDetailActivity) Objects.requireNonNull(getActivity());
                    UpdateDetailActivity.updateTabDelayCountResult(0);
                }
            } else if (getActivity() != null) {
                progressBar.setVisibility(View.GONE);
                TextView emptyText = view.findViewById(R.id.update_bus_delay_empty_text);
                emptyText.setText(R.string.error_message_server);
                recyclerViewDelay.setEmptyView(emptyText);
            }
        });
    }

    @Override
    public void onScrollPosition(int position) {
        // Scrolls only when the adapter has rows. The adapter must already exist when this is
        // called.
        if (updatesBusDelayExpandableListAdapter.getItemCount() != 0) {
            recyclerViewDelay.smoothScrollToPosition(position);
        }

    }

    //for getting search bus result count
    @Override
    public void onSearchResultCount(int searchResult) {
        // Reports the filtered result count through UpdateDetailActivity's static
        // updateTabDelayCountResult. The host must be an UpdateDetailActivity.
        UpdateDetailActivity updateDetailActivity = (UpdateDetailActivity) Objects.requireNonNull(getActivity());
        UpdateDetailActivity.updateTabDelayCountResult(searchResult);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Forwards resume to each map row view after super.onResume. An exception stops the
            // loop for the remaining views and is only logged.
            for (UpdatesBusDiversionExpandableListAdapter.MapViewListItemView mapViewListItemView : UpdatesBusDiversionExpandableListAdapter.mMapViewListItemViews) {
                mapViewListItemView.mapViewOnResume();
            }
        } catch (Exception e) {
            Log.e(TAG, "onResume: " + e.getLocalizedMessage());
        }
    }

    @Override
    public void onPause() {
        // Map views are paused before super.onPause, the reverse of the order used in onResume.
        try {
            for (UpdatesBusDiversionExpandableListAdapter.MapViewListItemView arrayList : UpdatesBusDiversionExpandableListAdapter.mMapViewListItemViews) {
                arrayList.mapViewOnPause();
            }
        } catch (Exception e) {
            Log.e(TAG, "onPause: " + e.getLocalizedMessage());
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        try {
            // Destroys the map views before super.onDestroy. The list is a static field of the
            // adapter class, so it is shared with any other instance.
            for (UpdatesBusDiversionExpandableListAdapter.MapViewListItemView mapViewListItemView : UpdatesBusDiversionExpandableListAdapter.mMapViewListItemViews) {
                mapViewListItemView.mapViewOnDestroy();
            }

        } catch (Exception e) {
            Log.e(TAG, "onDestroy: " + e.getLocalizedMessage());
        }
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        try {
            // Passes the low-memory signal on to every map row view after super.onLowMemory.
            for (UpdatesBusDiversionExpandableListAdapter.MapViewListItemView mapViewListItemView : UpdatesBusDiversionExpandableListAdapter.mMapViewListItemViews) {
                mapViewListItemView.mapViewOnLowMemory();
            }
        } catch (Exception e) {
            Log.e(TAG, "onLowMemory: " + e.getLocalizedMessage());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        try {
            // Each map view writes its state into the same bundle that the fragment saves.
            for (UpdatesBusDiversionExpandableListAdapter.MapViewListItemView mapViewListItemView : UpdatesBusDiversionExpandableListAdapter.mMapViewListItemViews) {
                mapViewListItemView.mapViewOnSaveInstanceState(bundle);
            }
        } catch (Exception e) {
            Log.e(TAG, "onSaveInstanceState: " + e.getLocalizedMessage());
        }
    }
}
