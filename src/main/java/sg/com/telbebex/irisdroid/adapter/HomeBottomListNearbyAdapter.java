/*
 * Shows the bus services that stop at one bus stop in a list, three services to a row, and fills
 * in each service's next two arrival times once they are fetched. setNearbyBusServicesByBusStop
 * stores the list in the shared HomeBottomList, redraws, and starts one arrival request per
 * service. Each reply then asks TimeUtil for the network time, stamps it as "HH:mm" on the
 * matching entry, stores the BusArrival, clears that entry's progress flag and redraws. getView
 * binds the three slots of a row, and setNewETAWidget turns the stored "HH:mm" stamp and each
 * arrival timestamp into minutes. setBusStop must be called before any list is set or row is
 * drawn, because both read busStop.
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
import sg.com.telbebex.irisdroid.data.model.BusServiceETACompilation;
import sg.com.telbebex.irisdroid.data.model.HomeBottomList;
import sg.com.telbebex.irisdroid.data.model.iris.Legend;
import sg.com.telbebex.irisdroid.data.model.lta.BusArrival;
import sg.com.telbebex.irisdroid.data.model.lta.NextBus;
import sg.com.telbebex.irisdroid.data.provider.BusStop;
import sg.com.telbebex.irisdroid.listener.HomeBottomListClickListener;
import sg.com.telbebex.irisdroid.util.TimeUtil;
import sg.com.telbebex.irisdroid.view.widget.HomeBottomListWidget;

/**
 * List adapter whose rows each hold up to three services, so list positions are rows rather than
 * services.
 */
public class HomeBottomListNearbyAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Holds the nearby-services list this adapter draws, plus the bookmarks list that the arrival
     * callbacks can also update.
     */
    private HomeBottomList homeBottomList;
    private HomeBottomListClickListener homeBottomListClickListener;
    /**
     * Loaded from IrisApp here and again in refreshLegends.
     */
    private ArrayList<Legend> legends;
    private Context context;
    /**
     * The stop whose code is sent with every arrival request and whose code, description and road
     * are written into each slot; it is null until setBusStop is called.
     */
    private BusStop busStop;
    /**
     * When true, every slot shows its progress bar instead of times, whatever the entries' own
     * progress flags say.
     */
    private boolean isRefreshNearbyAll;

    public HomeBottomListNearbyAdapter(Context context, HomeBottomListClickListener homeBottomListClickListener){
        this.context = context;
        inflater = LayoutInflater.from(context);
        homeBottomList = new HomeBottomList();
        legends = IrisApp.getLegendInfo();
        this.homeBottomListClickListener = homeBottomListClickListener;
    }

    /**
     * Indexes the flat service list, not rows, so the slot setters pass position * 3 + slot rather
     * than the row number.
     */
    @Override
    public Object getItem(int i) {
        return homeBottomList.getNearbyBusServicesByBusStop().get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Row count is the service count divided by three, rounded up. For example, 7 services give
     * ceil(7 / 3.0) = 3 rows. A null or empty list gives 0 rows, so getView and getItem are never
     * reached for it.
     */
    @Override
    public int getCount() {
        int size=0;
        if(homeBottomList.getNearbyBusServicesByBusStop()!=null && homeBottomList.getNearbyBusServicesByBusStop().size()>0)
            size = (int) Math.ceil(((double)homeBottomList.getNearbyBusServicesByBusStop().size()) / 3.0);
        return size;
    }

    /**
     * Returning false stops the list from treating whole rows as clickable; taps are handled by
     * the click listener on each slot.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    /**
     * Reuses a recycled row together with the widget holder kept in its tag, so the view lookups
     * run only when a row is first inflated.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        HomeBottomListWidget homeBottomListWidget;

        // A new row gets its holder built once and stored as the tag; later reuses read that
        // holder back.
        if(view ==null){

            view = inflater.inflate(R.layout.home_bottom_list_item, viewGroup, false);

            homeBottomListWidget = initHomeBottomListWidget(view);

            view.setTag(homeBottomListWidget);

        } else {

            homeBottomListWidget = (HomeBottomListWidget) view.getTag();

        }

        // The first slot is always filled, because every row that getCount reports has at least
        // one service. The second and third slots check the list size and are hidden when there is
        // no service for them.
        setFirstWidget(homeBottomListWidget, i);

        setSecondWidgetIfNeeded(homeBottomListWidget, i);

        setThirdWidgetIfNeeded(homeBottomListWidget, i);

        return view;
    }

    /**
     * Looks up the views of all three slots in the row layout and wraps them in one holder. Each
     * slot's bus stop text, road text and bottom space start GONE, and no code in this adapter
     * makes them visible again, so the text written into them later stays hidden.
     */
    private HomeBottomListWidget initHomeBottomListWidget(View view) {

        HomeBottomListWidget homeBottomListWidget = new HomeBottomListWidget();

        // first item
        homeBottomListWidget.setFirstItemWidget((LinearLayout) view.findViewById(R.id.home_bottom_list_item_view1));
        homeBottomListWidget.setFirstItemServiceNoWidget((TextView) view.findViewById(R.id.home_bottom_list_item_service_no_textview1));

        homeBottomListWidget.setFirstItemETAProgressBarWidget((ProgressBar) view.findViewById(R.id.home_bottom_list_item_bus_eta_progress_bar1));

        homeBottomListWidget.setFirstItemETALayout((LinearLayout) view.findViewById(R.id.home_bottom_list_item_eta_layout1));

        homeBottomListWidget.setFirstItemBusStopWidget((TextView) view.findViewById(R.id.home_bottom_list_item_bus_stop_textview1));
        homeBottomListWidget.setFirstItemRoadWidget((TextView) view.findViewById(R.id.home_bottom_list_item_road_textview1));
        homeBottomListWidget.setFirstItemSpace(view.findViewById(R.id.home_bottom_list_item_bottom_space1));
        homeBottomListWidget.getFirstItemBusStopWidget().setVisibility(View.GONE);
        homeBottomListWidget.getFirstItemRoadWidget().setVisibility(View.GONE);
        homeBottomListWidget.getFirstItemSpace().setVisibility(View.GONE);

        // second item
        homeBottomListWidget.setSecondItemWidget((LinearLayout) view.findViewById(R.id.home_bottom_list_item_view2));
        homeBottomListWidget.setSecondItemServiceNoWidget((TextView) view.findViewById(R.id.home_bottom_list_item_service_no_textview2));

        homeBottomListWidget.setSecondItemETAProgressBarWidget((ProgressBar) view.findViewById(R.id.home_bottom_list_item_bus_eta_progress_bar2));

        homeBottomListWidget.setSecondItemETALayout((LinearLayout) view.findViewById(R.id.home_bottom_list_item_eta_layout2));

        homeBottomListWidget.setSecondItemBusStopWidget((TextView) view.findViewById(R.id.home_bottom_list_item_bus_stop_textview2));
        homeBottomListWidget.setSecondItemRoadWidget((TextView) view.findViewById(R.id.home_bottom_list_item_road_textview2));
        homeBottomListWidget.setSecondItemSpace(view.findViewById(R.id.home_bottom_list_item_bottom_space2));
        homeBottomListWidget.getSecondItemBusStopWidget().setVisibility(View.GONE);
        homeBottomListWidget.getSecondItemRoadWidget().setVisibility(View.GONE);
        homeBottomListWidget.getSecondItemSpace().setVisibility(View.GONE);

        // third item
        homeBottomListWidget.setThirdItemWidget((LinearLayout) view.findViewById(R.id.home_bottom_list_item_view3));
        homeBottomListWidget.setThirdItemServiceNoWidget((TextView) view.findViewById(R.id.home_bottom_list_item_service_no_textview3));

        homeBottomListWidget.setThirdItemETAProgressBarWidget((ProgressBar) view.findViewById(R.id.home_bottom_list_item_bus_eta_progress_bar3));

        homeBottomListWidget.setThirdItemETALayout((LinearLayout) view.findViewById(R.id.home_bottom_list_item_eta_layout3));

        homeBottomListWidget.setThirdItemBusStopWidget((TextView) view.findViewById(R.id.home_bottom_list_item_bus_stop_textview3));
        homeBottomListWidget.setThirdItemRoadWidget((TextView) view.findViewById(R.id.home_bottom_list_item_road_textview3));
        homeBottomListWidget.setThirdItemSpace(view.findViewById(R.id.home_bottom_list_item_bottom_space3));
        homeBottomListWidget.getThirdItemBusStopWidget().setVisibility(View.GONE);
        homeBottomListWidget.getThirdItemRoadWidget().setVisibility(View.GONE);
        homeBottomListWidget.getThirdItemSpace().setVisibility(View.GONE);

        return homeBottomListWidget;
    }

    /**
     * Fetches arrival data for one service at one stop, then the network time, and writes both
     * into the entry at busStopCompilationPosition in either the nearby list or the bookmarks
     * list, chosen by currentList. Every reply that reaches a branch clears the entry's progress
     * flag and calls refresh, so the slot switches from its progress bar back to the time layout.
     */
    private void callNewBusETAInformationAPI(final Integer busStopCompilationPosition, String busStopCode, final String busService, final String currentList){

        // The nearby entry is looked up now, when the request starts, so the callbacks update that
        // same object even if the nearby list is replaced before the reply arrives. Bookmark
        // entries are instead looked up by position when the reply arrives.
        final BusServiceETACompilation nearbyEntry = currentList.equalsIgnoreCase(HomeBottomList.getHomeBottomListNearbyList())
                ? homeBottomList.getNearbyBusServicesByBusStop().get(busStopCompilationPosition) : null;

        LTADatamallAPI.makeRequest(context, busStopCode, busService, new VolleyCallback(){

            @Override
            public void onParsingCompleted(Object object) {

                BusArrival busArrival = (BusArrival) object;

                if(busArrival!=null){
                    // The arrival reply is only stored after the network time is known, because
                    // setNewETAWidget measures minutes against that stored time.
                    TimeUtil.getCurrentNetworkTime(new VolleyCallback() {
                        @Override
                        public void onParsingCompleted(Object object) {
                            long currentNetworkTime = (long) object;
                            if(currentList.equalsIgnoreCase(HomeBottomList.getHomeBottomListBookmarkList())){

                                homeBottomList.getBookmarks().get(busStopCompilationPosition).setProgressDialogVisible(false);

                                // The time and arrival data are stored only when the reply lists
                                // at least one service and the network time is positive. Otherwise
                                // the entry keeps its earlier data and only its progress flag is
                                // cleared.
                                if(busArrival.getServices().size()>0 && currentNetworkTime>0) {

                                    // The time is formatted as "HH:mm" in the device's default
                                    // time zone; setNewETAWidget compares it against arrival times
                                    // formatted the same way.
                                    java.util.Date date = new java.util.Date(currentNetworkTime);
                                    SimpleDateFormat simpleDateFormat = new
                                            SimpleDateFormat("HH:mm");
                                    String formattedDate = simpleDateFormat.format(date);

                                    homeBottomList.getBookmarks().get(busStopCompilationPosition).setCurrentTime(formattedDate);
                                    homeBottomList.getBookmarks().get(busStopCompilationPosition).setBusArrival(busArrival);
                                }

                            } else if(currentList.equalsIgnoreCase(HomeBottomList.getHomeBottomListNearbyList())){

                                nearbyEntry.setProgressDialogVisible(false);

                                if(busArrival.getServices().size()>0&&currentNetworkTime>0) {

                                    java.util.Date date = new java.util.Date(currentNetworkTime);
                                    SimpleDateFormat simpleDateFormat = new
                                            SimpleDateFormat("HH:mm");
                                    String formattedDate = simpleDateFormat.format(date);

                                    nearbyEntry.setCurrentTime(formattedDate);
                                    nearbyEntry.setBusArrival(busArrival);
                                }
                            }
                            refresh();

                        }

                        // If fetching the network time fails, the arrival reply is dropped and
                        // only the spinner is cleared, so the slot shows the entry's earlier data,
                        // or the no-data view.
                        @Override
                        public void onError(String error) {
                            if(currentList.equalsIgnoreCase(HomeBottomList.getHomeBottomListBookmarkList())){

                                homeBottomList.getBookmarks().get(busStopCompilationPosition).setProgressDialogVisible(false);

                            } else if(currentList.equalsIgnoreCase(HomeBottomList.getHomeBottomListNearbyList())) {

                                nearbyEntry.setProgressDialogVisible(false);
                            }
                            refresh();
                        }
                    });
                }
            }

            // If the arrival request itself fails, only the progress flag is cleared; the entry's
            // earlier time and arrival data are left as they were.
            @Override
            public void onError(String error) {
                if(currentList.equalsIgnoreCase(HomeBottomList.getHomeBottomListBookmarkList())){

                    homeBottomList.getBookmarks().get(busStopCompilationPosition).setProgressDialogVisible(false);

                } else if(currentList.equalsIgnoreCase(HomeBottomList.getHomeBottomListNearbyList())){

                    nearbyEntry.setProgressDialogVisible(false);
                }
                refresh();
            }
        });
    }

    /**
     * Fills the first slot of row position, which holds service position * 3. For example, row 2
     * shows services 6, 7 and 8.
     */
    private void setFirstWidget(HomeBottomListWidget homeBottomListWidget, int position){

        final int firstItemPosition = position *3;

        final BusServiceETACompilation busServiceETACompilation = (BusServiceETACompilation) getItem(firstItemPosition);

        homeBottomListWidget.getFirstItemServiceNoWidget().setText(busServiceETACompilation.getBusService().getServiceNo());
        homeBottomListWidget.getFirstItemServiceNoWidget().setTextColor(IrisApp.getServiceNumberTextColor(busServiceETACompilation.getBusService().getOperator()));

        // The progress bar and the time layout are shown in turn, never together, so a redraw
        // after the reply swaps the spinner out for the times.
        if(isRefreshNearbyAll() || homeBottomList.getNearbyBusServicesByBusStop().get(firstItemPosition).getProgressDialogVisible()) {
            homeBottomListWidget.getFirstItemETAProgressBarWidget().setVisibility(View.VISIBLE);
            homeBottomListWidget.getFirstItemETALayout().setVisibility(View.GONE);
        }
        else{
            homeBottomListWidget.getFirstItemETAProgressBarWidget().setVisibility(View.GONE);
            homeBottomListWidget.getFirstItemETALayout().setVisibility(View.VISIBLE);
        }

        // A new listener is set on each bind, so a recycled row always opens the service it now
        // shows rather than the one it showed before.
        homeBottomListWidget.getFirstItemWidget().setOnClickListener( view -> {
            homeBottomListClickListener.onItemClick(busServiceETACompilation.getBusService());
        });

        // Only the first service in the stored reply is read, because each request asks about a
        // single service. The next-bus view has to be drawn before the following-bus view: drawing
        // the next bus clears the layout, and the following bus is appended after it.
        if(busServiceETACompilation.getBusArrival()!=null && busServiceETACompilation.getBusArrival().getServices()!=null) {

            String currentTime = busServiceETACompilation.getCurrentTime();

            NextBus nextBus = busServiceETACompilation.getBusArrival().getServices().get(0).getNextBus();
            if(nextBus!=null)
                setNewETAWidget(homeBottomListWidget.getFirstItemETALayout(), nextBus, true, currentTime);

            NextBus nextBus2 = busServiceETACompilation.getBusArrival().getServices().get(0).getNextBus2();
            if(nextBus2!=null)
                setNewETAWidget(homeBottomListWidget.getFirstItemETALayout(), nextBus2, false, currentTime);

        } else {
            setInvalidETAWidget(homeBottomListWidget.getFirstItemETALayout(), true);
            setInvalidETAWidget(homeBottomListWidget.getFirstItemETALayout(), false);
        }

        // Uses busStop, so setBusStop must already have been called before this row is drawn.
        String BusStopDesc = busStop.getCode() + " - " + busStop.getDescription();
        homeBottomListWidget.getFirstItemBusStopWidget().setText(BusStopDesc);
        homeBottomListWidget.getFirstItemBusStopWidget().setTextColor(context.getResources().getColor(R.color.bus_service_bus_stop_desc_text));
        homeBottomListWidget.getFirstItemRoadWidget().setText(busStop.getRoad());

        homeBottomListWidget.getFirstItemWidget().setVisibility(View.VISIBLE);
    }

    /**
     * Same steps as setFirstWidget for service position * 3 + 1, guarded by a bounds check. For
     * example, with 7 services, row 2 asks for index 7, which fails the check since 7 > 6.
     */
    private void setSecondWidgetIfNeeded(HomeBottomListWidget homeBottomListWidget, int position){

        final int secondItemPosition = position *3 +1;

        // The same as secondItemPosition < size. The list was already checked to be non-empty in
        // getCount.
        if(secondItemPosition <= homeBottomList.getNearbyBusServicesByBusStop().size()-1) {

            final BusServiceETACompilation busServiceETACompilation = (BusServiceETACompilation) getItem(secondItemPosition);

            homeBottomListWidget.getSecondItemWidget().setVisibility(View.VISIBLE);

            homeBottomListWidget.getSecondItemServiceNoWidget().setText(busServiceETACompilation.getBusService().getServiceNo());
            homeBottomListWidget.getSecondItemServiceNoWidget().setTextColor(IrisApp.getServiceNumberTextColor(busServiceETACompilation.getBusService().getOperator()));

            if(isRefreshNearbyAll() || homeBottomList.getNearbyBusServicesByBusStop().get(secondItemPosition).getProgressDialogVisible()) {
                homeBottomListWidget.getSecondItemETAProgressBarWidget().setVisibility(View.VISIBLE);
                homeBottomListWidget.getSecondItemETALayout().setVisibility(View.GONE);

            } else {
                homeBottomListWidget.getSecondItemETAProgressBarWidget().setVisibility(View.GONE);
                homeBottomListWidget.getSecondItemETALayout().setVisibility(View.VISIBLE);
            }

            homeBottomListWidget.getSecondItemWidget().setOnClickListener( view -> {
                homeBottomListClickListener.onItemClick(busServiceETACompilation.getBusService());
            });

            if(busServiceETACompilation.getBusArrival() != null && busServiceETACompilation.getBusArrival().getServices()!=null) {

                String currentTime = busServiceETACompilation.getCurrentTime();

                NextBus nextBus = busServiceETACompilation.getBusArrival().getServices().get(0).getNextBus();
                if(nextBus!=null)
                    setNewETAWidget(homeBottomListWidget.getSecondItemETALayout(), nextBus, true, currentTime);

                NextBus nextBus2 = busServiceETACompilation.getBusArrival().getServices().get(0).getNextBus2();
                if(nextBus2!=null)
                    setNewETAWidget(homeBottomListWidget.getSecondItemETALayout(), nextBus2, false, currentTime);

            } else {
                setInvalidETAWidget(homeBottomListWidget.getSecondItemETALayout(), true);
                setInvalidETAWidget(homeBottomListWidget.getSecondItemETALayout(), false);
            }

            String BusStopDesc = busStop.getCode() + " - " + busStop.getDescription();
            homeBottomListWidget.getSecondItemBusStopWidget().setText(BusStopDesc);
            homeBottomListWidget.getSecondItemBusStopWidget().setTextColor(context.getResources().getColor(R.color.bus_service_bus_stop_desc_text));
            homeBottomListWidget.getSecondItemRoadWidget().setText(busStop.getRoad());

        } else {
            // INVISIBLE rather than GONE keeps the empty slot's space, so the services in a
            // partial last row keep the same widths as in full rows.
            homeBottomListWidget.getSecondItemWidget().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Third slot, service position * 3 + 2, with the same bounds check and the same binding steps
     * as the second slot.
     */
    private void setThirdWidgetIfNeeded(HomeBottomListWidget homeBottomListWidget, int position){

        final int thirdItemPosition = position *3 + 2;

        if(thirdItemPosition <= homeBottomList.getNearbyBusServicesByBusStop().size()-1) {
            final BusServiceETACompilation busServiceETACompilation = (BusServiceETACompilation) getItem(thirdItemPosition);

            homeBottomListWidget.getThirdItemWidget().setVisibility(View.VISIBLE);

            homeBottomListWidget.getThirdItemServiceNoWidget().setText(busServiceETACompilation.getBusService().getServiceNo());
            homeBottomListWidget.getThirdItemServiceNoWidget().setTextColor(IrisApp.getServiceNumberTextColor(busServiceETACompilation.getBusService().getOperator()));

            if(isRefreshNearbyAll() || homeBottomList.getNearbyBusServicesByBusStop().get(thirdItemPosition).getProgressDialogVisible()) {
                homeBottomListWidget.getThirdItemETAProgressBarWidget().setVisibility(View.VISIBLE);
                homeBottomListWidget.getThirdItemETALayout().setVisibility(View.GONE);

            }else{
                homeBottomListWidget.getThirdItemETAProgressBarWidget().setVisibility(View.GONE);
                homeBottomListWidget.getThirdItemETALayout().setVisibility(View.VISIBLE);
            }

            homeBottomListWidget.getThirdItemWidget().setOnClickListener(view -> {
                homeBottomListClickListener.onItemClick(busServiceETACompilation.getBusService());
            });

            if(busServiceETACompilation.getBusArrival()!=null && busServiceETACompilation.getBusArrival().getServices()!=null) {

                String currentTime = busServiceETACompilation.getCurrentTime();

                NextBus nextBus = busServiceETACompilation.getBusArrival().getServices().get(0).getNextBus();
                if (nextBus != null)
                    setNewETAWidget(homeBottomListWidget.getThirdItemETALayout(), nextBus, true, currentTime);

                NextBus nextBus2 = busServiceETACompilation.getBusArrival().getServices().get(0).getNextBus2();
                if (nextBus2 != null)
                    setNewETAWidget(homeBottomListWidget.getThirdItemETALayout(), nextBus2, false, currentTime);

            } else {
                setInvalidETAWidget(homeBottomListWidget.getThirdItemETALayout(),true);
                setInvalidETAWidget(homeBottomListWidget.getThirdItemETALayout(),false);
            }

            String BusStopDesc = busStop.getCode() + " - " + busStop.getDescription();
            homeBottomListWidget.getThirdItemBusStopWidget().setText(BusStopDesc);
            homeBottomListWidget.getThirdItemBusStopWidget().setTextColor(context.getResources().getColor(R.color.bus_service_bus_stop_desc_text));
            homeBottomListWidget.getThirdItemRoadWidget().setText(busStop.getRoad());

        } else {
            // An empty third slot also keeps its space, so a row with one or two services stays
            // lined up with full rows.
            homeBottomListWidget.getThirdItemWidget().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Adds a "no data" entry, text bus_condition_third with no wheelchair icon, to one slot's time
     * layout. For the next bus it clears the layout first, so its entry replaces whatever a
     * recycled row showed; for the following bus it is appended.
     */
    private void setInvalidETAWidget(LinearLayout serviceETALayout, boolean isNextBus){
        View inflatedETAView = inflater.inflate(R.layout.home_eta_info_displayed, serviceETALayout, false);
        TextView inflatedETAbustTextView = (TextView) inflatedETAView.findViewById(R.id.home_eta_bus_textview);
        ImageView etaWabIconWidget = (ImageView) inflatedETAView.findViewById(R.id.home_eta_bus_wab_icon);

        if(isNextBus){
            inflatedETAbustTextView.setTextColor(ContextCompat.getColor(context, R.color.bus_stop_bus_service_etaNextBus_text));
            serviceETALayout.removeAllViews();
        } else
            inflatedETAbustTextView.setTextColor(ContextCompat.getColor(context, R.color.bus_stop_bus_service_etaSubsequentBus_text));

        inflatedETAbustTextView.setText(R.string.bus_condition_third);
        etaWabIconWidget.setVisibility(View.GONE);
        serviceETALayout.addView(inflatedETAView);
    }

    /**
     * Works out the minutes until a bus arrives from two "HH:mm" strings: currentTime, stamped
     * when the reply arrived, and the bus's estimated arrival reformatted to "HH:mm". It then
     * inflates one time view, styles it by bus type, wheelchair access and load, and adds it to
     * the slot's layout.
     */
    private void setNewETAWidget(LinearLayout serviceETALayout, NextBus nextBus, boolean isNextBus, String currentTime){

        // currentTime must be a non-null "HH:mm" string, which the arrival callback stores
        // together with the arrival data.
        String[] currentT = currentTime.split(":");

        String ETA;
        String arrivaltime = nextBus.getEstimatedArrival();

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

        // An empty arrival estimate means no bus in this position. A no-data view is added and ETA
        // is set to "0", so the time view drawn below shows bus_condition_first.
        if(arrivaltime.equals("")) {
            setInvalidETAWidget(serviceETALayout, isNextBus);
            ETA = "0";
        } else {
            try {
                Date date = formatter.parse(arrivaltime);
                SimpleDateFormat formatter2 = new SimpleDateFormat("HH:mm");
                String arrivalDate = formatter2.format(date);

                String[] arivalDate = arrivalDate.split(":");

                // Same hour: only the minutes are subtracted. For example, current 14:05 and
                // arrival 14:12 give 12 - 5 = 7.
                if (currentT[0].equals(arivalDate[0])) {

                    int timetaken = (Integer.parseInt(arivalDate[1]) - Integer.parseInt(currentT[1]));
                    ETA = String.valueOf(timetaken);
                } else {

                    int current_hour;
                    current_hour = Integer.parseInt(arivalDate[0]);

                    // arrival after midnight counts as hour 24
                    if (current_hour == 0)
                        arivalDate[0] = "24";
                    // Different hours: the hour difference times 60, plus the minute difference.
                    // For example, current 14:55 and arrival 15:03 give (15 - 14) * 60 + 3 - 55 =
                    // 8. Past midnight, current 23:58 and arrival 00:04 use hour 24, giving (24 -
                    // 23) * 60 + 4 - 58 = 6.
                    int timetaken = ((Integer.parseInt(arivalDate[0]) - Integer.parseInt(currentT[0])) * 60)
                            + Integer.parseInt(arivalDate[1]) - Integer.parseInt(currentT[1]);
                    ETA = String.valueOf(timetaken);
                }
            } catch (ParseException e) {
                // A timestamp that cannot be parsed is treated like an empty one: a no-data view
                // and ETA "0".
                Log.e("arivalDate", "asd"+arrivaltime);
                setInvalidETAWidget(serviceETALayout,isNextBus);
                e.printStackTrace();
                ETA = "0";
            }
        }

        View inflatedETAView = inflater.inflate(R.layout.home_eta_time_displayed, serviceETALayout, false);
        TextView inflatedETAbustTextView = (TextView) inflatedETAView.findViewById(R.id.home_eta_bus_textview);
        TextView inflatedETAbustMinsTextView = (TextView) inflatedETAView.findViewById(R.id.home_eta_bus_mins_textview);
        ImageView etaWabIconWidget = (ImageView) inflatedETAView.findViewById(R.id.home_eta_bus_wab_icon);
        ImageView etaBusTypeWidget = (ImageView) inflatedETAView.findViewById(R.id.home_eta_bus_type);

        // minsLonger is 1 when the text shows bus_condition_first instead of a minute count. It is
        // checked below to add padding next to the wheelchair icon.
        int minsLonger = 1;
        // Zero or negative minutes, which happens when the arrival time is now or already past the
        // stamped time, show bus_condition_first instead of "0 min" or a negative number.
        if(Integer.parseInt(ETA)<=0)
            inflatedETAbustTextView.setText(R.string.bus_condition_first);
        else {
            inflatedETAbustTextView.setText(ETA + " min");
            minsLonger =0;
        }

        // For bus type
        String busType = nextBus.getType();
        // SD, DD and BD pick a bus-type icon, and any other non-null type hides the icon. A null
        // type leaves the icon as the layout defines it.
        if(busType!=null){
            etaBusTypeWidget.setVisibility(View.VISIBLE);
            if(busType.equalsIgnoreCase("SD"))
                etaBusTypeWidget.setImageResource(R.drawable.bus_type_single);
            else if(busType.equalsIgnoreCase("DD"))
                etaBusTypeWidget.setImageResource(R.drawable.bus_type_double);
            else if(busType.equalsIgnoreCase("BD"))
                etaBusTypeWidget.setImageResource(R.drawable.bus_type_bendy);
            else
                etaBusTypeWidget.setVisibility(View.GONE);
        }

        // For bus eta text color
        if(isNextBus){
            inflatedETAbustTextView.setTextColor(ContextCompat.getColor(context, R.color.bus_stop_bus_service_etaNextBus_text));
            if(inflatedETAbustMinsTextView!=null)
                inflatedETAbustMinsTextView.setTextColor(ContextCompat.getColor(context, R.color.bus_stop_bus_service_etaNextBus_text));

            // The layout is cleared here, after the new view is built and before it is added, so
            // the next-bus view becomes the first child. The following-bus view, drawn next, is
            // appended after it.
            serviceETALayout.removeAllViews();

        } else {
            inflatedETAbustTextView.setTextColor(ContextCompat.getColor(context, R.color.bus_stop_bus_service_etaSubsequentBus_text));
            if(inflatedETAbustMinsTextView!=null)
                inflatedETAbustMinsTextView.setTextColor(ContextCompat.getColor(context, R.color.bus_stop_bus_service_etaSubsequentBus_text));
        }

        // For Wheel Chair Widget
        String wab = nextBus.getFeature();

        if(wab!=null) { // null when bus arrival info is not received
            if(wab.equalsIgnoreCase("WAB")) {
                etaWabIconWidget.setVisibility(ImageView.VISIBLE);
                inflatedETAbustTextView.setVisibility(TextView.VISIBLE);
            }else {
                etaWabIconWidget.setVisibility(ImageView.INVISIBLE);
                // A bus without wheelchair access shows its time too; a slot with no bus keeps
                // the time view hidden.
                inflatedETAbustTextView.setVisibility(arrivaltime.equals("") ? TextView.INVISIBLE : TextView.VISIBLE);
            }
            // Adds 15 pixels of left padding when the wheelchair icon is visible beside
            // bus_condition_first text.
            if(minsLonger ==1 && etaWabIconWidget.getVisibility()==View.VISIBLE)
                inflatedETAbustTextView.setPadding(15,0,0,0);
        } else {
            etaWabIconWidget.setVisibility(ImageView.INVISIBLE);
            inflatedETAbustTextView.setVisibility(TextView.INVISIBLE);
        }

        // For bus load color
        String loadValue = nextBus.getLoad();

        // A known load code replaces the next or following text colour set above, because this
        // step comes later. Any other code keeps that colour and only makes the text background
        // transparent.
        if(loadValue.equalsIgnoreCase("SEA"))
            inflatedETAbustTextView.setTextColor(ContextCompat.getColor(context, R.color.legend_seat_available));
        else if(loadValue.equalsIgnoreCase("SDA"))
            inflatedETAbustTextView.setTextColor(ContextCompat.getColor(context, R.color.legend_standing_available));
        else if (loadValue.equalsIgnoreCase("LSD"))
            inflatedETAbustTextView.setTextColor(ContextCompat.getColor(context, R.color.legend_standing_limited));
        else
            inflatedETAbustTextView.setBackgroundColor(Color.TRANSPARENT);

        serviceETALayout.addView(inflatedETAView);
    }

    /**
     * Re-reads the legend info from IrisApp into the legends field.
     */
    public void refreshLegends(){
        legends = IrisApp.getLegendInfo();
    }

    /**
     * Must be called before setNearbyBusServicesByBusStop and before any row is drawn, since both
     * read this stop's code and details.
     */
    public void setBusStop(BusStop busstop){
        this.busStop = busstop;
    }

    public ArrayList<BusServiceETACompilation> getNearbyBusServicesByBusStop(){
        return homeBottomList.getNearbyBusServicesByBusStop();
    }

    /**
     * Redraws first, so the new services appear before any reply arrives, then starts one request
     * per service. Index i is passed so each reply updates the entry at the same position. An
     * empty list starts no requests and shows no rows.
     */
    public void setNearbyBusServicesByBusStop( ArrayList<BusServiceETACompilation> busServiceETACompilations){
        homeBottomList.setNearbyBusServicesByBusStop(busServiceETACompilations);
        refresh();
        for (int i = 0; i < busServiceETACompilations.size(); i++) {
            callNewBusETAInformationAPI(i, busStop.getCode(), busServiceETACompilations.get(i).getBusService().getServiceNo(), HomeBottomList.getHomeBottomListNearbyList());
        }
    }

    /**
     * notifyDataSetChanged makes the list call getView again for its visible rows, which is how
     * stored arrival data and cleared progress flags reach the screen.
     */
    public void refresh(){
        this.notifyDataSetChanged();
    }

    public boolean isRefreshNearbyAll() {
        return isRefreshNearbyAll;
    }

    /**
     * Takes effect on the next redraw. Nothing in this adapter resets the flag, so the caller that
     * sets it must also clear it and call refresh.
     */
    public void setIsRefreshNearbyAll(boolean refreshNearbyAll) {
        isRefreshNearbyAll = refreshNearbyAll;
    }

}
