/*
 * Shows saved bus bookmarks as list rows of up to three cards each, with service number, bus stop,
 * road and the next two arrival times on every card. setBookmarks stores the list, redraws it, and
 * starts one arrival request per bookmark. Each non-null reply is followed by a network time
 * request, and both results are written onto the bookmark entry before the adapter redraws.
 * getView maps row n to the flat bookmark indexes 3n, 3n+1 and 3n+2, fills the cached child views
 * of that row, and hides slots that fall past the end of the list. The minutes on each card come
 * from comparing the stored HH:mm network time with the HH:mm of each estimated arrival, and
 * tapping a card looks up the bus service and passes it to the click listener.
 */
package sg.com.telbebex.irisdroid.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import sg.com.telbebex.irisdroid.IrisApp;
import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.data.api.LTADatamallAPI;
import sg.com.telbebex.irisdroid.data.handler.VolleyCallback;
import sg.com.telbebex.irisdroid.data.model.BookmarkServiceStopETACompilation;
import sg.com.telbebex.irisdroid.data.model.HomeBottomList;
import sg.com.telbebex.irisdroid.data.model.iris.Legend;
import sg.com.telbebex.irisdroid.data.model.lta.BusArrival;
import sg.com.telbebex.irisdroid.data.model.lta.NextBus;
import sg.com.telbebex.irisdroid.data.provider.Bookmark;
import sg.com.telbebex.irisdroid.data.provider.BusService;
import sg.com.telbebex.irisdroid.listener.HomeBottomBookmarkListClickListener;
import sg.com.telbebex.irisdroid.util.DatabaseUtil;
import sg.com.telbebex.irisdroid.util.TimeUtil;
import sg.com.telbebex.irisdroid.view.widget.HomeBottomListWidget;

/**
 * BaseAdapter whose rows are three bookmarks wide, so row positions and bookmark indexes differ.
 * getCount and getView work in rows, while getItem and the entry lookups work in flat bookmark
 * indexes.
 */
public class HomeBottomListBookmarksAdapter extends BaseAdapter{
    /**
     * Used to inflate layouts, read colors and strings, run database lookups and issue the network
     * requests, so it must outlive any pending request callbacks.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds both the bookmark list and the nearby list. getView reads this state on the UI side,
     * and the request callbacks write into it later before calling refresh.
     */
    private HomeBottomList homeBottomList;
    /**
     * Loaded from IrisApp at construction and reloaded by refreshLegends.
     */
    private ArrayList<Legend> legends;
    /**
     * While true, every card shows its progress bar instead of its ETA layout, whatever its own
     * progress flag says.
     */
    private boolean isRefreshBookmarkAll;
    /**
     * Receives the resolved bus service, the bus stop code and the bookmark whenever a card is
     * tapped.
     */
    private HomeBottomBookmarkListClickListener homeBottomListClickListener;

    public HomeBottomListBookmarksAdapter(Context context, HomeBottomBookmarkListClickListener homeBottomListClickListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Starts empty; getCount treats a null or empty bookmark list as zero rows, so getView is
        // not reached before setBookmarks.
        this.homeBottomList = new HomeBottomList();
        this.legends = IrisApp.getLegendInfo();
        this.homeBottomListClickListener = homeBottomListClickListener;
    }

    @Override
    public Object getItem(int position) {
        // Takes a flat bookmark index, not a row position; the slot setters pass 3n, 3n+1 and 3n+2
        // for row n.
        return homeBottomList.getBookmarks().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id; it is not tied to any bookmark.
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows are never selectable as a whole; taps reach the cards only through the click
        // listeners set on each card layout.
        return false;
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero rows, which keeps setFirstWidget from indexing a
        // missing entry.
        if (homeBottomList.getBookmarks() == null || homeBottomList.getBookmarks().size() <=0){
            return 0;
        } else {
            //return the number of rows (1 row holds 3 bookmarks)
            return (int) Math.ceil(homeBottomList.getBookmarks().size()/(double)3); //ROUND UP
        }
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        HomeBottomListWidget widget = null;
        // A null view means no recycled row is available, so a new one is inflated and its child
        // views are looked up once.
        if (view == null){
            view = inflater.inflate(R.layout.home_bottom_list_item, parent, false);
            widget = initHomeBottomListWidget(view);
            view.setTag(widget); //using widget as CACHE, to speed up findviews
        } else {
            // A recycled row brings back the holder built at its first inflation; the three
            // setters below rewrite its slots for the current row.
            widget = (HomeBottomListWidget) view.getTag();
        }        

        // The first slot always has an entry, because every counted row contains index 3n; only
        // the second and third slots need a bounds check.
        setFirstWidget(widget, position);
        setSecondWidgetIfNeeded(widget, position);
        setThirdWidgetIfNeeded(widget, position);

        return view;
    }

    private HomeBottomListWidget initHomeBottomListWidget(View view) {
        // Looks up 18 child views once per inflated row: for each of the three slots, the card
        // layout, service number text, progress bar, ETA layout, bus stop text and road text.
        HomeBottomListWidget widget = new HomeBottomListWidget();

        LinearLayout linearLytBookmarkItem1 = view.findViewById(R.id.home_bottom_list_item_view1);
        widget.setFirstItemWidget(linearLytBookmarkItem1);
        TextView tfServiceNoTxtView1 = view.findViewById(R.id.home_bottom_list_item_service_no_textview1);
        widget.setFirstItemServiceNoWidget(tfServiceNoTxtView1);
        ProgressBar progressBar1 = view.findViewById(R.id.home_bottom_list_item_bus_eta_progress_bar1);
        widget.setFirstItemETAProgressBarWidget(progressBar1);
        LinearLayout linearLytETA1 = view.findViewById(R.id.home_bottom_list_item_eta_layout1);
        widget.setFirstItemETALayout(linearLytETA1);
        TextView tfBusStopTxtView1 = view.findViewById(R.id.home_bottom_list_item_bus_stop_textview1);
        widget.setFirstItemBusStopWidget(tfBusStopTxtView1);
        TextView tfRoadNameTxtView1 = view.findViewById(R.id.home_bottom_list_item_road_textview1);
        widget.setFirstItemRoadWidget(tfRoadNameTxtView1);

        LinearLayout linearLytBookmarkItem2 = view.findViewById(R.id.home_bottom_list_item_view2);
        widget.setSecondItemWidget(linearLytBookmarkItem2);
        TextView tfServiceNoTxtView2 = view.findViewById(R.id.home_bottom_list_item_service_no_textview2);
        widget.setSecondItemServiceNoWidget(tfServiceNoTxtView2);
        ProgressBar progressBar2 = view.findViewById(R.id.home_bottom_list_item_bus_eta_progress_bar2);
        widget.setSecondItemETAProgressBarWidget(progressBar2);
        LinearLayout linearLytETA2 = view.findViewById(R.id.home_bottom_list_item_eta_layout2);
        widget.setSecondItemETALayout(linearLytETA2);
        TextView tfBusStopTxtView2 = view.findViewById(R.id.home_bottom_list_item_bus_stop_textview2);
        widget.setSecondItemBusStopWidget(tfBusStopTxtView2);
        TextView tfRoadNameTxtView2 = view.findViewById(R.id.home_bottom_list_item_road_textview2);
        widget.setSecondItemRoadWidget(tfRoadNameTxtView2);

        LinearLayout linearLytBookmarkItem3 = view.findViewById(R.id.home_bottom_list_item_view3);
        widget.setThirdItemWidget(linearLytBookmarkItem3);
        TextView tfServiceNoTxtView3 = view.findViewById(R.id.home_bottom_list_item_service_no_textview3);
        widget.setThirdItemServiceNoWidget(tfServiceNoTxtView3);
        ProgressBar progressBar3 = view.findViewById(R.id.home_bottom_list_item_bus_eta_progress_bar3);
        widget.setThirdItemETAProgressBarWidget(progressBar3);
        LinearLayout linearLytETA3 = view.findViewById(R.id.home_bottom_list_item_eta_layout3);
        widget.setThirdItemETALayout(linearLytETA3);
        TextView tfBusStopTxtView3 = view.findViewById(R.id.home_bottom_list_item_bus_stop_textview3);
        widget.setThirdItemBusStopWidget(tfBusStopTxtView3);
        TextView tfRoadNameTxtView3 = view.findViewById(R.id.home_bottom_list_item_road_textview3);
        widget.setThirdItemRoadWidget(tfRoadNameTxtView3);
        // The holder is stored as the view tag by getView, so later binds skip these lookups.
        return widget;
    }


    /**
     * Requests the bus arrival and the current network time, then stores them on the entry
     * at the given position of the given list and hides its progress indicator.
     */
    private void callNewBusETAInformationAPI(final Integer position, String busStopCode, String serviceNumberType, final String currentList) {
        // A bookmark entry is taken at request time, so a later setBookmarks does not redirect the
        // reply. Nearby entries are re-read by position when the callbacks run.
        final BookmarkServiceStopETACompilation bookmarkEntry = currentList.equalsIgnoreCase(HomeBottomList.getHomeBottomListBookmarkList()) ? homeBottomList.getBookmarks().get(position) : null;
        // Requests arrivals for one stop code and service number; the callbacks run later,
        // possibly after the list has been replaced or redrawn.
        LTADatamallAPI.makeRequest(context, busStopCode, serviceNumberType, new VolleyCallback() {
            @Override
            public void onParsingCompleted(Object obj) { //a valid reply
                BusArrival busArrival = (BusArrival) obj;
                // Only a non-null BusArrival goes on to the time request.
                if(busArrival != null) {
                    // The reference time for the minute count comes from the network, not the
                    // device clock, and the arrival is stored only once this second call answers.
                    TimeUtil.getCurrentNetworkTime(new VolleyCallback() {
                        @Override
                        public void onParsingCompleted(Object o) {
                            // The value is used as epoch milliseconds when it is turned into a
                            // Date below.
                            long currentETA  = (Long) o;
                            if (currentList.equalsIgnoreCase(HomeBottomList.getHomeBottomListBookmarkList())) {
                                // The progress flag is cleared even when the reply has no services
                                // or the time is zero; in that case the card falls back to
                                // whatever arrival it already held.
                                bookmarkEntry.setProgressDialogVisible(false);
                                // Arrival and time are stored together, only when the reply lists
                                // at least one service and the time is positive. This keeps
                                // setNewETAWidget from pairing new arrivals with an old time, and
                                // it guarantees that get(0) on the services list finds an entry.
                                if (busArrival.getServices().size() > 0 && currentETA > 0) {
                                    Date date = new Date(currentETA);
                                    // Formats in the device's default time zone; setNewETAWidget
                                    // formats the arrival in the same zone, so the hours compare
                                    // directly.
                                    String currentETAString = new SimpleDateFormat("HH:mm").format(date);

                                    bookmarkEntry.setCurrentTime(currentETAString);
                                    bookmarkEntry.setBusArrival(busArrival);
                                }
                            } else if (currentList.equalsIgnoreCase(HomeBottomList.getHomeBottomListNearbyList())) {
                                // Nearby entries are looked up by index when the reply arrives, so
                                // whichever entry then sits at that index in the nearby list gets
                                // the result.
                                homeBottomList.getNearbyBusServicesByBusStop().get(position).setProgressDialogVisible(false);
                                if (busArrival.getServices().size() > 0 && currentETA > 0) {
                                    Date date = new Date(currentETA);
                                    String currentETAString = new SimpleDateFormat("HH:mm").format(date);

                                    homeBottomList.getNearbyBusServicesByBusStop().get(position).setCurrentTime(currentETAString);
                                    homeBottomList.getNearbyBusServicesByBusStop().get(position).setBusArrival(busArrival);
                                }
                            }
                            // notifyDataSetChanged makes getView redraw with the updated progress
                            // flag and arrival.
                            refresh();
                        }

                        @Override
                        public void onError(String message) {
                            // The time request failed, so only the progress flag is cleared and
                            // any earlier arrival and time stay on the entry.
                            if (currentList.equalsIgnoreCase(HomeBottomList.getHomeBottomListBookmarkList())) {
                                bookmarkEntry.setProgressDialogVisible(false);
                            } else if (currentList.equalsIgnoreCase(HomeBottomList.getHomeBottomListNearbyList())) {
                                homeBottomList.getNearbyBusServicesByBusStop().get(position).setProgressDialogVisible(false);
                            }
                            refresh();
                        }
                    });
                }
            }

            @Override
            public void onError(String message) { //just catch all
                // The arrival request failed; the handling mirrors the time failure above, and the
                // entry keeps its previous arrival.
                if (currentList.equalsIgnoreCase(HomeBottomList.getHomeBottomListBookmarkList())) {
                    bookmarkEntry.setProgressDialogVisible(false);
                } else if (currentList.equalsIgnoreCase(HomeBottomList.getHomeBottomListNearbyList())) {
                    homeBottomList.getNearbyBusServicesByBusStop().get(position).setProgressDialogVisible(false);
                }
                // The redraw shows the card's previous ETA or the placeholder entries in place of
                // the progress bar.
                refresh();
            }
        });
    }



    private void setFirstWidget (HomeBottomListWidget widget, int position){
        // Row n starts at flat index 3n, so row 2 begins at bookmark 6.
        final BookmarkServiceStopETACompilation bookmarkServiceStopETACompilationItem1 = (BookmarkServiceStopETACompilation) getItem(position*3);

        widget.getFirstItemServiceNoWidget().setText(bookmarkServiceStopETACompilationItem1.getBookmark().getServiceNo());
        //bus service color coding, check if got bus object, else get operator directly from BusETAInfo
        if (IrisApp.isValidObject(bookmarkServiceStopETACompilationItem1.getBookmark().getBusService())) {
            widget.getFirstItemServiceNoWidget().setTextColor(IrisApp.getServiceNumberTextColor(bookmarkServiceStopETACompilationItem1.getBookmark().getBusService().getOperator()));
        } else if (IrisApp.isValidObject(bookmarkServiceStopETACompilationItem1.getBusETAInformation()) && IrisApp.isValidObject(bookmarkServiceStopETACompilationItem1.getBusETAInformation().getOperator())) {
            widget.getFirstItemServiceNoWidget().setTextColor(IrisApp.getServiceNumberTextColor(bookmarkServiceStopETACompilationItem1.getBusETAInformation().getOperator()));
        }

        // The entry flag is set per bookmark and cleared by the request callbacks, while the
        // global flag overrides it for every card during a full refresh.
        if (isRefreshBookmarkAll() || homeBottomList.getBookmarks().get(position * 3).getProgressDialogVisible()) { //still loading: show progress instead of ETA
            widget.getFirstItemETAProgressBarWidget().setVisibility(View.VISIBLE);
            widget.getFirstItemETALayout().setVisibility(View.GONE);
        } else {
            widget.getFirstItemETAProgressBarWidget().setVisibility(View.GONE);
            widget.getFirstItemETALayout().setVisibility(View.VISIBLE);
        }

        // Recycled rows get a new listener on every bind, so the lambda always captures the entry
        // now shown in this slot.
        widget.getFirstItemWidget().setOnClickListener((view) -> {
            String busStopNumber = bookmarkServiceStopETACompilationItem1.getBookmark().getBusStopCode();
            String serviceNumber = bookmarkServiceStopETACompilationItem1.getBookmark().getServiceNo();

            Bookmark bookmarkTapped = bookmarkServiceStopETACompilationItem1.getBookmark(); //the bookmark of this item
            if (bookmarkTapped.direction == null) { //records without a direction default to "1" and are saved
                bookmarkTapped.direction = "1";
                // Persists the defaulted direction before the lookup below, so both the database
                // query and the listener receive "1".
                bookmarkTapped.updateRecord(context);
            }
            // The bus service is looked up by service number and direction, so the same service
            // number in the other direction resolves to a different record.
            BusService busServiceByServiceNo = DatabaseUtil.getSingleBusServiceRecordByServiceNoDatabase(context, serviceNumber, bookmarkTapped.getDirection());
            // The listener gets the looked-up service, the stop code and the tapped bookmark
            // itself, including any direction just written.
            homeBottomListClickListener.onBookmarkItemClick(busServiceByServiceNo, busStopNumber, bookmarkTapped);
        });

        //setView of Bus1 ETA
        if (bookmarkServiceStopETACompilationItem1.getBusArrival() != null && bookmarkServiceStopETACompilationItem1.getBusArrival().getServices() != null) {
            String currentTime = homeBottomList.getBookmarks().get(position*3).getCurrentTime(); //pass in the time stored with the arrival data

            // Only the first service in the reply is read; arrivals stored by
            // callNewBusETAInformationAPI always contain at least one.
            NextBus nextBus = bookmarkServiceStopETACompilationItem1.getBusArrival().getServices().get(0).getNextBus();
            if(nextBus != null) {
                // The next bus goes first because setNewETAWidget clears the layout for it; the
                // subsequent bus is then appended after it.
                setNewETAWidget(widget.getFirstItemETALayout(), nextBus, true, currentTime);
            }
            NextBus nextBus2 = bookmarkServiceStopETACompilationItem1.getBusArrival().getServices().get(0).getNextBus2();
            if(nextBus2 != null) {
                setNewETAWidget(widget.getFirstItemETALayout(), nextBus2, false, currentTime);
            }
        } else {
            // With no arrival data, two placeholder entries replace any ETA left in the recycled
            // layout, next bus first so that the clear comes before the append.
            setInvalidETAWidget(widget.getFirstItemETALayout(), true);
            setInvalidETAWidget(widget.getFirstItemETALayout(), false);
        }

        // Shown as "code - description", joining the two bookmark fields with a spaced dash.
        String busStopCodeAndDescription = bookmarkServiceStopETACompilationItem1.getBookmark().getBusStopCode() + " - " + bookmarkServiceStopETACompilationItem1.getBookmark().getBusStopDescription();
        widget.getFirstItemBusStopWidget().setText(busStopCodeAndDescription); //sets the busStop code and description
        widget.getFirstItemBusStopWidget().setTextColor(context.getResources().getColor(R.color.bus_service_bus_stop_desc_text));
        widget.getFirstItemRoadWidget().setText(bookmarkServiceStopETACompilationItem1.getBookmark().getBusStopRoad()); //sets the busStop road
        // The first slot is made visible on every bind, because only the second and third slots
        // are ever hidden.
        widget.getFirstItemWidget().setVisibility(View.VISIBLE);
    }

    /**
     * Same steps as setFirstWidget for index 3n+1, run only when that index exists in the list.
     */
    private void setSecondWidgetIfNeeded(HomeBottomListWidget widget, int position) {
        // The index must not exceed the last bookmark index. For example, with 7 bookmarks row 2
        // checks 7 <= 6, which fails, so the slot is hidden.
        if ((position*3 + 1) <= (homeBottomList.getBookmarks().size()-1)){
            final BookmarkServiceStopETACompilation bookmarkServiceStopETACompilationItem2 = (BookmarkServiceStopETACompilation) getItem(position*3 + 1);
            // Re-shown on every bind, because a recycled row may have had this slot hidden for a
            // shorter last row.
            widget.getSecondItemWidget().setVisibility(View.VISIBLE);
            widget.getSecondItemServiceNoWidget().setText(bookmarkServiceStopETACompilationItem2.getBookmark().getServiceNo());
            //bus service color coding, check if got bus object, else get operator directly from BusETAInfo
            if (IrisApp.isValidObject(bookmarkServiceStopETACompilationItem2.getBookmark().getBusService())) {
                widget.getSecondItemServiceNoWidget().setTextColor(IrisApp.getServiceNumberTextColor(bookmarkServiceStopETACompilationItem2.getBookmark().getBusService().getOperator()));
            } else if (IrisApp.isValidObject(bookmarkServiceStopETACompilationItem2.getBusETAInformation()) && IrisApp.isValidObject(bookmarkServiceStopETACompilationItem2.getBusETAInformation().getOperator())) {
                widget.getSecondItemServiceNoWidget().setTextColor(IrisApp.getServiceNumberTextColor(bookmarkServiceStopETACompilationItem2.getBusETAInformation().getOperator()));
            }

            if (isRefreshBookmarkAll() || homeBottomList.getBookmarks().get(position * 3 + 1).getProgressDialogVisible()) { //still loading: show progress instead of ETA
                widget.getSecondItemETAProgressBarWidget().setVisibility(View.VISIBLE);
                widget.getSecondItemETALayout().setVisibility(View.GONE);
            } else {
                widget.getSecondItemETAProgressBarWidget().setVisibility(View.GONE);
                widget.getSecondItemETALayout().setVisibility(View.VISIBLE);
            }

            widget.getSecondItemWidget().setOnClickListener((view) -> {
                String busStopNumber = bookmarkServiceStopETACompilationItem2.getBookmark().getBusStopCode();
                String serviceNumber = bookmarkServiceStopETACompilationItem2.getBookmark().getServiceNo();

                Bookmark bookmarkTapped = bookmarkServiceStopETACompilationItem2.getBookmark(); //the bookmark of this item
                if (bookmarkTapped.direction == null) { //records without a direction default to "1" and are saved
                    bookmarkTapped.direction = "1";
                    bookmarkTapped.updateRecord(context);
                }
                BusService busServiceByServiceNo = DatabaseUtil.getSingleBusServiceRecordByServiceNoDatabase(context, serviceNumber, bookmarkTapped.getDirection());
                homeBottomListClickListener.onBookmarkItemClick(busServiceByServiceNo, busStopNumber, bookmarkTapped);
            });

            //setView of Bus2 ETA
            if (bookmarkServiceStopETACompilationItem2.getBusArrival() != null && bookmarkServiceStopETACompilationItem2.getBusArrival().getServices() != null) {

                // setNewETAWidget splits this value on ":", so it relies on the HH:mm string
                // stored together with the arrival.
                String currentTime = homeBottomList.getBookmarks().get(position*3 + 1).getCurrentTime(); //pass in the time stored with the arrival data

                NextBus nextBus = bookmarkServiceStopETACompilationItem2.getBusArrival().getServices().get(0).getNextBus();
                if(nextBus != null) {
                    setNewETAWidget(widget.getSecondItemETALayout(), nextBus, true, currentTime);
                }
                NextBus nextBus2 = bookmarkServiceStopETACompilationItem2.getBusArrival().getServices().get(0).getNextBus2();
                if(nextBus2 != null) {
                    setNewETAWidget(widget.getSecondItemETALayout(), nextBus2, false, currentTime);
                }
            } else {
                setInvalidETAWidget(widget.getSecondItemETALayout(), true);
                setInvalidETAWidget(widget.getSecondItemETALayout(), false);
            }

            String busStopCodeAndDescription = bookmarkServiceStopETACompilationItem2.getBookmark().getBusStopCode() + " - " + bookmarkServiceStopETACompilationItem2.getBookmark().getBusStopDescription();
            widget.getSecondItemBusStopWidget().setText(busStopCodeAndDescription); //sets the busStop code and description
            widget.getSecondItemBusStopWidget().setTextColor(context.getResources().getColor(R.color.bus_service_bus_stop_desc_text));
            widget.getSecondItemRoadWidget().setText(bookmarkServiceStopETACompilationItem2.getBookmark().getBusStopRoad()); //sets the busStop road
        } else {
            widget.getSecondItemWidget().setVisibility(View.INVISIBLE); //second item invisible, so the row keeps its layout
        }
    }

    /**
     * Same steps as setFirstWidget for index 3n+2, run only when that index exists.
     */
    private void setThirdWidgetIfNeeded (HomeBottomListWidget widget, int position) {
        // With 8 bookmarks, row 2 shows index 7 in the second slot, but 8 <= 7 fails here, so the
        // third slot is hidden.
        if ((position*3 + 2) <= (homeBottomList.getBookmarks().size()-1)) {
            final BookmarkServiceStopETACompilation bookmarkServiceStopETACompilationItem3 = (BookmarkServiceStopETACompilation) getItem(position*3 + 2);
            widget.getThirdItemWidget().setVisibility(View.VISIBLE);
            widget.getThirdItemServiceNoWidget().setText(bookmarkServiceStopETACompilationItem3.getBookmark().getServiceNo());
            // bus service color coding, check if got bus object, else get operator directly from BusETAInfo
            if (IrisApp.isValidObject(bookmarkServiceStopETACompilationItem3.getBookmark().getBusService())) {
                widget.getThirdItemServiceNoWidget().setTextColor(IrisApp.getServiceNumberTextColor(bookmarkServiceStopETACompilationItem3.getBookmark().getBusService().getOperator()));
            } else if (IrisApp.isValidObject(bookmarkServiceStopETACompilationItem3.getBusETAInformation()) && IrisApp.isValidObject(bookmarkServiceStopETACompilationItem3.getBusETAInformation().getOperator())) {
                widget.getThirdItemServiceNoWidget().setTextColor(IrisApp.getServiceNumberTextColor(bookmarkServiceStopETACompilationItem3.getBusETAInformation().getOperator()));
            }

            if (isRefreshBookmarkAll() || homeBottomList.getBookmarks().get(position*3 + 2).getProgressDialogVisible()) { //still loading: show progress instead of ETA
                widget.getThirdItemETAProgressBarWidget().setVisibility(View.VISIBLE);
                widget.getThirdItemETALayout().setVisibility(View.GONE);
            } else {
                widget.getThirdItemETAProgressBarWidget().setVisibility(View.GONE);
                widget.getThirdItemETALayout().setVisibility(View.VISIBLE);
            }

            widget.getThirdItemWidget().setOnClickListener((view) -> {
                String busStopNumber = bookmarkServiceStopETACompilationItem3.getBookmark().getBusStopCode();
                String serviceNumber = bookmarkServiceStopETACompilationItem3.getBookmark().getServiceNo();

                Bookmark bookmarkTapped = bookmarkServiceStopETACompilationItem3.getBookmark(); //the bookmark of this item
                if (bookmarkTapped.direction == null) { //records without a direction default to "1" and are saved
                    bookmarkTapped.direction = "1";
                    bookmarkTapped.updateRecord(context);
                }
                BusService busServiceByServiceNo = DatabaseUtil.getSingleBusServiceRecordByServiceNoDatabase(context, serviceNumber, bookmarkTapped.getDirection());
                homeBottomListClickListener.onBookmarkItemClick(busServiceByServiceNo, busStopNumber, bookmarkTapped);
            });

            //setView of Bus3 ETA
            if (bookmarkServiceStopETACompilationItem3.getBusArrival() != null && bookmarkServiceStopETACompilationItem3.getBusArrival().getServices() != null) {
                String currentTime = homeBottomList.getBookmarks().get(position*3 + 2).getCurrentTime(); //pass in the time stored with the arrival data

                NextBus nextBus = bookmarkServiceStopETACompilationItem3.getBusArrival().getServices().get(0).getNextBus();
                if(nextBus != null) {
                    setNewETAWidget(widget.getThirdItemETALayout(), nextBus, true, currentTime);
                }
                NextBus nextBus2 = bookmarkServiceStopETACompilationItem3.getBusArrival().getServices().get(0).getNextBus2();
                if(nextBus2 != null) {
                    setNewETAWidget(widget.getThirdItemETALayout(), nextBus2, false, currentTime);
                }
            } else {
                setInvalidETAWidget(widget.getThirdItemETALayout(), true);
                setInvalidETAWidget(widget.getThirdItemETALayout(), false);
            }

            String busStopCodeAndDescription = bookmarkServiceStopETACompilationItem3.getBookmark().getBusStopCode() + " - " + bookmarkServiceStopETACompilationItem3.getBookmark().getBusStopDescription();
            widget.getThirdItemBusStopWidget().setText(busStopCodeAndDescription); //sets the busStop code and description
            widget.getThirdItemBusStopWidget().setTextColor(context.getResources().getColor(R.color.bus_service_bus_stop_desc_text));
            widget.getThirdItemRoadWidget().setText(bookmarkServiceStopETACompilationItem3.getBookmark().getBusStopRoad()); //sets the busStop road
        } else {
            widget.getThirdItemWidget().setVisibility(View.INVISIBLE); //third item invisible, so the row keeps its layout
        }
    }

    private void setInvalidETAWidget(LinearLayout lytETA, boolean isNextBus) { //shows the "no ETA" entry, without WAB icon
        // Inflated against the ETA layout for its layout parameters but not attached; it is added
        // at the end, after the clear.
        View lytETAItem = inflater.inflate(R.layout.home_eta_info_displayed, lytETA, false);

        TextView etaBus = lytETAItem.findViewById(R.id.home_eta_bus_textview); //textview
        ImageView imgWAB = lytETAItem.findViewById(R.id.home_eta_bus_wab_icon); //imageview

        if (isNextBus) { //this is the next bus
            etaBus.setTextColor(ContextCompat.getColor(context, R.color.bus_stop_bus_service_etaNextBus_text)); //set font color for etaTextView
            // Removing all views here is what wipes a recycled row's old entries, so the next-bus
            // call must come before the subsequent-bus call.
            lytETA.removeAllViews(); //the next bus is added first, so it clears the previous entries
        } else { //this is the subsequent bus
            etaBus.setTextColor(ContextCompat.getColor(context, R.color.bus_stop_bus_service_etaSubsequentBus_text)); //set font color for etaTextView
        }
        etaBus.setText(R.string.bus_condition_third);
        imgWAB.setVisibility(View.GONE); //no WAB for "--", no display of icon
        lytETA.addView(lytETAItem); //finally add the lytETAItem to the lytETA
    }

    private void setNewETAWidget(LinearLayout lytETA, NextBus nxtBus, boolean isNextBus, String currentTime){
        // currentTime must be "HH:mm"; index 0 holds the hour and index 1 the minute.
        String[] currentTimeArray = currentTime.split(":");

        String estimatedArrival = nxtBus.getEstimatedArrival();
        // Stays "0" when the arrival cannot be parsed, which later counts as the "arriving" case.
        String time = "0";
        // Expects an ISO-style timestamp with a numeric zone offset; a string that does not match
        // throws ParseException.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        try {
            Date arrivalDate = formatter.parse(estimatedArrival);
            SimpleDateFormat outFormat = new SimpleDateFormat("HH:mm");
            String arrivalTime = outFormat.format(arrivalDate);
            String[] arrivalTimeArray = arrivalTime.split(":");
            // Same hour: plain minute difference. For example, current "10:40" and arrival "10:47"
            // give 47 - 40 = 7.
            if(currentTimeArray[0].equals(arrivalTimeArray[0])){//same hour
                time = String.valueOf(Integer.parseInt(arrivalTimeArray[1]) - Integer.parseInt(currentTimeArray[1]));
            }else{//different hour
                // Handles an arrival just after midnight. For example, current "23:58" and arrival
                // "00:02" make the hour 24, giving (24 - 23) * 60 + 2 - 58 = 4.
                if(Integer.parseInt(arrivalTimeArray[0]) == 0){//12am=24=0am
                    arrivalTimeArray[0] = "24";
                }
                // Different hour: the hour gap times 60 plus the minute gap. For example, current
                // "10:55" and arrival "11:03" give 60 + 3 - 55 = 8, while an arrival in an earlier
                // hour, like "10:59" against "11:01", gives -2.
                time = String.valueOf((Integer.parseInt(arrivalTimeArray[0]) - Integer.parseInt(currentTimeArray[0])) * 60 + Integer.parseInt(arrivalTimeArray[1]) - Integer.parseInt(currentTimeArray[1]));
            }

        } catch (ParseException e) {
            // Logs the raw arrival string; time remains "0" and an entry is still drawn.
            Log.e("arivalDate", "asd" + estimatedArrival);
            e.printStackTrace();
        }

        View lytETAItem = inflater.inflate(R.layout.home_eta_time_displayed, lytETA, false);

        TextView etaBus = lytETAItem.findViewById(R.id.home_eta_bus_textview); //textview
        TextView etaBusMins = lytETAItem.findViewById(R.id.home_eta_bus_mins_textview);
        ImageView imgWAB = lytETAItem.findViewById(R.id.home_eta_bus_wab_icon);
        ImageView imgTypeOfBus = lytETAItem.findViewById(R.id.home_eta_bus_type); //bus type icon

        // Zero or negative minutes, including past arrivals and parse failures, show the
        // bus_condition_first string instead of a count.
        if(Integer.parseInt(time) <= 0){
            etaBus.setText(context.getResources().getString(R.string.bus_condition_first));
        }else{
            // For example, 8 becomes "8 min".
            etaBus.setText(time + " min");
        }

        //check the bus Type, provided by API
        String busType = nxtBus.getType();
        // A null type leaves the icon at the visibility set in the inflated layout.
        if (busType != null) { //only show the bus Type when it is in either one of the 3 categories. (else just dont show)
            imgTypeOfBus.setVisibility(View.VISIBLE);
            if (busType.equalsIgnoreCase("SD")) {
                imgTypeOfBus.setImageResource(R.drawable.bus_type_single); //Single Deck
            } else if (busType.equalsIgnoreCase("DD")) {
                imgTypeOfBus.setImageResource(R.drawable.bus_type_double); //Double Deck
            } else if (busType.equalsIgnoreCase("BD")) {
                imgTypeOfBus.setImageResource(R.drawable.bus_type_bendy); //Articulated/Bendy
            } else {
                imgTypeOfBus.setVisibility(View.GONE); //don't show Bus type for any other value
            }
        }

        if (isNextBus) { //this is the next bus
            etaBus.setTextColor(ContextCompat.getColor(context, R.color.bus_stop_bus_service_etaNextBus_text)); //set font color for etaTextView
            // The minutes view is null-checked because the lookup may not find it in this layout.
            if(etaBusMins!=null){
                etaBusMins.setTextColor(ContextCompat.getColor(context, R.color.bus_stop_bus_service_etaNextBus_text)); //set font color for etaTextView
            }
            // Clears the layout as in setInvalidETAWidget, so the next-bus entry is the only one
            // left before the subsequent bus is appended.
            lytETA.removeAllViews(); //the next bus is added first, so it clears the previous entries
        } else { //this is the subsequent bus
            etaBus.setTextColor(ContextCompat.getColor(context, R.color.bus_stop_bus_service_etaSubsequentBus_text)); //set font color for etaTextView
            if(etaBusMins!=null){
                etaBusMins.setTextColor(ContextCompat.getColor(context ,R.color.bus_stop_bus_service_etaSubsequentBus_text));
            }
        }
        
        String feature = nxtBus.getFeature();
        if (feature != null) { //See if got WAB
            if (feature.equalsIgnoreCase("WAB")) {
                imgWAB.setVisibility(View.VISIBLE);
            } else {
                imgWAB.setVisibility(View.INVISIBLE); //no WAB, leave its invisible view
            }
            // Adds 15 px of left padding to the text only when the non-numeric text is shown next
            // to a visible WAB icon.
            if (Integer.parseInt(time) <= 0 && imgWAB.getVisibility()==View.VISIBLE ) {
                etaBus.setPadding(15,0,0,0);
            }
        } else { //no feature given
            imgWAB.setVisibility(View.INVISIBLE); //no WAB, leave its invisible view
        }

        String load = nxtBus.getLoad();
        // The load colors are applied after the next/subsequent colors and replace them on the ETA
        // text, while the minutes text keeps the next/subsequent color.
        if (load.equalsIgnoreCase("SEA")) { //Light Green: Seat Available
            etaBus.setTextColor(ContextCompat.getColor(context, R.color.legend_seat_available));
        } else if (load.equalsIgnoreCase("SDA")) { //Green: Standing Available
            etaBus.setTextColor(ContextCompat.getColor(context, R.color.legend_standing_available));
        } else if (load.equalsIgnoreCase("LSD")) { //Orange: Limited standing
            etaBus.setTextColor(ContextCompat.getColor(context, R.color.legend_standing_limited));
        } else { //other conditions
            // Any other load value leaves the next/subsequent text color in place and only clears
            // the text background.
            etaBus.setBackgroundColor(Color.TRANSPARENT);
        }

        // Appended after the clear above, so the order of calls decides whether it sits first or
        // second.
        lytETA.addView(lytETAItem); //finally add the lytETAItem to the lytETA
    }

    public void refreshLegends() {
        // Re-reads the legend info from IrisApp; nothing is redrawn here.
        this.legends = IrisApp.getLegendInfo();
    }

    public ArrayList<BookmarkServiceStopETACompilation> getBookmarks() {
        // Returns the list held by HomeBottomList itself, the same one the slot setters and
        // callbacks index into.
        return homeBottomList.getBookmarks();
    }

    /**
     * Replaces the whole list and redraws. Pending ETA requests write to the entries they were
     * started for.
     */
    public void setBookmarks(ArrayList<BookmarkServiceStopETACompilation> bookmarks) {
        // The list is replaced before the requests start, so each request takes its entry from the
        // new list at index i.
        this.homeBottomList.setBookmarks(bookmarks);
        // Redraws at once so the cards appear before any reply arrives.
        this.refresh();
        // One request per bookmark, all in flight together; replies can arrive in any order, and
        // each one ends with its own refresh.
        for (int i = 0; i < bookmarks.size(); i++) {
            callNewBusETAInformationAPI(i, bookmarks.get(i).getBookmark().getBusStopCode(), bookmarks.get(i).getBookmark().getServiceNo(), HomeBottomList.getHomeBottomListBookmarkList());
        }
    }

    public void refresh() {
        // Makes the list call getCount and getView again for the visible rows.
        notifyDataSetChanged();
    }

    public boolean isRefreshBookmarkAll() {
        return isRefreshBookmarkAll;
    }

    public void setIsRefreshBookmarkAll(boolean refreshBookmarkAll) {
        isRefreshBookmarkAll = refreshBookmarkAll;
        // Redraws so every visible card switches between its progress bar and its ETA layout
        // straight away.
        notifyDataSetChanged();
    }

}
