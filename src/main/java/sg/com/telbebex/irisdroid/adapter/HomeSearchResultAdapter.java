/*
 * Drives the home search screen's expandable list of three groups: bus services, bus stops and
 * place suggestions. All three read from one shared HomeSearchResult, which holds the shown lists,
 * the group headers and a view-all flag per group. The host passes in full bus service and bus
 * stop lists, then runs a keyword through getFilter(). The filter matches against those full lists
 * and stores the matches back into HomeSearchResult. getChildrenCount and getChildType must agree
 * on how each list becomes rows: items, a single no-result row, or a trailing view-all footer
 * whose click sets the flag and shows more. Every data change ends in refreshList, which needs the
 * context to be an Activity.
 */
package sg.com.telbebex.irisdroid.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import sg.com.telbebex.irisdroid.IrisApp;
import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.data.model.HomeSearchResult;
import sg.com.telbebex.irisdroid.data.model.HomeSearchResultHeader;
import sg.com.telbebex.irisdroid.data.model.maps.google.autocomplete.GoogleResult;
import sg.com.telbebex.irisdroid.data.provider.Bookmark;
import sg.com.telbebex.irisdroid.data.provider.BusService;
import sg.com.telbebex.irisdroid.data.provider.BusStop;
import sg.com.telbebex.irisdroid.listener.HomeSearchAddressBusStopClickListener;
import sg.com.telbebex.irisdroid.listener.HomeSearchAddressClickListener;
import sg.com.telbebex.irisdroid.listener.HomeSearchBusServiceBusStopListener;
import sg.com.telbebex.irisdroid.util.DatabaseUtil;
import sg.com.telbebex.irisdroid.util.ViewUtil;
import sg.com.telbebex.irisdroid.view.OnFlingGestureListener;

/**
 * A group's position selects its list: 0 is bus services, 1 is bus stops and 2 is place
 * suggestions. Positions past 2 get no children.
 */
public class HomeSearchResultAdapter extends BaseExpandableListAdapter implements Filterable {

    /**
     * Child type of the lone placeholder row in an empty bus group. It is also the fallback type
     * for unknown groups. Together with the six types below it fills the range 0 to 6 with no
     * gaps.
     */
    private static final int NO_RESULT = 0;
    private static final int FOOTER = 1;
    private static final int JOURNEY_PLANNER = 2;

    // Child view types.
    private static final int BUS_SERVICE_ITEM = 1;
    private static final int BUS_SERVICE_VIEW_ALL = 2;
    private static final int BUS_STOP_ITEM = 3;
    private static final int BUS_STOP_VIEW_ALL = 4;
    private static final int JOURNEY_PLANNER_ITEM = 5;
    private static final int JOURNEY_PLANNER_VIEW_ALL = 6;
    /**
     * ExpandableListView needs every value from getChildType to lie between 0 and
     * getChildTypeCount() - 1. This must therefore stay one above the largest type, 6. Adding a
     * type means raising it.
     */
    private static final int TYPE_MAX_COUNT = 7;

    /**
     * Shared by the filter callbacks, the row binding code and the public setters. Every count,
     * type and child lookup reads its lists and flags live, so a change here shows after the next
     * refreshList.
     */
    private HomeSearchResult homeSearchResult;

    private LayoutInflater inflater;
    private Context context;
    /**
     * refreshList and the journey planner footer notify whatever adapter this list reports. The
     * list passed in must be the one this adapter is attached to, or the screen will not redraw.
     */
    private ExpandableListView listview; // To enable refresh.
    /**
     * Written on every filter run, so a view-all footer always repeats the most recent keyword
     * rather than the one that was on screen when it was drawn.
     */
    private String searchKeyword; // Used for view_all, to re-perform the search.

    private HomeSearchResultAdapter homeSearchResultAdapter;

    // Callbacks to the hosting screen.
    private HomeSearchBusServiceBusStopListener homeSearchBusServiceBusStopListener;
    private HomeSearchAddressClickListener homeSearchAddressClickListener;
    private HomeSearchAddressBusStopClickListener homeSearchAddressBusStopClickListener;

    /**
     * Returned by getChildTypePrivate for a group index outside 0 to 2. getChildType never passes
     * such an index, so the public path does not return it.
     */
    private static final int UNDEFINED = -1;
    private static final int BUS_SERVICE = 0;
    private static final int BUS_STOP = 1;

    /**
     * Unfiltered sources that the filter searches, set by setBusServices and setBusStops when
     * isFTS is false. While one is null, filtering yields an empty list for that group, which then
     * shows its no-result row.
     */
    private List<BusService> fullBusServiceList;
    private List<BusStop> fullBusStopList;

    /**
     * The context is cast to Activity in refreshList, so it must be one. The number of groups
     * comes from the headers set up here, not from the data lists, so the groups exist before any
     * data arrives.
     */
    public HomeSearchResultAdapter(Context context, ExpandableListView listview, HomeSearchBusServiceBusStopListener homeSearchBusServiceBusStopListener,
                                   HomeSearchAddressClickListener homeSearchAddressClickListener, HomeSearchAddressBusStopClickListener homeSearchAddressBusStopListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.homeSearchResult = new HomeSearchResult();
        this.listview = listview;
        this.homeSearchBusServiceBusStopListener = homeSearchBusServiceBusStopListener;
        this.homeSearchAddressClickListener = homeSearchAddressClickListener;
        this.homeSearchAddressBusStopClickListener = homeSearchAddressBusStopListener;

        homeSearchResult.initHomeSearchResultHeaders(context);
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }

    /**
     * Returns null only when there are no headers at all. Otherwise the position indexes the
     * header list directly and must be below getGroupCount().
     */
    @Override
    public Object getGroup(int groupPosition) {
        if (homeSearchResult.getHomeSearchResultHeaders().size() > 0) {
            return homeSearchResult.getHomeSearchResultHeaders().get(groupPosition);
        } else {
            return null;
        }
    }

    /**
     * getChildView calls this only for item rows. Their positions are always below the list size,
     * because footer and no-result positions are given other types.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (groupPosition == 0) { // bus service
            return getChildPrivate(0, childPosition);
        } else if (groupPosition == 1) { // bus stop
            return getChildPrivate(1, childPosition);
        } else if (groupPosition == 2) { // journey planner
            return getChildPrivate(2, childPosition);
        }
        return null;
    }

    /**
     * groupId picks the list and childId indexes it with no bounds check. Any group other than 0
     * to 2 returns null.
     */
    private Object getChildPrivate(int groupId, int childId) {
        Object o = null;
        if (groupId == 0) {
            o = homeSearchResult.getBusServiceList().get(childId);
        } else if (groupId == 1) {
            o = homeSearchResult.getBusStopList().get(childId);
        } else if (groupId == 2) {
            o = homeSearchResult.getGoogleResults().get(childId);
        }
        return o;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public int getGroupCount() {
        return homeSearchResult.getHomeSearchResultHeaders().size();
    }

    @Override
    // Number of children limited to a static size, 'view_all' uses footer view.
    public int getChildrenCount(int groupPosition) {
        if (groupPosition == 0) { // bus service
            return getChildrenCountPrivate(0);
        } else if (groupPosition == 1) { // bus stop
            return getChildrenCountPrivate(1);
        } else if (groupPosition == 2) { // journey planner
            return getChildrenCountPrivate(2);
        }
        return 0;
    }

    /**
     * Works out the row count from list size and view-all flag. Taking a max of 5 as an example,
     * an empty bus list gives 1, and 3 matches give 3. Five matches with view all off give 6, the
     * sixth being the footer. Twelve with view all on give 12. Since the filter stops at the max
     * while view all is off, size + 1 normally means exactly max + 1 rows.
     */
    private int getChildrenCountPrivate(int groupPosition) {
        if (groupPosition == 0) { // bus service
            // If the results are 0, the group positon has the "No Result View". Hence, 1.
            if (homeSearchResult.getBusServiceList().size() == 0) {
                return 1;
            } else if (homeSearchResult.getBusServiceList().size() > 0) {
                // Without view all, a full list gets an extra footer item.
                if (homeSearchResult.isBusServiceViewAll() || homeSearchResult.getBusServiceList().size() < HomeSearchResult.getMaxItem()) {
                    return homeSearchResult.getBusServiceList().size();
                } else {
                    return homeSearchResult.getBusServiceList().size() + 1;
                }
            }
        } else if (groupPosition == 1) { // bus stop
            // If the results are 0, the group positon has the "No Result View". Hence, 1.
            if (homeSearchResult.getBusStopList().size() == 0) {
                return 1;
            } else if (homeSearchResult.getBusStopList().size() > 0) {
                // Without view all, a full list gets an extra footer item.
                if (homeSearchResult.isBusStopViewAll() || homeSearchResult.getBusStopList().size() < HomeSearchResult.getMaxItem()) {
                    return homeSearchResult.getBusStopList().size();
                } else {
                    return homeSearchResult.getBusStopList().size() + 1;
                }
            }
        } else if (groupPosition == 2) {
            // We do not have "No Result View" for journey planner.
            // Without view all, the results are capped at the max items plus the footer item.
            if (!homeSearchResult.isJourneyPlannerViewAll()) {
                if (homeSearchResult.getGoogleResults().size() < HomeSearchResult.getMaxItem()) {
                    return homeSearchResult.getGoogleResults().size();
                } else {
                    return HomeSearchResult.getMaxItem() + 1;
                }
            }
            return homeSearchResult.getGoogleResults().size();
        }

        return 0;
    }

    /**
     * Reuses convertView when the list offers one and only inflates a new header otherwise. The
     * text and progress bar are refreshed on every call, so a recycled header always shows its
     * current group's state.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        View headerView;
        // If no convertView, we create a new view
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (layoutInflater != null) {
                headerView = layoutInflater.inflate(R.layout.home_search_header, parent, false);
            } else {
                headerView = null;
            }
        } else {
            headerView = convertView;
        }

        // Getting the UI element(s).
        TextView headerTextView;
        ProgressBar headerLoadingIndicator;
        headerTextView = (TextView) headerView.findViewById(R.id.home_search_header_text_view);
        headerLoadingIndicator = (ProgressBar) headerView.findViewById(R.id.home_search_header_loading_indicator);

        // We set the list item header text.
        headerTextView.setText(homeSearchResult.getHomeSearchResultHeaders().get(groupPosition).getHomeSearchResultHeaderText());

        // This flag is set through showProgressBar. Hiding the bar also clears any animation, so a
        // recycled header does not keep spinning.
        if (homeSearchResult.getHomeSearchResultHeaders().get(groupPosition).isHomeSearchResultHeaderShowProgressBar()) {
            headerLoadingIndicator.setVisibility(View.VISIBLE);
            headerLoadingIndicator.animate();
        } else {
            headerLoadingIndicator.setVisibility(View.GONE);
            headerLoadingIndicator.clearAnimation();
        }

        ((ExpandableListView) parent).expandGroup(groupPosition);

        // Just before returning, the header's group is expanded every time it is drawn. Groups
        // therefore stay open, and parent must be an ExpandableListView for the cast to succeed.
        return headerView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        int type = getChildType(groupPosition, childPosition);

        // Every view made here is tagged with the type it was inflated for. A recycled row is
        // reused only when that tag matches. The three footers share a layout but count as
        // separate types, so they are not reused across groups.
        if (convertView == null || (Integer) convertView.getTag() != type) {
            switch (type) {
                case NO_RESULT:
                    convertView = inflater.inflate(R.layout.home_search_no_result, parent, false);
                    break;
                case BUS_SERVICE_ITEM:
                    convertView = inflater.inflate(R.layout.bus_service_item, parent, false);
                    break;
                case BUS_SERVICE_VIEW_ALL:
                    convertView = inflater.inflate(R.layout.home_search_footer, parent, false);
                    break;
                case BUS_STOP_ITEM:
                    convertView = inflater.inflate(R.layout.bus_stop_item, parent, false);
                    break;
                case BUS_STOP_VIEW_ALL:
                    convertView = inflater.inflate(R.layout.home_search_footer, parent, false);
                    break;
                case JOURNEY_PLANNER_ITEM:
                    convertView = inflater.inflate(R.layout.address_list_item, parent, false);
                    break;
                case JOURNEY_PLANNER_VIEW_ALL:
                    convertView = inflater.inflate(R.layout.home_search_footer, parent, false);
                    break;
                default:
                    break;
            }
            convertView.setTag(type);
        }

        switch (type) {
            case BUS_SERVICE_ITEM:
                // Only reached for positions below the bus service list size, so the cast and
                // lookup match the item.
                final BusService busService = (BusService) getChild(groupPosition, childPosition);

                TextView busNoRouteServiceNoTextView = convertView.findViewById(R.id.bus_service_item_serviceNo);
                TextView busNoRouteRouteTextView = convertView.findViewById(R.id.bus_service_item_label);

                ImageView diversionImageView = convertView.findViewById(R.id.diversion_icon);
                if (busService.isDiversionIcon()) {
                    diversionImageView.setVisibility(View.VISIBLE);
                } else {
                    diversionImageView.setVisibility(View.GONE);
                }

                ImageView delayImageView = convertView.findViewById(R.id.delay_icon);
                if (busService.isDelayIcon()) {
                    delayImageView.setVisibility(View.VISIBLE);
                } else {
                    delayImageView.setVisibility(View.GONE);
                }

                ImageView timetableImageView = convertView.findViewById(R.id.timetable_bus);
                // INVISIBLE rather than GONE, so the icon's space is kept and rows with and
                // without it line up.
                if (busService.isOTAIcon()) {
                    timetableImageView.setVisibility(View.VISIBLE);
                } else {
                    timetableImageView.setVisibility(View.INVISIBLE);
                }

                ImageView arrowImageView = convertView.findViewById(R.id.arrow_icon_bus);
                arrowImageView.setVisibility(View.INVISIBLE);

                busNoRouteServiceNoTextView.setText(busService.getServiceNo());
                // The service number's colour is picked from the service's operator.
                busNoRouteServiceNoTextView.setTextColor(IrisApp.getServiceNumberTextColor(busService.getOperator()));
                // With from stop "A" and to stop "B" the label reads "A - B". A null or empty from
                // stop shows only the to stop. The label is skipped if the layout lacks it.
                if (busNoRouteRouteTextView != null)
                    if (busService.getFromBusStop() != null && !busService.getFromBusStop().equals("")) {
                        busNoRouteRouteTextView.setText(busService.getFromBusStop() + " - " + busService.getToBusStop());
                    } else {
                        busNoRouteRouteTextView.setText(busService.getToBusStop());
                    }

                // Listeners are set on every bind, so a recycled row always acts on the item it
                // now shows. The whole BusService goes to the host.
                convertView.setOnClickListener(v -> {
                    // Callback to parent fragment.
                    homeSearchBusServiceBusStopListener.onClickBusServiceItem(busService);
                });
                break;
            case BUS_SERVICE_VIEW_ALL:
                TextView textViewBusService = convertView.findViewById(R.id.home_search_footer_text);
                textViewBusService.setText(context.getResources().getString(R.string.search_bar_view_all_bus_services));
                // Turns on view all, then runs the stored keyword through the filter again, so the
                // list shows every match instead of stopping at the maximum.
                convertView.setOnClickListener(v -> {
                    homeSearchResult.setBusServiceViewAll(true);
                    getFilter().filter(searchKeyword);
                });
                break;
            case BUS_STOP_ITEM:
                final BusStop busStop = (BusStop) getChild(groupPosition, childPosition);

                ImageView busStopImageView = convertView.findViewById(R.id.bus_stop_item_image);
                // The bus icon is tinted with a fixed colour through a SRC_ATOP colour filter
                // before being shown.
                Drawable d = convertView.getResources().getDrawable(R.drawable.new_busicon_white, null);
                d.setColorFilter(Color.parseColor("#E2784D"), PorterDuff.Mode.SRC_ATOP);
                busStopImageView.setImageDrawable(d);

                TextView busStopDescTextView = convertView.findViewById(R.id.bus_stop_item_label_code);
                TextView busStopRoadTextView = convertView.findViewById(R.id.bus_stop_item_label_road);
                TextView distanceTextView = convertView.findViewById(R.id.bus_stop_item_label_distance);

                busStopDescTextView.setText(busStop.getCode() + " - " + busStop.getDescription());
                busStopRoadTextView.setText(busStop.getRoad());
                // Distance is always hidden in search results.
                distanceTextView.setVisibility(View.GONE);
                // The overridden callbacks are named for four swipe directions and a tap. Only
                // onRightToLeft and onClick act here. Setting the touch listener on each bind
                // replaces the one the recycled row had.
                convertView.setOnTouchListener(new OnFlingGestureListener(context, convertView) {

                    @Override
                    public void onTopToBottom() {
                    }

                    @Override
                    public void onRightToLeft() {
                        // Nothing happens if the row has no bookmark overlay. The stop's code,
                        // road and description are what get saved.
                        final RelativeLayout bookmarkLayout = getView().findViewById(R.id.layout_bus_stop_bookmark);
                        if (bookmarkLayout != null) {
                            String busStopCode = busStop.getCode();
                            String busStopRoad = busStop.getRoad();
                            final String busStopDescription = busStop.getDescription();
                            // Built with a fixed type string, then the stop's code, description
                            // and road, with an empty final field.
                            Bookmark bookmark = new Bookmark("BookmarkBusStop", busStopCode, busStopDescription, busStopRoad, "");
                            int duplicate = DatabaseUtil.addBookmarkRecordDatabase(context, bookmark);
                            // A result of 0 slides the overlay in, then hides it with a fade 300
                            // ms after the slide ends. Any other result skips the slide and only
                            // attaches the fade-out.
                            if (duplicate == 0) {
                                Animation slideLeft = AnimationUtils.loadAnimation(context, R.anim.slide_left);
                                slideLeft.setAnimationListener(new Animation.AnimationListener() {

                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        final Animation fadeOut = AnimationUtils.loadAnimation(context, R.anim.fade_out);
                                        fadeOut.setAnimationListener(new Animation.AnimationListener() {

                                            @Override
                                            public void onAnimationStart(Animation animation) {
                                            }

                                            @Override
                                            public void onAnimationRepeat(Animation animation) {
                                            }

                                            @Override
                                            public void onAnimationEnd(Animation animation) {
                                            }
                                        });
                                        // The Handler is created in an animation callback, which
                                        // runs on the UI thread, so the delayed hide runs there
                                        // too.
                                        new Handler().postDelayed(() -> {
                                            bookmarkLayout.setVisibility(View.INVISIBLE);
                                            bookmarkLayout.setAnimation(fadeOut); //fade out the bookmark layout
                                        }, 300);
                                    }
                                });
                                bookmarkLayout.setVisibility(View.VISIBLE);
                                bookmarkLayout.setAnimation(slideLeft);
                            } else {
                                bookmarkLayout.setVisibility(View.VISIBLE);
                                final Animation fadeOut = AnimationUtils.loadAnimation(context, R.anim.fade_out);
                                fadeOut.setAnimationListener(new Animation.AnimationListener() {

                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                    }
                                });
                                bookmarkLayout.setVisibility(View.INVISIBLE);
                                bookmarkLayout.setAnimation(fadeOut); //fade out the bookmark layout
                            }
                        }
                    }

                    @Override
                    public void onLeftToRight() {
                    }

                    @Override
                    public void onBottomToTop() {
                    }

                    @Override
                    public void onClick() {
                        // The row is highlighted at once. The host callback runs 100 ms later,
                        // after the highlight is cleared, so the tap is visible before the host
                        // reacts.
                        final View view = getView();
                        view.setBackgroundColor(context.getResources().getColor(R.color.listview_selected_background));
                        new Handler().postDelayed(() -> {
                            String busStopCode = busStop.getCode();
                            String busStopRoad = busStop.getRoad();
                            String busStopDescription = busStop.getDescription();
                            // Clear selected background
                            view.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                            // Callback to the calling fragment.
                            homeSearchBusServiceBusStopListener.onClickBusStopItem(busStopCode, busStopRoad, busStopDescription);
                        }, 100);
                    }
                });
                break;
            case BUS_STOP_VIEW_ALL:
                TextView textViewBusStop = convertView.findViewById(R.id.home_search_footer_text);
                textViewBusStop.setText(context.getResources().getString(R.string.search_bar_view_all_bus_stop));
                // Sets the bus stop flag so the filter stops cutting off at the max, then
                // refilters with the stored keyword to fetch every match.
                convertView.setOnClickListener(v -> {
                    homeSearchResult.setBusStopViewAll(true);
                    getFilter().filter(searchKeyword);
                });
                break;
            case JOURNEY_PLANNER_ITEM:
                final GoogleResult googleResult = (GoogleResult) getChild(groupPosition, childPosition);

                // Main Text.
                TextView mainTextView = convertView.findViewById(R.id.address_list_item_label);
                // The main text comes from the suggestion's structured formatting and the second
                // line from its full description.
                mainTextView.setText(googleResult.getStructuredFormatting().getMainText());

                // Secondary Text.
                TextView secondaryTextView = convertView.findViewById(R.id.address_name_label);
                secondaryTextView.setText(googleResult.getDescription());

                // Only the place id is passed on. The host looks up the rest through the address
                // and bus stop listener.
                convertView.setOnClickListener(v -> homeSearchAddressBusStopClickListener.onAddressClick(googleResult.getPlaceId()));
                break;
            case JOURNEY_PLANNER_VIEW_ALL:
                TextView textViewJP = convertView.findViewById(R.id.home_search_footer_text);
                textViewJP.setText(context.getResources().getString(R.string.search_bar_view_all_journey_planner));
                // Place results are already held in full, so this footer only needs the flag, a
                // redraw and a height reset to reveal the hidden rows.
                convertView.setOnClickListener(v -> {
                    homeSearchResult.setJourneyPlannerViewAll(true);

                    // There is no re-filter function. Hence the large block of measurements to set expanded listview height.
                    // Not re-filtering.
                    ((BaseExpandableListAdapter) listview.getExpandableListAdapter()).notifyDataSetChanged();
                    HomeSearchResultAdapter homeSearchResultAdapter = (HomeSearchResultAdapter) listview.getExpandableListAdapter();
                    setSearchResultJourneyPlannerListview(listview, homeSearchResultAdapter);
                });
                break;
            default:
                break;
        }

        return convertView;
    }

    /**
     * Sets the list's layout height to the measured height of every header and every expanded
     * child, plus divider gaps, so all rows fit. Each row is freshly created through getGroupView
     * and getChildView with a null convertView. Because getGroupView expands its group, the
     * expanded check below sees the group as open after that call.
     */
    public void setSearchResultJourneyPlannerListview(ExpandableListView expandableListView, HomeSearchResultAdapter adapter) {
        // Sum of header and child heights.
        int totalHeight = 0;

        // Children count of the last expanded group, used for the divider count.
        int count = 0;
        for (int groupItemIndex = 0; groupItemIndex < adapter.getGroupCount(); groupItemIndex++) {
            View groupItem = adapter.getGroupView(groupItemIndex, false, null, expandableListView);

            // Rows are measured no wider than the device and with unbounded height, so each
            // reports its natural height.
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(ViewUtil.getDeviceWidth(context), View.MeasureSpec.AT_MOST);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

            groupItem.measure(widthMeasureSpec, heightMeasureSpec);
            totalHeight += groupItem.getMeasuredHeight();

            // For those group headers that are expanded.
            if (expandableListView.isGroupExpanded(groupItemIndex)) {
                // Kept after the loop for the divider count, so it ends up holding the child count
                // of the last expanded group only.
                count = adapter.getChildrenCount(groupItemIndex);
                for (int childItemIndex = 0; childItemIndex < adapter.getChildrenCount(groupItemIndex); childItemIndex++) {
                    View childItem = adapter.getChildView(groupItemIndex, childItemIndex, false, null, expandableListView);
                    // A spec of 0 equals MeasureSpec.UNSPECIFIED with size 0, the same as the
                    // header spec built above.
                    heightMeasureSpec = 0;
                    childItem.measure(widthMeasureSpec, heightMeasureSpec);
                    totalHeight += childItem.getMeasuredHeight();
                }
            }

            Log.i("HEIGHT" + groupItemIndex, String.valueOf(totalHeight));
        }

        // The list must already have layout params, so it has to be attached to a parent before
        // this runs.
        ViewGroup.LayoutParams params = expandableListView.getLayoutParams();
        // Gaps counted as groups plus the last expanded group's children minus one. With 3 groups,
        // 6 children in the last expanded group and a 2 px divider, this adds 2 * (3 + 6 - 1) = 16
        // px.
        int height = totalHeight + (expandableListView.getDividerHeight() * (adapter.getGroupCount() + count - 1));
        params.height = height;
        expandableListView.setLayoutParams(params);
        expandableListView.requestLayout();
    }

    // The types of children, ranging from 0 to 6. ie NO_RESULT, BUS_SERVICE_ITEM, etc.
    @Override
    public int getChildTypeCount() {
        return TYPE_MAX_COUNT;
    }

    /**
     * Groups past 2 get NO_RESULT, matching their child count of 0.
     */
    @Override
    public int getChildType(int groupPosition, int childPosition) {

        if (groupPosition == 0) { // bus service
            return getChildTypePrivate(0, childPosition);
        } else if (groupPosition == 1) { // bus stop
            return getChildTypePrivate(1, childPosition);
        } else if (groupPosition == 2) { // journey planner
            return getChildTypePrivate(2, childPosition);
        }

        return NO_RESULT;
    }

    /**
     * Must mirror getChildrenCountPrivate position for position. With a max of 5 and 5 bus
     * services, positions 0 to 4 are items and position 5, the extra row counted there, is the
     * view-all footer. An empty bus list makes its one row NO_RESULT.
     */
    private int getChildTypePrivate(int groupPosition, int childPosition) {
        if (groupPosition == 0) { // Bus service.
            // If no result is returned, we will show "no results" then.
            if (homeSearchResult.getBusServiceList().size() == 0) {
                return NO_RESULT;

            } else if (childPosition < homeSearchResult.getBusServiceList().size()) {
                return BUS_SERVICE_ITEM;

                // Position past the list is the view all item (footer).
            } else {
                return BUS_SERVICE_VIEW_ALL;
            }
        } else if (groupPosition == 1) { // bus stop
            // If no result is returned, we will show "no results" then.
            if (homeSearchResult.getBusStopList().size() == 0) {
                return NO_RESULT;

            } else if (childPosition < homeSearchResult.getBusStopList().size()) {
                return BUS_STOP_ITEM;

                // Position past the list is the view all item (footer).
            } else {
                return BUS_STOP_VIEW_ALL;
            }
        } else if (groupPosition == 2) { // journey planner
            // Limiting the returned size to the max items.
            if (!homeSearchResult.isJourneyPlannerViewAll()) {
                if (childPosition < HomeSearchResult.getMaxItem()) {
                    return JOURNEY_PLANNER_ITEM;
                    // Giving user access to a view all item (footer).
                } else {
                    return JOURNEY_PLANNER_VIEW_ALL;
                }
                // View all is active, so every item is shown.
            } else {
                return JOURNEY_PLANNER_ITEM;
            }
        }

        return UNDEFINED;
    }


    // Customized filter for customized fields in HomeSearchResultFragment.
    private Filter filter = new Filter() {

        // Runs on the UI thread after performFiltering. results.values is either null or a
        // two-element array, bus services first and bus stops second, matching the order built in
        // performFiltering.
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (results.values == null) { // Empty keyword clears the results.
                homeSearchResult.getBusServiceList().clear();
                homeSearchResult.getBusStopList().clear();
            } else {
                Object[] lists = (Object[]) results.values;
                homeSearchResult.setBusServiceList((ArrayList<BusService>) lists[0]);
                homeSearchResult.setBusStopList((ArrayList<BusStop>) lists[1]);
            }

            // Calling parent fragment to update the lists.
            if (homeSearchResult.getBusServiceList() == null || homeSearchResult.getBusServiceList().size() == 0) {
                homeSearchBusServiceBusStopListener.onCallBusServiceAPI();
            }

            if (homeSearchResult.getBusStopList() == null || homeSearchResult.getBusStopList().size() == 0) {
                homeSearchBusServiceBusStopListener.onCallBusStopAPI();
            }

            refreshList();
        }

        // Runs on the filter's worker thread and only builds the results. The shared lists are
        // replaced later, in publishResults.
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            searchKeyword = constraint.toString();
            if (!constraint.equals("")) { // An empty keyword leaves values null, which clears the results.
                results.values = new Object[]{filterBusService(constraint.toString()), filterBusStop(constraint.toString())};
            }

            return results;
        }

        // Case-insensitive substring match on the service number.
        private ArrayList<BusService> filterBusService(String constraint) {
            ArrayList<BusService> busServiceList = new ArrayList<>();

            if (constraint == null || fullBusServiceList == null) {
                return busServiceList;
            } else {
                if (!constraint.isEmpty()) {
                    // Scans in full-list order and keeps the first matches. With a max of 5 and
                    // keyword "1", the first five services whose number contains "1" are kept and
                    // the rest are skipped. The flag is read at filter time, which is why the
                    // footer sets it before refiltering.
                    for (int i = 0, l = fullBusServiceList.size(); i < l; i++) { // Retrieving each item from the full list.
                        BusService busService = fullBusServiceList.get(i);
                        if (busService.getServiceNo().toLowerCase(Locale.ENGLISH).contains(constraint.toLowerCase(Locale.ENGLISH))) {
                            busServiceList.add(busService);

                            // We only want to show max number of items if the user does not ask for view_all.
                            if (!homeSearchResult.isBusServiceViewAll() && busServiceList.size() >= HomeSearchResult.getMaxItem()) {
                                break;
                            }
                        }
                    }
                } else {
                    // Hands back the full list itself rather than a copy, typed as ArrayList by an
                    // unchecked cast.
                    busServiceList = (ArrayList) fullBusServiceList;
                }
            }

            return busServiceList;
        }

        // Case-insensitive substring match on the bus stop code.
        private ArrayList<BusStop> filterBusStop(String constraint) {
            ArrayList<BusStop> busStopList = new ArrayList<>();

            if (constraint == null || fullBusStopList == null) {
                return busStopList;
            } else {
                if (!constraint.isEmpty()) {
                    // The same first-matches scan as for services, with a cap that lifts only
                    // while the bus stop view-all flag is set.
                    for (int i = 0, l = fullBusStopList.size(); i < l; i++) { // Retrieving each item from the full list.
                        BusStop busStop = fullBusStopList.get(i);
                        if (busStop.getCode().toLowerCase(Locale.ENGLISH).contains(constraint.toLowerCase(Locale.ENGLISH))) {
                            busStopList.add(busStop);

                            // We only want to show max number of items if the user does not ask for view_all.
                            if (!homeSearchResult.isBusStopViewAll() && busStopList.size() >= HomeSearchResult.getMaxItem()) {
                                break;
                            }
                        }
                    }
                } else {
                    busStopList = (ArrayList) fullBusStopList;
                }
            }

            return busStopList;
        }

    };

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * Resets only the flags. Nothing is refiltered or redrawn, so the cap applies again from the
     * next filter run or redraw.
     */
    public void resetViewAll() {
        homeSearchResult.setBusServiceViewAll(false);
        homeSearchResult.setBusStopViewAll(false);
        homeSearchResult.setJourneyPlannerViewAll(false);
    }

    public void setHomeSearchResultAdapter(HomeSearchResultAdapter homeSearchResultAdapter) {
        this.homeSearchResultAdapter = homeSearchResultAdapter;
    }

    /**
     * When isFTS is true, the given list is shown directly, without the filter and without its
     * cap. Otherwise it only replaces the filter's source, and the shown list changes on the next
     * filter run.
     */
    public void setBusStops(List<BusStop> busStopList, boolean isFTS) {
        if (isFTS) {
            this.homeSearchResult.setBusStopList(busStopList);
        } else {
            // Setting the full list used for filtering.
            this.fullBusStopList = busStopList;
        }

        refreshList();
    }

    /**
     * Same split as setBusStops: isFTS true shows the list as given, and false only replaces the
     * source list the filter searches.
     */
    public void setBusServices(List<BusService> busServiceList, boolean isFTS) {
        if (isFTS) {
            this.homeSearchResult.setBusServiceList(busServiceList);
        } else {
            // Setting the full list used for filtering.
            this.fullBusServiceList = busServiceList;
        }

        refreshList();
    }

    /**
     * Replaces the place results as given. The journey planner view-all flag is left as it was, so
     * the row cap depends on the current flag.
     */
    public void setGooglePlaceAddresses(ArrayList<GoogleResult> googleResults) {
        homeSearchResult.setGoogleResults(googleResults);
        refreshList();
    }

    /**
     * Clears the shown list in place, so the bus stop group falls back to its single no-result
     * row.
     */
    public void clearBusStops() {
        this.homeSearchResult.getBusStopList().clear();
        refreshList();
    }

    /**
     * Clears the shown list in place, so the bus service group falls back to its single no-result
     * row.
     */
    public void clearBusServices() {
        this.homeSearchResult.getBusServiceList().clear();
        refreshList();
    }

    /**
     * Clears in place. The journey planner group then has zero rows, since it has no no-result
     * row.
     */
    public void clearJourneyPlannerAddress() {
        this.homeSearchResult.getGoogleResults().clear();
        refreshList();
    }

    /**
     * addressId indexes the current place results and must be in range. Only that result's loading
     * flag changes, and the list is not redrawn here.
     */
    public void setJourneyPlannerAddressesBusStops(int addressId, ArrayList<BusStop> busStopList) {
        GoogleResult googleResult = homeSearchResult.getGoogleResults().get(addressId);
        googleResult.setIsLoading(false);
    }

    // Show/Hide Progress Bar in header.
    public void showProgressBar(String headerText, boolean show) {
        // Matches header text ignoring case and changes only the first match. An unknown text
        // changes nothing, though the list is still redrawn.
        for (int i = 0; i < homeSearchResult.getHomeSearchResultHeaders().size(); i++) {
            // Selecting the correct header.
            if (homeSearchResult.getHomeSearchResultHeaders().get(i).getHomeSearchResultHeaderText().equalsIgnoreCase(headerText)) {
                homeSearchResult.getHomeSearchResultHeaders().get(i).setHomeSearchResultHeaderShowProgressBar(show);
                break;
            }
        }

        refreshList();
    }

    /**
     * Posts the redraw to the UI thread through the Activity, so setters and filter callbacks may
     * call it from any thread. It notifies the adapter the list reports.
     */
    private void refreshList() {
        ((Activity) context).runOnUiThread(() -> ((BaseExpandableListAdapter) listview.getExpandableListAdapter()).notifyDataSetChanged());
    }
}
