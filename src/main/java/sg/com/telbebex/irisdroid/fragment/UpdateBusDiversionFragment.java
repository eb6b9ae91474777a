/*
 * Loads bus diversion updates and shows them in an expandable list grouped three ways: by road, by
 * bus stop and by bus service. The arguments from newInstance are copied into static fields in
 * onCreate. prepareListData then requests the data, wraps each grouped entry in a row with one
 * hidden child, sorts the rows by start date and hands the three lists to a new adapter. The
 * static sortData and searchData methods let other classes re-sort or re-filter that adapter while
 * it exists. The lifecycle overrides pass each event on to the adapter's map views.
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

public class UpdateBusDiversionFragment extends Fragment implements UpdatesListener {

    String TAG = "UpdateBusDiversionFragment";

    /**
     * These values are static, so every instance shares them and they outlive any one fragment;
     * each onCreate that has arguments overwrites them.
     */
    private static String searchItem;
    private static String busService = "";
    private static String spinnerItemSort;
    /**
     * This flag is reset by each instance that has arguments, and set to true when its bus
     * service is non-empty.
     */
    private static boolean isDirectedFromBusService = false;
    /**
     * Grouped results of the latest request, replaced in full each time a reply arrives.
     */
    private static List<DiversionRoad> diversionListByRoadName = new ArrayList<>();
    private static List<DiversionStop> diversionListByBusStop = new ArrayList<>();
    private static List<DiversionService> diversionListByBusService = new ArrayList<>();

    /**
     * sortData sorts these lists in place, and prepareListData replaces them with new lists when a
     * reply has at least one diversion.
     */
    public static List<UpdatesItemCollection> itemCollectionsForRoad = new ArrayList<>();
    public static List<UpdatesItemCollection> itemCollectionsForStop = new ArrayList<>();
    public static List<UpdatesItemCollection> itemCollectionsForService = new ArrayList<>();
    /**
     * Null until a reply with at least one diversion arrives, and null again after onDestroy or an
     * empty reply; sortData and searchData check for null before using it.
     */
    public static UpdatesBusDiversionExpandableListAdapter updatesBusDiversionExpandableListAdapter;
    ProgressBar progressBar;
    EmptyRecyclerView recyclerViewDiversion;

    View view;

    /**
     * The three strings go into the bundle under the keys that onCreate reads back. param1 is the
     * search text, param2 the sort choice and param3 the bus service; an empty service means no
     * single service was chosen.
     */
    public static UpdateBusDiversionFragment newInstance(String param1, String param2, String param3) {
        UpdateBusDiversionFragment fragment = new UpdateBusDiversionFragment();
        Bundle args = new Bundle();
        args.putString("searchItem", param1);
        args.putString("spinnerItemSort", param2);
        args.putString("busService", param3);
        fragment.setArguments(args);
        return fragment;
    }

    public UpdateBusDiversionFragment() {
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Maps is initialised before any view is made, so the map views in the list can use
            // it; a failure is printed and creation carries on.
            MapsInitializer.initialize(getActivity().getApplicationContext());            // init map
        } catch (Exception e) {
            e.printStackTrace();
        }


        // With no arguments, the static values left by an earlier instance stay in use.
        if (getArguments() != null) {
            searchItem = getArguments().getString("searchItem");
            spinnerItemSort = getArguments().getString("spinnerItemSort");
            busService = getArguments().getString("busService");
            isDirectedFromBusService = false;
            if (!busService.equals("")) {
                isDirectedFromBusService = true;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list is filled only when the request below answers; until then the progress bar is
        // visible.
        view = inflater.inflate(R.layout.fragment_update_bus_diversion, container, false);
        recyclerViewDiversion = view.findViewById(R.id.update_bus_diversion);
        recyclerViewDiversion.setHasFixedSize(true);
        progressBar = (ProgressBar) view.findViewById(R.id.update_diversion_progress_bar);

        // The request starts on every view creation, so returning to this fragment's view fetches
        // the data again.
        prepareListData();

        return view;
    }

    /**
     * Sorts all three row lists by start date: newest first when sortByDate is "Most Recent",
     * oldest first for any other value. It then stores the choice for getSortData and filters the
     * adapter again with the given text so the list is redrawn. Before the first reply the lists
     * are sorted, but nothing is redrawn.
     */
    public static void sortData(String sortByDate, String updateDiversionFilterText) {
        if (sortByDate.equals("Most Recent")) {
            Collections.sort(itemCollectionsForRoad, (o1, o2) -> o2.diversionRoadList.getStartDate().compareTo(o1.diversionRoadList.getStartDate()));
            Collections.sort(itemCollectionsForStop, (o1, o2) -> o2.diversionStopList.getStartDate().compareTo(o1.diversionStopList.getStartDate()));
            Collections.sort(itemCollectionsForService, (o1, o2) -> o2.diversionServiceList.getStartDate().compareTo(o1.diversionServiceList.getStartDate()));
        } else {
            Collections.sort(itemCollectionsForRoad, (o1, o2) -> o1.diversionRoadList.getStartDate().compareTo(o2.diversionRoadList.getStartDate()));
            Collections.sort(itemCollectionsForStop, (o1, o2) -> o1.diversionStopList.getStartDate().compareTo(o2.diversionStopList.getStartDate()));
            Collections.sort(itemCollectionsForService, (o1, o2) -> o1.diversionServiceList.getStartDate().compareTo(o2.diversionServiceList.getStartDate()));
        }
        spinnerItemSort = sortByDate;
        if (updatesBusDiversionExpandableListAdapter != null) {
            updatesBusDiversionExpandableListAdapter.getFilter().filter(updateDiversionFilterText);
        }
    }


    /**
     * Returns the last sort choice, set either from the arguments or by sortData; null if neither
     * has set it.
     */
    public static String getSortData() {
        return spinnerItemSort;
    }


    /**
     * Does nothing while no adapter exists, so text entered before the data arrives is not
     * applied.
     */
    public static void searchData(String updateDiversionFilterText) {
        if (updatesBusDiversionExpandableListAdapter != null) {
            updatesBusDiversionExpandableListAdapter.getFilter().filter(updateDiversionFilterText);
        }
    }


    /**
     * Asks IrisAPI for the diversions of busService and builds the list in the callback. The reply
     * is grouped three ways and the progress bar is hidden. If any group has entries, the rows are
     * built, sorted by the stored choice and bound to a new adapter. Finally the adapter is
     * filtered with the search text, or else the activity's tab count is set to 0.
     */
    private void prepareListData() {

        IrisAPI.generateNewUpdateBusDiversion(busService, (object, error) -> {
            // A reply that comes after the user has left the screen is dropped.
            if (getActivity() == null) {
                return;
            }
            // The reply is cast without a check; a null reply is treated below as a failed
            // request.
            List busDiversionList = (List) object;

            diversionListByRoadName = UpdatesBusDiversionExpandableListAdapter.groupByRoadName(busDiversionList);
            diversionListByBusStop = UpdatesBusDiversionExpandableListAdapter.groupByStop(busDiversionList);
            // groupByService takes the road grouping as input, so the road grouping must be made
            // first.
            diversionListByBusService = UpdatesBusDiversionExpandableListAdapter.groupByService(busDiversionList, diversionListByRoadName);

            progressBar.setVisibility(View.GONE);
            recyclerViewDiversion.setEmptyView(view.findViewById(R.id.update_bus_diversion_empty_text));
            // A failed request gives no list, and the empty text then says so.
            if (busDiversionList == null) {
                ((TextView) view.findViewById(R.id.update_bus_diversion_empty_text)).setText(R.string.error_message_server);
            }

            // For example, 2 roads, 1 service and 0 stops give 3, so the list is built even when
            // one grouping is empty.
            int diversionCount = diversionListByRoadName.size() + diversionListByBusService.size() + diversionListByBusStop.size();

            if (diversionCount > 0) {
                itemCollectionsForRoad = new ArrayList<>();
                itemCollectionsForService = new ArrayList<>();
                itemCollectionsForStop = new ArrayList<>();

                // Each group item holds a single hidden child of the matching node type
                for (DiversionService diversionServiceList : diversionListByBusService) {
                    // Service, stop and road group rows use the codes 21, 22 and 23, and their
                    // children use 31, 32 and 33; each child carries the same diversion as its
                    // group row.
                    UpdatesItemCollection updatesItemCollection = new UpdatesItemCollection(21, diversionServiceList);
                    updatesItemCollection.invisibleChildren = new ArrayList<UpdatesItemCollection>();
                    updatesItemCollection.invisibleChildren.add(new UpdatesItemCollection(31, diversionServiceList));
                    itemCollectionsForService.add(updatesItemCollection);
                }
                for (DiversionStop diversionStopList : diversionListByBusStop) {
                    UpdatesItemCollection updatesItemCollection = new UpdatesItemCollection(22, diversionStopList);
                    updatesItemCollection.invisibleChildren = new ArrayList<UpdatesItemCollection>();
                    updatesItemCollection.invisibleChildren.add(new UpdatesItemCollection(32, diversionStopList));
                    itemCollectionsForStop.add(updatesItemCollection);
                }
                for (DiversionRoad diversionRoadList : diversionListByRoadName) {
                    UpdatesItemCollection updatesItemCollection = new UpdatesItemCollection(23, diversionRoadList);
                    updatesItemCollection.invisibleChildren = new ArrayList<UpdatesItemCollection>();
                    updatesItemCollection.invisibleChildren.add(new UpdatesItemCollection(33, diversionRoadList));

                    itemCollectionsForRoad.add(updatesItemCollection);
                }

                // Same rule as sortData: "Most Recent" sorts newest first and anything else oldest
                // first. spinnerItemSort must be non-null here, because equals is called on it.
                if (spinnerItemSort.equals("Most Recent")) {
                    Collections.sort(itemCollectionsForRoad, (o1, o2) -> o2.diversionRoadList.getStartDate().compareTo(o1.diversionRoadList.getStartDate()));
                    Collections.sort(itemCollectionsForStop, (o1, o2) -> o2.diversionStopList.getStartDate().compareTo(o1.diversionStopList.getStartDate()));
                    Collections.sort(itemCollectionsForService, (o1, o2) -> o2.diversionServiceList.getStartDate().compareTo(o1.diversionServiceList.getStartDate()));
                } else {
                    Collections.sort(itemCollectionsForRoad, (o1, o2) -> o1.diversionRoadList.getStartDate().compareTo(o2.diversionRoadList.getStartDate()));
                    Collections.sort(itemCollectionsForStop, (o1, o2) -> o1.diversionStopList.getStartDate().compareTo(o2.diversionStopList.getStartDate()));
                    Collections.sort(itemCollectionsForService, (o1, o2) -> o1.diversionServiceList.getStartDate().compareTo(o2.diversionServiceList.getStartDate()));

                }
                // When diversionCount is 0, this is skipped and the static field is cleared.
                updatesBusDiversionExpandableListAdapter = new UpdatesBusDiversionExpandableListAdapter(itemCollectionsForRoad, itemCollectionsForStop, itemCollectionsForService, getActivity(), this, false);
                // Tells the adapter whether a single bus service was passed in, using the flag set
                // in onCreate.
                updatesBusDiversionExpandableListAdapter.setDirectedFromBusService(isDirectedFromBusService);
                recyclerViewDiversion.setAdapter(updatesBusDiversionExpandableListAdapter);
                recyclerViewDiversion.setEmptyView(view.findViewById(R.id.update_bus_diversion_empty_text));
                recyclerViewDiversion.setLayoutManager(new SnappingLinearLayoutManager(getActivity()));
            } else {
                updatesBusDiversionExpandableListAdapter = null;
            }

            // A chosen bus service replaces any search text, so the list opens filtered to that
            // service.
            if (!"".equals(busService)) {
                searchItem = busService;
            }

            // Only the filter branch leaves the tab count to the adapter, which holds this
            // fragment as its listener. In every other case the count is set to 0 here, including
            // when rows exist but no search text is set.
            if (searchItem != null && diversionCount > 0) {
                updatesBusDiversionExpandableListAdapter.getFilter().filter(searchItem);
            } else {
                UpdateDetailActivity updatesBusDiversionActivity1 = (UpdateDetailActivity) Objects.requireNonNull(getActivity());
                updatesBusDiversionActivity1.updateTabDiversionCountResult(0);
            }
        });
    }

    /**
     * Reached through UpdatesListener with a row position; the scroll is skipped when the adapter
     * has no rows.
     */
    @Override
    public void onScrollPosition(int scrollTo) {
        Log.e(TAG, "onScrollPosition: " + scrollTo);
        if (updatesBusDiversionExpandableListAdapter.getItemCount() != 0) {
            recyclerViewDiversion.smoothScrollToPosition(scrollTo);
        }
    }


    /**
     * Passes a result count to the host activity's diversion tab; the count is dropped while the
     * fragment is detached.
     */
    @Override
    public void onSearchResultCount(int count) {
        UpdateDetailActivity activity = (UpdateDetailActivity) getActivity();
        if (activity != null) {
            activity.updateTabDiversionCountResult(count);
        }
    }

    /**
     * The map views live in a static list on the adapter, so each lifecycle event goes to every
     * one of them; an exception ends the loop and is only logged.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            for (UpdatesBusDiversionExpandableListAdapter.MapViewListItemView mapView : UpdatesBusDiversionExpandableListAdapter.mMapViewListItemViews) {
                mapView.mapViewOnResume();
            }
        } catch (Exception e) {
            Log.e(TAG, "onResume: " + e.getLocalizedMessage());
        }
    }

    /**
     * The map views are paused before super.onPause, the reverse of onResume, which resumes them
     * after super.onResume.
     */
    @Override
    public void onPause() {
        try {
            for (UpdatesBusDiversionExpandableListAdapter.MapViewListItemView mapView : UpdatesBusDiversionExpandableListAdapter.mMapViewListItemViews) {
                mapView.mapViewOnPause();
            }
        } catch (Exception e) {
            Log.e(TAG, "onPause: " + e.getLocalizedMessage());
        }

        super.onPause();
    }

    /**
     * Clearing the static adapter makes sortData and searchData do nothing until a new reply
     * builds another one.
     */
    @Override
    public void onDestroy() {
        try {
            for (UpdatesBusDiversionExpandableListAdapter.MapViewListItemView mapView : UpdatesBusDiversionExpandableListAdapter.mMapViewListItemViews) {
                mapView.mapViewOnDestroy();
            }
        } catch (Exception e) {
            Log.e(TAG, "onDestroy: " + e.getLocalizedMessage());
        }

        updatesBusDiversionExpandableListAdapter = null;
        super.onDestroy();
    }

    /**
     * Forwards the low-memory signal to each map view after the fragment's own handling.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        try {
            for (UpdatesBusDiversionExpandableListAdapter.MapViewListItemView mapView : UpdatesBusDiversionExpandableListAdapter.mMapViewListItemViews) {
                mapView.mapViewOnLowMemory();
            }
        } catch (Exception e) {
            Log.e(TAG, "onLowMemory: " + e.getLocalizedMessage());
        }
    }

    /**
     * Each map view writes its state into the same outState bundle after the fragment has saved
     * its own.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            for (UpdatesBusDiversionExpandableListAdapter.MapViewListItemView mapView : UpdatesBusDiversionExpandableListAdapter.mMapViewListItemViews) {
                mapView.mapViewOnSaveInstanceState(outState);
            }
        } catch (Exception e) {
            Log.e(TAG, "onSaveInstanceState: " + e.getLocalizedMessage());
        }
    }
}
