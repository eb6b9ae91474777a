/*
 * Shows bus diversion or delay updates in a RecyclerView as three stacked sections: bus services
 * first, then bus stops, then roads. Each header row can expand into one detail row that holds a
 * map and a table. The three working lists hold both header and detail rows, and every view-type
 * lookup, bind and expand or collapse step maps a flat adapter position onto them by their sizes
 * in that fixed order. On each query a Filter rebuilds the working lists from the three full
 * lists, sorts them by start date and refreshes the whole list. Static helpers group flat
 * Diversion records by road, by stop and by service to build the models these rows show.
 */
package sg.com.telbebex.irisdroid.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.activity.UpdateDetailActivity;
import sg.com.telbebex.irisdroid.data.model.UpdatesItemCollection;
import sg.com.telbebex.irisdroid.data.model.diversion.Diversion;
import sg.com.telbebex.irisdroid.data.model.diversion.DiversionRoad;
import sg.com.telbebex.irisdroid.data.model.diversion.DiversionService;
import sg.com.telbebex.irisdroid.data.model.diversion.DiversionStop;
import sg.com.telbebex.irisdroid.data.model.iris.UpdateDiversionBusTable;
import sg.com.telbebex.irisdroid.data.provider.BusStop;
import sg.com.telbebex.irisdroid.fragment.UpdateBusDelayFragment;
import sg.com.telbebex.irisdroid.fragment.UpdateBusDiversionFragment;
import sg.com.telbebex.irisdroid.listener.UpdatesListener;
import sg.com.telbebex.irisdroid.util.DatabaseUtil;

/**
 * Rows are told apart by two fields of UpdatesItemCollection. The field type is the view type
 * (HEADER_SEARCH or CHILD_SEARCH), and type_search names the section. A header counts as expanded
 * while its invisibleChildren is null, and as collapsed while that list holds its detail rows.
 */
public class UpdatesBusDiversionExpandableListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * View type for a header row. Its section codes 21 to 23 start with the same digit and follow
     * the order service, stop, road.
     */
    public static final int HEADER_SEARCH = 2;
    public static final int HEADER_SEARCH_BUS_SERVICE = 21;
    public static final int HEADER_SEARCH_BUS_STOP = 22;
    public static final int HEADER_SEARCH_ROAD = 23;

    /**
     * View type for a detail row with a map and a table. Its section codes 31 to 33 mirror the
     * header codes 21 to 23 in the same order: service, stop, road.
     */
    public static final int CHILD_SEARCH = 3;
    public static final int CHILD_SEARCH_BUS_SERVICE = 31;
    public static final int CHILD_SEARCH_BUS_STOP = 32;
    public static final int CHILD_SEARCH_ROAD = 33;

    String TAG = "UpdatesBusDiversionExpandableListAdapter";
    private int selectedIndex;
    private int selectedType;
    /**
     * Set through setDirectedFromBusService and consumed by the next performFiltering run, which
     * reads it and then resets it to false, so it shapes one query only.
     */
    private boolean isDirectedFromBusService;
    /**
     * Last query text. performFiltering writes it and publishResults reads it to decide whether
     * the tab count is updated; an empty value means only the road section is shown.
     */
    private String charString = "";
    /**
     * The full lists keep every entry the adapter was built with. Each query builds fresh header
     * and detail rows from them, so these lists are never put on screen or reordered themselves.
     */
    private List<UpdatesItemCollection> fullItemCollectionListForService;
    private List<UpdatesItemCollection> fullItemCollectionListForStop;
    private List<UpdatesItemCollection> fullItemCollectionListForRoad;
    /**
     * The working lists hold the rows on screen: headers, each followed by its detail row when
     * expanded. Flat positions run through the service list, then the stop list, then the road
     * list.
     */
    private List<UpdatesItemCollection> itemCollectionListForService;
    private List<UpdatesItemCollection> itemCollectionListForStop;
    private List<UpdatesItemCollection> itemCollectionListForRoad;
    /**
     * Switches the adapter between the delay and diversion screens. It hides the road reason,
     * picks table labels and the info window title, and chooses which fragment's sort setting and
     * which tab counter publishResults uses.
     */
    private boolean isDelay;
    public Context context;
    /**
     * Static, so shared by every adapter instance. Each detail view created in onCreateViewHolder
     * is added here so code outside the adapter can forward pause, destroy, low-memory and
     * save-state calls to its MapView.
     */
    public static List<MapViewListItemView> mMapViewListItemViews = new ArrayList<>();
    UpdatesListener updatesListener;


    /**
     * The full lists are copies of the lists passed in, so expanding or collapsing the working
     * lists never changes what the full lists hold.
     */
    public UpdatesBusDiversionExpandableListAdapter(List<UpdatesItemCollection> itemCollectionListForRoad,
                                                    List<UpdatesItemCollection> itemCollectionListForStop,
                                                    List<UpdatesItemCollection> itemCollectionListForService,
                                                    Context context, UpdatesListener updatesListener, boolean isDelay) {
        // The working lists are the caller's own list objects, so expanding and collapsing change
        // them in place until the first filter result replaces them with new lists. The parameters
        // come in road, stop, service order, while rows are shown service, stop, road.
        this.itemCollectionListForRoad = itemCollectionListForRoad;
        this.itemCollectionListForStop = itemCollectionListForStop;
        this.itemCollectionListForService = itemCollectionListForService;
        this.fullItemCollectionListForRoad = new ArrayList<>(itemCollectionListForRoad);
        this.fullItemCollectionListForStop = new ArrayList<>(itemCollectionListForStop);
        this.fullItemCollectionListForService = new ArrayList<>(itemCollectionListForService);
        this.context = context;
        this.isDelay = isDelay;
        this.updatesListener = updatesListener;
    }

    private Context getContext() {
        return context;
    }

    /**
     * Returns the flat adapter position where the item's section starts: 0 for services, the
     * service count for stops, and the service plus stop counts for anything else, child codes
     * included. For example, with 3 service rows and 2 stop rows, road rows start at 5. Only the
     * sizes of earlier sections are used, so the offset stays correct right after rows of the
     * item's own section are removed or inserted.
     */
    private int listOffset(UpdatesItemCollection item) {
        if (item.type_search == HEADER_SEARCH_BUS_SERVICE) {
            return 0;
        } else if (item.type_search == HEADER_SEARCH_BUS_STOP) {
            return itemCollectionListForService.size();
        }
        return itemCollectionListForService.size() + itemCollectionListForStop.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        DiversionHeaderViewHolder groupHolder = null;
        MapViewListItemView mMapViewListItemView;
        // Header rows use a plain inflated layout, while detail rows build a MapViewListItemView
        // in code.
        if (type == HEADER_SEARCH) {
            View menuItemLayoutView = mInflater.inflate(R.layout.update_bus_diversion_item, parent, false);
            groupHolder = new DiversionHeaderViewHolder(menuItemLayoutView);
        } else if (type == CHILD_SEARCH) {
            // A MapView must receive onCreate before it can show a map, so the view calls it here
            // with no saved state and is then registered in the shared list.
            mMapViewListItemView = new MapViewListItemView(getContext());
            mMapViewListItemView.mapViewOnCreate(null);
            mMapViewListItemViews.add(mMapViewListItemView);
            return new DiversionTableViewHolder(mMapViewListItemView);
        }
        return groupHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder rootHolder, final int position) {
        // Maps the flat position onto one of the three working lists in the order service, stop,
        // road. For example, with 3 service rows and 2 stop rows, position 4 is stop index 1 and
        // position 6 is road index 1.
        int serviceCount, stopCount, roadCount;
        UpdatesItemCollection itemCollection = new UpdatesItemCollection();
        serviceCount = itemCollectionListForService.size();
        stopCount = itemCollectionListForStop.size();
        roadCount = itemCollectionListForRoad.size();

        List<UpdatesItemCollection> updatesItemCollectionList = new ArrayList<>();
        updatesItemCollectionList.addAll(itemCollectionListForService);
        updatesItemCollectionList.addAll(itemCollectionListForStop);
        updatesItemCollectionList.addAll(itemCollectionListForRoad);

        if (position < serviceCount) {
            itemCollection = itemCollectionListForService.get(position);
        } else if (position < serviceCount + stopCount) {
            itemCollection = itemCollectionListForStop.get(position - serviceCount);
        } else if (position < serviceCount + stopCount + roadCount) {
            itemCollection = itemCollectionListForRoad.get(position - serviceCount - stopCount);
        }

        // The row's own type picks the branch and the holder is cast to match, so it must agree
        // with what getItemViewType returned for this position.
        switch (itemCollection.type) {
            case HEADER_SEARCH: //HEADER_SEARCH
                final DiversionHeaderViewHolder holder = (DiversionHeaderViewHolder) rootHolder;
                // Stored on the holder so the click listener below can find the row's model when
                // it searches the working lists by indexOf.
                holder.itemCollection = itemCollection;

                // Each section sets its own title. Service and stop headers show a fixed section
                // label on the second line, while road headers show the road's reason there,
                // hidden on the delay screen.
                if (itemCollection.type_search == HEADER_SEARCH_BUS_SERVICE) {
                    //set service title
                    holder.roadTitle.setText(itemCollection.diversionServiceList.getService());
                    holder.reason.setText("Bus Service");
                    holder.reason.setVisibility(View.VISIBLE);
                } else if (itemCollection.type_search == HEADER_SEARCH_BUS_STOP) {
                    //set stop title
                    holder.roadTitle.setText(itemCollection.diversionStopList.getCode() + " - " + itemCollection.diversionStopList.getStopDesc());
                    holder.reason.setText("Bus Stop");
                    holder.reason.setVisibility(View.VISIBLE);
                } else if (itemCollection.type_search == HEADER_SEARCH_ROAD) {
                    //set road title
                    holder.roadTitle.setText(itemCollection.diversionRoadList.getRoadName());
                    holder.reason.setText(itemCollection.diversionRoadList.getReason());
                    if (isDelay) {
                        holder.reason.setVisibility(View.GONE);
                    } else {
                        holder.reason.setVisibility(View.VISIBLE);
                    }
                }

                //set colors to each row
                RelativeLayout updateBusDiversionLayout = holder.updateBusDiversionLayout;

                // The background alternates between two shades by flat adapter position, even
                // against odd.
                if (position % 2 == 0) {
                    updateBusDiversionLayout.setBackgroundColor(Color.parseColor("#ec5e31"));
                } else {
                    updateBusDiversionLayout.setBackgroundColor(Color.parseColor("#ef7247"));
                }

                //set arrow
                if (itemCollection.invisibleChildren == null) {
                    holder.arrowExpand.setImageResource(R.drawable.up_arrow);
                } else {
                    holder.arrowExpand.setImageResource(R.drawable.down_arrow);
                }

                //initial expand/collapse listener
                final UpdatesItemCollection clickedItemCollection = itemCollection;

                // Toggles this header. Collapsing moves its detail rows from the working list into
                // invisibleChildren; expanding puts them back right after the header. Each path
                // notifies only the changed range, so the other rows keep their views.
                updateBusDiversionLayout.setOnClickListener(v -> {
                    // The header is expanded now, so collapse it, starting a fresh list to hold
                    // the rows taken out.
                    if (clickedItemCollection.invisibleChildren == null) {
                        int startIndex;
                        int removeCount = 0;
                        clickedItemCollection.invisibleChildren = new ArrayList<UpdatesItemCollection>();

                        if (holder.itemCollection.type_search == HEADER_SEARCH_BUS_SERVICE) {
                            startIndex = itemCollectionListForService.indexOf(holder.itemCollection);
                            // Removing at startIndex + 1 over and over pulls each following
                            // CHILD_SEARCH row in turn, keeping their order, until a header or the
                            // end of the list. The size check stops the read when the header is
                            // the last row.
                            while (itemCollectionListForService.size() > (startIndex + 1)
                                    && itemCollectionListForService.get(startIndex + 1).type == CHILD_SEARCH)
                            {
                                clickedItemCollection.invisibleChildren.add(itemCollectionListForService.remove(startIndex + 1));
                                removeCount++;
                            }
                        } else if (holder.itemCollection.type_search == HEADER_SEARCH_BUS_STOP) {
                            startIndex = itemCollectionListForStop.indexOf(holder.itemCollection);
                            while (itemCollectionListForStop.size() > (startIndex + 1)
                                    && itemCollectionListForStop.get(startIndex + 1).type == CHILD_SEARCH)
                            {
                                clickedItemCollection.invisibleChildren.add(itemCollectionListForStop.remove(startIndex + 1));
                                removeCount++;
                            }
                        } else {
                            startIndex = itemCollectionListForRoad.indexOf(holder.itemCollection);
                            while (itemCollectionListForRoad.size() > (startIndex + 1)
                                    && itemCollectionListForRoad.get(startIndex + 1).type == CHILD_SEARCH)
                            {
                                clickedItemCollection.invisibleChildren.add(itemCollectionListForRoad.remove(startIndex + 1));
                                removeCount++;
                            }
                        }
                        // The first removed row sits at the section offset plus the header's index
                        // plus one. For example, with 4 service rows and a stop header at stop
                        // index 2 with one detail row, this removes position 7 with count 1.
                        notifyItemRangeRemoved(listOffset(holder.itemCollection) + startIndex + 1, removeCount);
                        holder.arrowExpand.setImageResource(R.drawable.down_arrow);
                    }
                    else {
                        // The header is collapsed now, so expand it by reinserting the stored rows
                        // one after another, starting just below the header.
                        int startIndex;
                        int endIndex;

                        if (holder.itemCollection.type_search == HEADER_SEARCH_BUS_SERVICE) {
                            startIndex = itemCollectionListForService.indexOf(holder.itemCollection);
                            // endIndex moves forward with each insert, so after the loop endIndex
                            // - startIndex - 1 is the number of rows put back.
                            endIndex = startIndex + 1;
                            for (UpdatesItemCollection i : clickedItemCollection.invisibleChildren) {
                                itemCollectionListForService.add(endIndex, i);
                                endIndex++;
                            }
                        } else if (holder.itemCollection.type_search == HEADER_SEARCH_BUS_STOP) {
                            startIndex = itemCollectionListForStop.indexOf(holder.itemCollection);
                            endIndex = startIndex + 1;
                            for (UpdatesItemCollection i : clickedItemCollection.invisibleChildren) {
                                itemCollectionListForStop.add(endIndex, i);
                                endIndex++;
                            }
                        } else {
                            startIndex = itemCollectionListForRoad.indexOf(holder.itemCollection);
                            endIndex = startIndex + 1;
                            for (UpdatesItemCollection i : clickedItemCollection.invisibleChildren) {
                                itemCollectionListForRoad.add(endIndex, i);
                                endIndex++;
                            }
                        }
                        // For example, with 5 service and stop rows before the road section and a
                        // road header at road index 0 holding 2 rows, this inserts at position 6
                        // with count 2.
                        notifyItemRangeInserted(listOffset(holder.itemCollection) + startIndex + 1, endIndex - startIndex - 1);
                        holder.arrowExpand.setImageResource(R.drawable.up_arrow);
                        // Setting this to null marks the header as expanded for the next bind and
                        // the next click.
                        clickedItemCollection.invisibleChildren = null;
                    }
                });
                break;
            case CHILD_SEARCH: //CHILD_SEARCH
                final DiversionTableViewHolder tableViewHolder = (DiversionTableViewHolder) rootHolder;
                // The MapView is resumed on every bind so the recycled view draws its map.
                tableViewHolder.mapViewListItemViewOnResume();
                // stopList collects the stops that get map markers, and roadList feeds the table
                // in the service and stop branches.
                List<DiversionStop> stopList = new ArrayList<>();
                List<DiversionRoad> roadList = new ArrayList<>();

                //set affected period
                Date startDt = null;
                Date endDt = null;

                String labelLeft = "Bus Service(s)";
                String labelRight = "Affected Bus Stop(s)";
                TableRow tr;
                TextView txtBusService;
                TextView txtBusStops;
                String stops;
                List<String> stopStrings;

                // Service detail: the table lists roads, the map gets every stop of every road the
                // service uses, and the road-level bus services strip is hidden.
                if (itemCollection.type_search == CHILD_SEARCH_BUS_SERVICE) {
                    labelLeft = "Road Name(s)";
                    if (!isDelay) {
                        labelRight = "Skipped Bus Stop(s)";
                    }
                    roadList = itemCollection.diversionServiceList.getRoadList();
                    for (DiversionRoad road : roadList) {
                        stopList.addAll(road.getStopList());
                    }

                    startDt = itemCollection.diversionServiceList.getStartDate();
                    endDt = itemCollection.diversionServiceList.getEndDate();
                    tableViewHolder.mMapViewListItemView.relativeLayoutAffectedBusServices.setVisibility(View.GONE);
                } else if (itemCollection.type_search == CHILD_SEARCH_BUS_STOP) {
                    labelLeft = "Road Name(s)";
                    labelRight = "Bus Service(s)";
                    DiversionStop newDiversionStop = new DiversionStop();
                    newDiversionStop.setCode(itemCollection.diversionStopList.getCode());

                    roadList = itemCollection.diversionStopList.getRoadList();
                    // setServiceList runs once per road, so the stop keeps the last road's service
                    // list, and that list becomes the marker's info text.
                    for (DiversionRoad road : roadList) {
                        newDiversionStop.setServiceList(road.getServiceList());
                    }
                    stopList.add(newDiversionStop);

                    startDt = itemCollection.diversionStopList.getStartDate();
                    endDt = itemCollection.diversionStopList.getEndDate();
                    tableViewHolder.mMapViewListItemView.relativeLayoutAffectedBusServices.setVisibility(View.GONE);
                } else {
                    if (!isDelay) {
                        labelRight = "Skipped Bus Stop(s)";
                    }
                    stopList.addAll(itemCollection.diversionRoadList.getStopList());

                    startDt = itemCollection.diversionRoadList.getStartDate();
                    endDt = itemCollection.diversionRoadList.getEndDate();
                    tableViewHolder.mMapViewListItemView.relativeLayoutAffectedBusServices.setVisibility(View.VISIBLE);
                    String affectedServices = TextUtils.join(", ", itemCollection.diversionRoadList.getServiceList());
                    tableViewHolder.mMapViewListItemView.affectedServices.setText(affectedServices);
                }

                //set label.
                tableViewHolder.mMapViewListItemView.affectedDiversionTableLabelLeft.setText(labelLeft);
                tableViewHolder.mMapViewListItemView.affectedDiversionTableLabelRight.setText(labelRight);

                //set map and table view layout properly
                setMapAndTableView(tableViewHolder.mMapViewListItemView.affectedMapView, tableViewHolder.mMapViewListItemView.affectedTableView,
                        tableViewHolder.mMapViewListItemView.relativeLayoutAffectedServices, tableViewHolder.mMapViewListItemView.frameLayoutMaps);


                //initialise table view component
                TableLayout tableAffectedLayout = tableViewHolder.mMapViewListItemView.tableAffectedLayout;
                // Clears rows left over from the item this recycled view showed before, so new
                // rows are not appended to them.
                tableAffectedLayout.removeAllViews();

                //fill the table rows
                if (itemCollection.type_search == CHILD_SEARCH_BUS_SERVICE) { //bus services
                    // One row per road. Odd indexes get the shaded background, so rows alternate
                    // starting unshaded. The right column lists each stop as code and description,
                    // joined with <br> and parsed as HTML so each stop sits on its own line.
                    for (int i = 0; i < roadList.size(); i++) {
                        tr = (TableRow) LayoutInflater.from(getContext()).inflate(R.layout.update_bus_table_row_item, null);

                        // Set background color to each different row.
                        if (i % 2 != 0) {
                            tr.setBackgroundColor(Color.parseColor("#d0d0d0"));
                        }

                        stopStrings = new ArrayList<>();
                        List<DiversionStop> stopList1 = roadList.get(i).getStopList();
                        for (DiversionStop stopList1s : stopList1) {
                            stopStrings.add(stopList1s.getCode() + " - " + stopList1s.getStopDesc());
                        }
                        stops = TextUtils.join("<br>", stopStrings);

                        txtBusService = (TextView) tr.findViewById(R.id.updates_bus_diversion_affected_services_text);
                        txtBusService.setText(roadList.get(i).getRoadName());

                        txtBusStops = (TextView) tr.findViewById(R.id.updates_bus_diversion_affected_bus_stops_text);
                        txtBusStops.setText(Html.fromHtml(stops));

                        tableAffectedLayout.addView(tr);
                    }
                } else if (itemCollection.type_search == CHILD_SEARCH_BUS_STOP) {
                    // One row per road, with that road's services at this stop joined by commas as
                    // plain text.
                    for (int i = 0; i < roadList.size(); i++) {
                        tr = (TableRow) LayoutInflater.from(getContext()).inflate(R.layout.update_bus_table_row_item, null);

                        // Set background color to each different row.
                        if (i % 2 != 0) {
                            tr.setBackgroundColor(Color.parseColor("#d0d0d0"));
                        }

                        String busServices1 = TextUtils.join(", ", roadList.get(i).getServiceList());

                        txtBusService = (TextView) tr.findViewById(R.id.updates_bus_diversion_affected_services_text);
                        txtBusService.setText(roadList.get(i).getRoadName());

                        txtBusStops = (TextView) tr.findViewById(R.id.updates_bus_diversion_affected_bus_stops_text);
                        txtBusStops.setText(busServices1);

                        tableAffectedLayout.addView(tr);
                    }
                } else if (itemCollection.type_search == CHILD_SEARCH_ROAD) {
                    // One row per stop on the road: the left column shows the stop's services, and
                    // the right column shows the code in bold with the description, parsed as
                    // HTML.
                    for (int i = 0; i < stopList.size(); i++) {
                        tr = (TableRow) LayoutInflater.from(getContext()).inflate(R.layout.update_bus_table_row_item, null);

                        // Set background color to each different row.
                        if (i % 2 != 0) {
                            tr.setBackgroundColor(Color.parseColor("#d0d0d0"));
                        }

                        // Rows read the road's own stop list by index. stopList was filled from
                        // this same list in this branch, so both have the same size.
                        DiversionStop ds = itemCollection.diversionRoadList.getStopList().get(i);
                        String busServices1 = TextUtils.join(", ", ds.getServiceList());
                        String stud1 = "<b>" + ds.getCode() + "</b>" + "  - " + ds.getStopDesc();

                        txtBusService = (TextView) tr.findViewById(R.id.updates_bus_diversion_affected_services_text);
                        txtBusService.setText(busServices1);

                        txtBusStops = (TextView) tr.findViewById(R.id.updates_bus_diversion_affected_bus_stops_text);
                        txtBusStops.setText(Html.fromHtml(stud1));

                        tableAffectedLayout.addView(tr);
                    }
                }

                final List<DiversionStop> finalStopList = stopList;
                // The map arrives later through a main-thread callback, which captures the final
                // stop list. clear() drops markers left from the item this recycled view showed
                // before.
                tableViewHolder.mMapViewListItemView.mMapView.getMapAsync(googleMap -> {
                    googleMap.getUiSettings().setZoomGesturesEnabled(true);
                    googleMap.clear();

                    MapStyleOptions mapStyleOptions = MapStyleOptions.loadRawResourceStyle(context, R.raw.home_map_no_bus_icon);
                    googleMap.setMapStyle(mapStyleOptions);

                    LatLngBounds.Builder builder1 = new LatLngBounds.Builder();
                    try {

                        // Each stop's code is looked up in the local bus stop database for its
                        // coordinates. Every marker point goes into the bounds so the camera can
                        // frame them all.
                        for (DiversionStop i : finalStopList) {

                            BusStop busStop = DatabaseUtil.getSingleBusStopRecordByBusStopNoDatabase(getContext(), i.getCode());

                            LatLng latLng = new LatLng(busStop.getLatitude(), busStop.getLongitude());

                            Marker mMarker = googleMap.addMarker(new MarkerOptions().position(latLng)
                                    .title(busStop.getCode() + " - " + busStop.getDescription())
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.affected_bus_stop)));

                            // The adapter is set again for each stop on the same map, and every
                            // time it builds the same kind of view, so all markers share one look.
                            googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                                @Override
                                public View getInfoContents(Marker marker) {
                                    return null;
                                }

                                @Override
                                public View getInfoWindow(Marker marker) {
                                    // Getting view from the custom info window layout
                                    View v = LayoutInflater.from(getContext()).inflate(R.layout.updates_google_maps_custom_info_window, null);
                                    LinearLayout infoWindowBallon = (LinearLayout) v.findViewById(R.id.info_window_ballon_layout);

                                    Drawable drawable = v.getResources().getDrawable(R.drawable.custom_info_bubble, null);
                                    drawable.setColorFilter(v.getResources().getColor(R.color.colorPrimaryDark), PorterDuff.Mode.MULTIPLY);
                                    infoWindowBallon.setBackground(drawable);

                                    TextView title = ((TextView) v.findViewById(R.id.info_window_title));

                                    // The title follows isDelay rather than the marker, so every
                                    // marker on one map shows the same title.
                                    title.setText(isDelay ? "Delayed" : "Diversion");

                                    TextView desc = ((TextView) v.findViewById(R.id.info_window_affected_service));

                                    desc.setText((String) marker.getTag());

                                    return v;
                                }
                            });
                            // The tag carries the stop's services joined with commas, and
                            // getInfoWindow reads it back when the marker's info window opens.
                            String busString = TextUtils.join(", ", i.getServiceList());
                            mMarker.setTag(busString);

                            builder1.include(latLng);
                        }

                        // Zoom is capped at 16 so a single stop, or a few close together, is not
                        // framed at the closest zoom. The 150 is padding in pixels around the
                        // bounds.
                        googleMap.setMinZoomPreference(0);
                        googleMap.setMaxZoomPreference(16);
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder1.build(), 150));
                    } catch (Exception ex) {
                        Log.e("UpdatesBusAdapter", "onBindViewHolder: " + ex.getLocalizedMessage());
                    }
                });

                String period = affectedPeriodFunct(startDt, endDt);

                tableViewHolder.mMapViewListItemView.affectedPeriod.setText(period);

                break;
            default:
                break;
        }
    }

    /**
     * Puts one detail view into map mode: the map shows, the table is hidden, and only the button
     * for the other mode is visible. The two listeners swap these four views, so exactly one of
     * map and table, and one of the two buttons, shows at any time.
     */
    private void setMapAndTableView(Button mapViewButton, Button tableViewButton, RelativeLayout affectedServicesLayout,
                                    FrameLayout mapsView) {
        mapViewButton.setVisibility(View.GONE);
        tableViewButton.setVisibility(View.VISIBLE);

        affectedServicesLayout.setVisibility(View.GONE);
        mapsView.setVisibility(View.VISIBLE);

        //set button listeners for maps view and table view
        mapViewButton.setOnClickListener(v -> {
            mapViewButton.setVisibility(View.GONE);
            affectedServicesLayout.setVisibility(View.GONE);
            tableViewButton.setVisibility(View.VISIBLE);
            mapsView.setVisibility(View.VISIBLE);
        });

        tableViewButton.setOnClickListener(v -> {
            tableViewButton.setVisibility(View.GONE);
            mapsView.setVisibility(View.GONE);
            mapViewButton.setVisibility(View.VISIBLE);
            affectedServicesLayout.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Reads the view type through the same section mapping as onBindViewHolder. A position
        // past the service and stop rows goes to the road list.
        int serviceCount, stopCount;
        serviceCount = itemCollectionListForService.size();
        stopCount = itemCollectionListForStop.size();

        if (position < serviceCount) { //refer to service list
            return itemCollectionListForService.get(position).type;
        } else if (position < serviceCount + stopCount) { //refer to stop list
            return itemCollectionListForStop.get(position - serviceCount).type;
        } else{ //refer to road list
            return itemCollectionListForRoad.get(position - serviceCount - stopCount).type;
        }
    }

    /**
     * Uppercases the first letter after each whitespace run and lowercases everything else. A
     * non-letter leaves the flag set, so the next letter is raised. For example, "3rd  MAIN road"
     * gives "3Rd  Main Road": the digit keeps the flag on so r is raised, and each space sets the
     * flag again.
     */
    private static String capitalizeFirstLetter(String input) {
        StringBuilder result = new StringBuilder();
        char[] arr = input.toCharArray();
        boolean foundNonSpace = true;
        for (char aux : arr) {
            if (foundNonSpace && Character.isLetter(aux)) {
                result.append(Character.toUpperCase(aux));
                foundNonSpace = false;
            } else {
                result.append(Character.toLowerCase(aux));
            }
            if (Character.isWhitespace(aux)) {
                foundNonSpace = true;
            }
        }
        return result.toString();
    }

    /**
     * Builds the period text. Each date is formatted as day, short month and two-digit year, and
     * again as hour, minutes and am/pm marker, all in the default locale. Both dates must be
     * non-null.
     */
    private String affectedPeriodFunct(Date startDate, Date endDate) {
        //This function is to combine the start date and end date.
        DateFormat dateFormat = new SimpleDateFormat("d MMM yy");
        String startDT = dateFormat.format(startDate);
        String endDT = dateFormat.format(endDate);

        SimpleDateFormat dateFormat1 = new SimpleDateFormat("h:mmaa");
        String startDT_Time = dateFormat1.format(startDate);
        String endDT_Time = dateFormat1.format(endDate);

        //This variable is to format the date and time together
        String periodOfDiversion;

        // The formatted day strings are compared. If they match, only the end time follows the
        // line break, so 9:00 to 17:30 on one day reads as the day, then "9:00am to", a new line,
        // and "5:30pm". Otherwise the end day is repeated before the end time.
        if (startDT.equals(endDT)) {
            periodOfDiversion = startDT + ", " + startDT_Time.toLowerCase() + " to\n" +
                    endDT_Time.toLowerCase();
        } else {
            periodOfDiversion = startDT + ", " + startDT_Time.toLowerCase() + " to\n" +
                    endDT + ", " + endDT_Time.toLowerCase();
        }

        return periodOfDiversion;
    }

    /**
     * Groups flat diversion records by road name in first-seen order. Each road takes its reason,
     * dates and post time from its first record. Stops are merged by code within a road, and
     * services are kept without duplicates both on the road and on each stop. For example, records
     * (road A, stop 1, service 10), (A, 1, 12) and (B, 2, 10) give road A with stop 1 serving 10
     * and 12, and road B with stop 2 serving 10. A null input gives an empty list.
     */
    public static List<DiversionRoad> groupByRoadName(List<Diversion> diversions) {
        List<DiversionRoad> diversionRoadList = new ArrayList<>();
        List<String> roadNameList = new ArrayList<>();

        if (diversions != null) {
            for (Diversion i : diversions) {
                DiversionRoad diversionRoad;
                if (!roadNameList.contains(i.getRoadName())) {
                    diversionRoad = new DiversionRoad();
                    diversionRoad.setRoadName(i.getRoadName());
                    diversionRoad.setReason(i.getReason());
                    diversionRoad.setStartDate(i.getStartDate());
                    diversionRoad.setEndDate(i.getEndDate());
                    diversionRoad.setPostOn(i.getPostOn());

                    if (!diversionRoad.getServiceList().contains(i.getService())) {
                        diversionRoad.addToServiceList(i.getService());
                    }

                    DiversionStop diversionStop = new DiversionStop();
                    diversionStop.setCode(i.getCode());
                    diversionStop.setStopDesc(i.getStopDesc());
                    diversionStop.addToServiceList(i.getService());

                    diversionRoad.addToStopList(diversionStop);

                    diversionRoadList.add(diversionRoad);
                    roadNameList.add(i.getRoadName());
                } else {
                    // roadNameList and diversionRoadList grow together, so the name's index is
                    // also the road's index.
                    int index = roadNameList.indexOf(i.getRoadName());
                    diversionRoad = diversionRoadList.get(index);
                    // A negative index from getBusStopIndex is taken to mean the stop is not yet
                    // on this road.
                    int indexStop = diversionRoad.getBusStopIndex(i.getCode());
                    if (indexStop < 0) {
                        DiversionStop diversionStop = new DiversionStop();
                        diversionStop.setCode(i.getCode());
                        diversionStop.setStopDesc(i.getStopDesc());
                        diversionStop.addToServiceList(i.getService());

                        diversionRoadList.get(index).addToStopList(diversionStop);
                    } else {
                        // An existing stop gains the service only if the service is not already
                        // listed.
                        if (!diversionRoadList.get(index).getStopList().get(indexStop).getServiceList().contains(i.getService())) {
                            diversionRoadList.get(index).getStopList().get(indexStop).addToServiceList(i.getService());
                        }
                    }

                    // The road-level service list is updated from the same record, whichever stop
                    // branch ran above.
                    if (!diversionRoad.getServiceList().contains(i.getService())) {
                        diversionRoadList.get(index).addToServiceList(i.getService());
                    }
                }
            }
        }

        return diversionRoadList;
    }

    /**
     * Groups records by stop code in first-seen order. Each stop takes its description, reason,
     * dates and post time from its first record, and holds one road entry per road name, each with
     * its services kept without duplicates. For example, (road A, stop 1, service 10), (B, 1, 12)
     * and (A, 1, 14) give stop 1 with road A serving 10 and 14, and road B serving 12. A null
     * input gives an empty list.
     */
    public static List<DiversionStop> groupByStop(List<Diversion> diversions) {
        List<DiversionStop> diversionStopList = new ArrayList<>();
        List<String> busStopNoList = new ArrayList<>();

        if (diversions != null) {
            for (Diversion i : diversions) {
                if (!busStopNoList.contains(i.getCode())) {
                    DiversionStop diversionStop = new DiversionStop();
                    diversionStop.setCode(i.getCode());
                    diversionStop.setStopDesc(i.getStopDesc());
                    diversionStop.setReason(i.getReason());
                    diversionStop.setStartDate(i.getStartDate());
                    diversionStop.setEndDate(i.getEndDate());
                    diversionStop.setPostOn(i.getPostOn());

                    DiversionRoad diversionRoad = new DiversionRoad();
                    diversionRoad.setRoadName(i.getRoadName());
                    diversionRoad.addToServiceList(i.getService());

                    diversionStop.addToRoadList(diversionRoad);

                    diversionStopList.add(diversionStop);
                    busStopNoList.add(i.getCode());

                } else {

                    // busStopNoList and diversionStopList grow together, so the code's index is
                    // also the stop's index.
                    int indexStop = busStopNoList.indexOf(i.getCode());
                    int indexRoad = diversionStopList.get(indexStop).getRoadIndex(i.getRoadName());

                    if (indexRoad < 0) {
                        DiversionRoad diversionRoad = new DiversionRoad();
                        diversionRoad.setRoadName(i.getRoadName());
                        diversionRoad.addToServiceList(i.getService());

                        diversionStopList.get(indexStop).addToRoadList(diversionRoad);
                    } else {
                        if (!diversionStopList.get(indexStop).getRoadList().get(indexRoad).getServiceList().contains(i.getService())) {
                            diversionStopList.get(indexStop).getRoadList().get(indexRoad).addToServiceList(i.getService());
                        }
                    }
                }
            }
        }

        return diversionStopList;
    }

    /**
     * Groups records by service in first-seen order, taking reason, dates and post time from each
     * service's first record. Instead of building roads, it attaches DiversionRoad objects taken
     * from dvr, so a service's road shows every stop and service gathered for that road, not only
     * this service's. A record whose road name is not in dvr adds no road. dvr is read for each
     * record, so it must be non-null whenever diversions has entries.
     */
    public static List<DiversionService> groupByService(List<Diversion> diversions, List<DiversionRoad> dvr) {
        List<DiversionService> diversionServiceList = new ArrayList<>();
        List<String> busServiceList = new ArrayList<>();

        if (diversions != null) {
            for (Diversion i : diversions) {
                if (!busServiceList.contains(i.getService())) {
                    DiversionService diversionService = new DiversionService();
                    diversionService.setService(i.getService());
                    diversionService.setReason(i.getReason());
                    diversionService.setStartDate(i.getStartDate());
                    diversionService.setEndDate(i.getEndDate());
                    diversionService.setPostOn(i.getPostOn());

                    // Takes the first road in dvr whose name equals this record's road name.
                    for (DiversionRoad road : dvr) {
                        if (road.getRoadName().equals(i.getRoadName())) {
                            diversionService.addToRoadList(road);
                            break;
                        }
                    }

                    diversionServiceList.add(diversionService);
                    busServiceList.add(i.getService());

                } else {

                    int indexService = busServiceList.indexOf(i.getService());
                    int indexRoad = diversionServiceList.get(indexService).getRoadIndex(i.getRoadName());

                    // A road is attached for a later record only when getRoadIndex reports it
                    // absent, so the same name is not added twice through this path.
                    if (indexRoad < 0) {

                        for (DiversionRoad road : dvr) {
                            if (road.getRoadName().equals(i.getRoadName())) {
                                diversionServiceList.get(indexService).addToRoadList(road);
                                break;
                            }
                        }
                    }
                }
            }
        }

        return diversionServiceList;
    }

    @Override
    public int getItemCount() {
        // Counts every row in the three working lists, headers and expanded detail rows alike.
        return itemCollectionListForRoad.size() + itemCollectionListForService.size() + itemCollectionListForStop.size();
    }

    /**
     * Must be set before filter is called for the next query to use exact service matching.
     * performFiltering resets it afterwards.
     */
    public void setDirectedFromBusService(boolean isDirectedFromBusService) {
        this.isDirectedFromBusService = isDirectedFromBusService;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                charString = charSequence.toString();
                // Local lists; the adapter's own lists are replaced in publishResults.
                List<UpdatesItemCollection> itemCollectionListForRoad, itemCollectionListForStop, itemCollectionListForService;

                // An empty query shows only the road section, each road as a collapsed header
                // whose one detail row waits in invisibleChildren. The service and stop sections
                // are emptied.
                if (charString.isEmpty()) {
                    itemCollectionListForRoad = new ArrayList<>();
                    itemCollectionListForService = new ArrayList<>();
                    itemCollectionListForStop = new ArrayList<>();

                    for (final UpdatesItemCollection updatesItemCollection : fullItemCollectionListForRoad) {
                        UpdateDiversionBusTable ubts = new UpdateDiversionBusTable();
                        ubts.setNewBusRoadName(updatesItemCollection.diversionRoadList.getRoadName());

                        UpdatesItemCollection itemCollection = new UpdatesItemCollection(HEADER_SEARCH, updatesItemCollection.diversionRoadList, HEADER_SEARCH_ROAD);
                        itemCollection.valueSearch = updatesItemCollection.diversionRoadList.getRoadName();
                        itemCollection.addDiversionBusTables(ubts);

                        itemCollection.invisibleChildren = new ArrayList<>();
                        itemCollection.invisibleChildren.add(new UpdatesItemCollection(CHILD_SEARCH, updatesItemCollection.diversionRoadList, CHILD_SEARCH_ROAD));

                        itemCollectionListForRoad.add(itemCollection);
                    }
                } else {
                    List<UpdatesItemCollection> filteredListService = new ArrayList<>();

                    //if the user came from a bus service, keep only the exactly matching service,
                    //shown expanded, and clear the stop and road lists
                    if (isDirectedFromBusService) {
                        itemCollectionListForRoad = new ArrayList<>();
                        itemCollectionListForStop = new ArrayList<>();

                        // The service name must match exactly, ignoring case. The header is added
                        // expanded, with invisibleChildren null, and its detail row right after
                        // it, so the map is open at once.
                        for (final UpdatesItemCollection updatesItemCollection : fullItemCollectionListForService) {
                            if (updatesItemCollection.diversionServiceList.getService().toLowerCase().equals(charString.toLowerCase())) {
                                //add service
                                UpdateDiversionBusTable ubts = new UpdateDiversionBusTable();
                                ubts.setNewBusServices(updatesItemCollection.diversionServiceList.getService());

                                UpdatesItemCollection itemCollection = new UpdatesItemCollection(HEADER_SEARCH, updatesItemCollection.diversionServiceList, HEADER_SEARCH_BUS_SERVICE);
                                itemCollection.addDiversionBusTables(ubts);

                                itemCollection.invisibleChildren = null;

                                filteredListService.add(itemCollection);
                                filteredListService.add(new UpdatesItemCollection(CHILD_SEARCH, updatesItemCollection.diversionServiceList, CHILD_SEARCH_BUS_SERVICE));
                            }
                        }

                        itemCollectionListForService = filteredListService;
                    } else { //else, we will add every single result of the user in the list
                        // Otherwise each section keeps entries whose service name, stop code or
                        // road name contains the query, ignoring case, each as a collapsed header
                        // holding its detail row. For example, the query "1" keeps services such
                        // as 10 and 61, and any stop code containing 1.
                        for (final UpdatesItemCollection updatesItemCollection : fullItemCollectionListForService) {
                            if (updatesItemCollection.diversionServiceList.getService().toLowerCase().contains(charString.toLowerCase())) {

                                //add service
                                UpdateDiversionBusTable ubts = new UpdateDiversionBusTable();
                                ubts.setNewBusServices(updatesItemCollection.diversionServiceList.getService());

                                UpdatesItemCollection itemCollection = new UpdatesItemCollection(HEADER_SEARCH, updatesItemCollection.diversionServiceList, HEADER_SEARCH_BUS_SERVICE);
                                itemCollection.addDiversionBusTables(ubts);

                                itemCollection.invisibleChildren = new ArrayList<UpdatesItemCollection>();
                                itemCollection.invisibleChildren.add(new UpdatesItemCollection(CHILD_SEARCH, updatesItemCollection.diversionServiceList, CHILD_SEARCH_BUS_SERVICE));
                                filteredListService.add(itemCollection);
                            }
                        }

                        itemCollectionListForService = filteredListService;

                        //stop filter
                        List<UpdatesItemCollection> filteredListStop = new ArrayList<>();

                        for (final UpdatesItemCollection updatesItemCollection : fullItemCollectionListForStop) {
                            if (updatesItemCollection.diversionStopList.getCode().toLowerCase().contains(charString.toLowerCase())) {
                                UpdateDiversionBusTable ubts = new UpdateDiversionBusTable();
                                ubts.setNewBusStopCode(updatesItemCollection.diversionStopList.getCode());
                                ubts.setNewBusStopDescription(updatesItemCollection.diversionStopList.getStopDesc());

                                UpdatesItemCollection itemCollection = new UpdatesItemCollection(HEADER_SEARCH, updatesItemCollection.diversionStopList, HEADER_SEARCH_BUS_STOP);
                                itemCollection.addDiversionBusTables(ubts);

                                itemCollection.invisibleChildren = new ArrayList<UpdatesItemCollection>();
                                itemCollection.invisibleChildren.add(new UpdatesItemCollection(CHILD_SEARCH, updatesItemCollection.diversionStopList, CHILD_SEARCH_BUS_STOP));
                                filteredListStop.add(itemCollection); //add the result to the currentList which the user is browsing
                            }
                        }

                        itemCollectionListForStop = filteredListStop;

                        //road filter
                        List<UpdatesItemCollection> filteredListRoad = new ArrayList<>();

                        for (final UpdatesItemCollection updatesItemCollection : fullItemCollectionListForRoad) {
                            if (updatesItemCollection.diversionRoadList.getRoadName().toLowerCase().contains(charString.toLowerCase())) {
                                UpdateDiversionBusTable ubts = new UpdateDiversionBusTable();
                                ubts.setNewBusRoadName(updatesItemCollection.diversionRoadList.getRoadName());

                                UpdatesItemCollection itemCollection = new UpdatesItemCollection(HEADER_SEARCH, updatesItemCollection.diversionRoadList, HEADER_SEARCH_ROAD);
                                itemCollection.addDiversionBusTables(ubts);

                                itemCollection.invisibleChildren = new ArrayList<>();
                                itemCollection.invisibleChildren.add(new UpdatesItemCollection(CHILD_SEARCH, updatesItemCollection.diversionRoadList, CHILD_SEARCH_ROAD));
                                filteredListRoad.add(itemCollection);
                            }
                        }

                        itemCollectionListForRoad = filteredListRoad;
                    }

                }
                // Results travel as one list of four: service rows, stop rows, road rows, and the
                // flag's value at filtering time, boxed before the field is reset below.
                FilterResults filterResults = new FilterResults();
                List<Object> allList = new ArrayList<>();
                allList.add(itemCollectionListForService);
                allList.add(itemCollectionListForStop);
                allList.add(itemCollectionListForRoad);
                allList.add(isDirectedFromBusService);
                filterResults.values = allList;

                // Resetting here makes a directed search apply to one query only.
                if (isDirectedFromBusService) {
                    isDirectedFromBusService = false;
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The indexes match the order written at the end of performFiltering.
                List<Object> filteredAllList = (ArrayList<Object>) filterResults.values;
                itemCollectionListForService = (ArrayList<UpdatesItemCollection>) filteredAllList.get(0);
                itemCollectionListForStop = (ArrayList<UpdatesItemCollection>) filteredAllList.get(1);
                itemCollectionListForRoad = (ArrayList<UpdatesItemCollection>) filteredAllList.get(2);

                try {
                    // The sort setting comes from the delay or diversion fragment. "Most Recent"
                    // sorts each section by start date newest first, and anything else sorts
                    // oldest first. Collections.sort is stable, so a directed header stays ahead
                    // of its detail row, which shares its model and start date.
                    String filterData = isDelay ? UpdateBusDelayFragment.getSortData() : UpdateBusDiversionFragment.getSortData();
                    if (filterData.equals("Most Recent")) {
                        Collections.sort(itemCollectionListForService, (o1, o2) -> o2.diversionServiceList.getStartDate().compareTo(o1.diversionServiceList.getStartDate()));
                        Collections.sort(itemCollectionListForStop, (o1, o2) -> o2.diversionStopList.getStartDate().compareTo(o1.diversionStopList.getStartDate()));
                        Collections.sort(itemCollectionListForRoad, (o1, o2) -> o2.diversionRoadList.getStartDate().compareTo(o1.diversionRoadList.getStartDate()));
                    } else {
                        Collections.sort(itemCollectionListForService, (o1, o2) -> o1.diversionServiceList.getStartDate().compareTo(o2.diversionServiceList.getStartDate()));
                        Collections.sort(itemCollectionListForStop, (o1, o2) -> o1.diversionStopList.getStartDate().compareTo(o2.diversionStopList.getStartDate()));
                        Collections.sort(itemCollectionListForRoad, (o1, o2) -> o1.diversionRoadList.getStartDate().compareTo(o2.diversionRoadList.getStartDate()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A full refresh, since the whole set of rows may have changed.
                notifyDataSetChanged();

                // The tab count is updated only for a non-empty, non-directed query. The rows are
                // then all collapsed headers, so the count is the number of matching entries
                // across the three sections.
                if (!charString.equals("")) {
                    if (!(boolean) filteredAllList.get(3)) {
                        int totalCount = itemCollectionListForService.size() + itemCollectionListForStop.size() + itemCollectionListForRoad.size();
                        if (isDelay) {
                            UpdateDetailActivity.updateTabDelayCountResult(totalCount);
                        } else {
                            UpdateDetailActivity.updateTabDiversionCountResult(totalCount);
                        }
                    }
                }
            }
        };
    }

    /**
     * Holder for header rows. itemCollection is rewritten on each bind and read by the expand and
     * collapse listener.
     */
    private class DiversionHeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView roadTitle;
        private TextView reason;
        private RelativeLayout updateBusDiversionLayout;
        private ImageView arrowExpand;
        public UpdatesItemCollection itemCollection;

        public DiversionHeaderViewHolder(View itemView) {
            super(itemView);
            roadTitle = (TextView) itemView.findViewById(R.id.update_bus_diversion_road_title);
            reason = (TextView) itemView.findViewById(R.id.update_bus_diversion_reason_title);
            updateBusDiversionLayout = (RelativeLayout) itemView.findViewById(R.id.update_bus_diversion_layout);
            arrowExpand = (ImageView) itemView.findViewById(R.id.update_bus_diversion_arrow);
        }
    }

    /**
     * Holder for detail rows, wrapping the view that owns the MapView.
     */
    private class DiversionTableViewHolder extends RecyclerView.ViewHolder {
        private MapViewListItemView mMapViewListItemView;

        public DiversionTableViewHolder(MapViewListItemView mMapViewListItemView) {
            super(mMapViewListItemView);
            this.mMapViewListItemView = mMapViewListItemView;
        }

        /**
         * Resumes the map only when the wrapped view exists, so a holder without one does nothing
         * here.
         */
        public void mapViewListItemViewOnResume() {
            if (mMapViewListItemView != null) {
                mMapViewListItemView.mapViewOnResume();
            }
        }
    }

    /**
     * Detail row view that inflates its layout into itself and keeps references to the map, the
     * map and table buttons, the period and services text, the labels and the table. Its mapViewOn
     * methods forward lifecycle calls to the MapView, which needs them to draw and to release the
     * map.
     */
    public class MapViewListItemView extends LinearLayout {
        protected MapView mMapView;
        private Button affectedMapView;
        private Button affectedTableView;
        private TextView affectedPeriod;
        private TextView affectedServices;
        private FrameLayout frameLayoutMaps;
        private RelativeLayout relativeLayoutAffectedBusServices;
        private RelativeLayout relativeLayoutAffectedServices;
        private TextView affectedDiversionTableLabelLeft;
        private TextView affectedDiversionTableLabelRight;
        private TableLayout tableAffectedLayout;

        public MapViewListItemView(Context context) {
            this(context, null);
        }

        public MapViewListItemView(Context context, AttributeSet attrs) {
            super(context, attrs);
            // Inflating with this as the root attaches the layout's views as children of this
            // LinearLayout, so findViewById on the result finds them.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.update_bus_diversion_item_details, this);
            mMapView = (MapView) view.findViewById(R.id.updates_bus_diversion_maps);
            affectedMapView = (Button) view.findViewById(R.id.affected_diversion_button_map);
            affectedTableView = (Button) view.findViewById(R.id.affected_diversion_button_table);
            affectedPeriod = (TextView) view.findViewById(R.id.affected_diversion_period_text_view);
            affectedServices = (TextView) view.findViewById(R.id.affected_diversion_bus_services_text_view);
            relativeLayoutAffectedBusServices = (RelativeLayout) view.findViewById(R.id.affected_diversion_bus_services);
            relativeLayoutAffectedServices = (RelativeLayout) view.findViewById(R.id.affected_diversion_table_view_layout);
            frameLayoutMaps = (FrameLayout) view.findViewById(R.id.updates_bus_diversion_maps_layout);
            tableAffectedLayout = (TableLayout) view.findViewById(R.id.updates_bus_diversion_table_layout);
            affectedDiversionTableLabelLeft = (TextView) view.findViewById(R.id.affected_diversion_table_label_left);
            affectedDiversionTableLabelRight = (TextView) view.findViewById(R.id.affected_diversion_table_label_right);
        }

        /**
         * Each forwarder checks the MapView first, so it does nothing if the layout had no view
         * with that id and findViewById returned null.
         */
        public void mapViewOnCreate(Bundle savedInstanceState) {
            if (mMapView != null) {
                mMapView.onCreate(savedInstanceState);
            }
        }

        public void mapViewOnResume() {
            if (mMapView != null) {
                mMapView.onResume();
            }
        }

        public void mapViewOnPause() {
            if (mMapView != null) {
                mMapView.onPause();
            }
        }

        public void mapViewOnDestroy() {
            if (mMapView != null) {
                mMapView.onDestroy();
            }
        }

        public void mapViewOnLowMemory() {
            if (mMapView != null) {
                mMapView.onLowMemory();
            }
        }

        public void mapViewOnSaveInstanceState(Bundle outState) {
            if (mMapView != null) {
                mMapView.onSaveInstanceState(outState);
            }
        }
    }
}
