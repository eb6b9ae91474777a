/*
 * Binds the stops along one bus service's route to list rows showing the stop code and
 * description, the road, accessibility, delay, diversion and nearby icons, and arrival times
 * fetched on demand for that service. getView fills each recycled row from itemList through a
 * BusStopETAWidget holder kept as the view's tag. Touch listeners on the row, the refresh button
 * and the ETA area turn right-to-left swipes into bookmark saves and taps into navigation or
 * arrival refreshes. A refresh marks the row's BusStopETACompilation as loading, and
 * callBusArrival chains two asynchronous requests, writes the result back into that entry and
 * calls notifyDataSetChanged so getView redraws it.
 */
package sg.com.telbebex.irisdroid.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.activity.BusFrequencyActivity;
import sg.com.telbebex.irisdroid.data.api.LTADatamallAPI;
import sg.com.telbebex.irisdroid.data.handler.VolleyCallback;
import sg.com.telbebex.irisdroid.data.handler.XMLParserHandlerListener;
import sg.com.telbebex.irisdroid.data.model.BusStopETACompilation;
import sg.com.telbebex.irisdroid.data.model.lta.BusArrival;
import sg.com.telbebex.irisdroid.data.model.lta.NextBus;
import sg.com.telbebex.irisdroid.data.model.lta.Service;
import sg.com.telbebex.irisdroid.data.network.ErrorResponse;
import sg.com.telbebex.irisdroid.data.provider.Bookmark;
import sg.com.telbebex.irisdroid.data.provider.BusStop;
import sg.com.telbebex.irisdroid.data.provider.NonWab;
import sg.com.telbebex.irisdroid.listener.OnBusStopClickListener;
import sg.com.telbebex.irisdroid.listener.OnDelayDiversionClickListener;
import sg.com.telbebex.irisdroid.listener.OnDialogListener;
import sg.com.telbebex.irisdroid.util.DatabaseUtil;
import sg.com.telbebex.irisdroid.util.TimeUtil;
import sg.com.telbebex.irisdroid.view.OnFlingGestureListener;
import sg.com.telbebex.irisdroid.view.widget.BusStopETAWidget;

/**
 * Adapter for the bus stop ETA items along the route of a bus service.
 */
public class BusStopByBusServiceAdapter extends ArrayAdapter<BusStopETACompilation> {

    private String TAG = "irisdroid.BusStopByBusServiceAdapter";

    private Context context;
    /**
     * Set from the tapped row just before it is handed to busStopClickHandler or put into the
     * BusFrequencyActivity intent.
     */
    private BusStop selectedBusStop;
    private LayoutInflater inflater;
    /**
     * The same list given to the ArrayAdapter constructor; getView, getCount and the click
     * handlers all index into this field.
     */
    private List<BusStopETACompilation> itemList;
    private OnBusStopClickListener busStopClickHandler;
    private OnDelayDiversionClickListener delayDiversionHandler;
    private XMLParserHandlerListener handler;
    private OnDialogListener dialogHandler;
    private String busServiceNo;
    private String direction;
    /**
     * getView reads this on each bind, so a change shows only once rows are redrawn.
     */
    public boolean isOTAicon = false; // to show the OTA icon on every item except the last
    /**
     * Index of the row whose arrivals were last requested by a tap, or -1 for none; the next tap
     * clears that row's arrival, error and loading flag before loading its own row.
     */
    public int lastRefreshedBusStopPosition = -1;
    /**
     * Row drawn with the bus_stop_selected label and highlight; -1 matches no row. getView tests
     * this before currentNearbyBusPositionIndex, so the selected label wins when both hold the
     * same index.
     */
    public int currentBusStopPositionIndex = -1;
    /**
     * Row drawn with the bus_stop_nearby label and the same highlight, unless it is also the
     * selected row.
     */
    public int currentNearbyBusPositionIndex = -1;
    private boolean endsNavigation; //If true, clicking an item does nothing.

    private List<NonWab> nonWabList = new ArrayList<>();

    /**
     * Construct an adapter.
     * @param context Context
     * @param resource resource
     * @param itemList list of bus stop ETA compilations
     */
    public BusStopByBusServiceAdapter(Context context, int resource, List<BusStopETACompilation> itemList,
                                      String busServiceNo, String direction, boolean endsNavigation,
                                      XMLParserHandlerListener handler, OnDelayDiversionClickListener delayDiversion,
                                      OnBusStopClickListener busStopClick, OnDialogListener dialog) {
        super(context, resource, itemList);
        this.itemList = itemList;
        this.context = context;
        // Created once and reused for every row that has to be inflated.
        this.inflater = LayoutInflater.from(context);
        this.busServiceNo = busServiceNo;
        this.direction = direction;
        this.handler = handler;
        this.delayDiversionHandler = delayDiversion;
        this.busStopClickHandler = busStopClick;
        this.dialogHandler = dialog;
        this.endsNavigation = endsNavigation;
    }

    /**
     * Holder of the row currently being bound; it is reassigned on every getView call, so
     * listeners read the holder from their own view's tag instead of this field.
     */
    BusStopETAWidget widget;

    /**
     * Inflate each bus stop item and fill in the data with respect to the position.
     * @param position item position
     * @param convertView inflated layout object
     * @param parent widget it will be placed in
     * @return modified convertView
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        // No recycled view: inflate without attaching to the parent, because the ListView attaches
        // the returned view itself, and look up the child views once.
        if(convertView == null)
        {
            // Inflate the layout
            view = inflater.inflate(R.layout.bus_stop_by_bus_service_item, parent, false);
            // Bind the item views to a widget holder
            widget = initBusStopETAWidget(view);
        }
        else
        {
            // A recycled view already carries the holder built when it was first inflated.
            widget = (BusStopETAWidget)convertView.getTag();
            view = convertView;
        }

        // Get the bus stop eta compilation for this position
        final BusStopETACompilation compilation = itemList.get(position);
        // The row's position is kept on the holder because a recycled view moves between
        // positions; listeners read it when the event fires rather than capturing the position
        // argument.
        widget.setPosition(position);
        view.setTag(widget);

        // A new listener replaces the old one on each bind. A right-to-left swipe saves a bookmark
        // for whatever row the view shows at that moment.
        view.setOnTouchListener(new OnFlingGestureListener(context, view) {
            public void onRightToLeft() {
                Integer position = ((BusStopETAWidget)getView().getTag()).getPosition();
                RelativeLayout bookmarkLayout = (RelativeLayout) getView().findViewById(R.id.layout_bus_stop_bookmark);
                addBookmarkAction(position, bookmarkLayout);
            }

            public void onBottomToTop() { }

            public void onTopToBottom() { }

            public void onLeftToRight() { }

            public void onClick() {
                // A tap flashes the selected background for 100 ms, then restores transparency and
                // reports the stop's code, road and description; the position is read from the
                // holder when the delayed runnable runs.
                if (!endsNavigation) {
                    final BusStopETAWidget tag = (BusStopETAWidget) getView().getTag();
                    getView().setBackgroundColor(ContextCompat.getColor(context, R.color.listview_selected_background));
                    new Handler().postDelayed(() -> {
                    getView().setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
                    Integer position = tag.getPosition();
                    Log.d(TAG, "position : " + position);
                    selectedBusStop = itemList.get(position).getBusStop();
                    busStopClickHandler.onClick(selectedBusStop.getCode(), selectedBusStop.getRoad(), selectedBusStop.getDescription());
                    }, 100);
                }
            }
        });

        // Hidden on every bind so a recycled view does not keep a confirmation shown by an earlier
        // swipe.
        RelativeLayout bookmarkLayout = view.findViewById(R.id.layout_bus_stop_bookmark);
        bookmarkLayout.setVisibility(View.INVISIBLE);

        widget.getBusStopDescriptionWidget().setText(busServiceNo);

        // For example code "01012" and description "Main St" give "01012 - Main St".
        String busStopDescription = compilation.getBusStop().getCode() + " - " + compilation.getBusStop().getDescription();
        widget.getBusStopDescriptionWidget().setText(busStopDescription);
        widget.getBusStopDescriptionWidget().setTextColor(ContextCompat.getColor(context, R.color.bus_service_bus_stop_desc_text));

        widget.getBusStopRoadWidget().setText(compilation.getBusStop().getRoad());

        // The icon is shown only when getNonWABstop equals "Y" ignoring case; null or any other
        // value hides it.
        widget.getWheelChairInaccessible().setVisibility(View.GONE);
        if(compilation.getBusStop().getNonWABstop()!=null) {
            if (compilation.getBusStop().getNonWABstop().equalsIgnoreCase("Y")) {
                widget.getWheelChairInaccessible().setVisibility(View.VISIBLE);
            } else {
                widget.getWheelChairInaccessible().setVisibility(View.GONE);
            }
        }
        else
            widget.getWheelChairInaccessible().setVisibility(View.GONE);

        if(compilation.getBusStop().isDelay())
            widget.getDelayWidget().setVisibility(View.VISIBLE);
        else
            widget.getDelayWidget().setVisibility(View.GONE);

        // Every row except the last gets this button when isOTAicon is set; the button's tag holds
        // the position so the click handler finds the stop at click time.
        if(isOTAicon && position != itemList.size()-1){
            widget.getOTABusWidget().setVisibility(View.VISIBLE);
            widget.getOTABusWidget().setTag(widget.getPosition());
            widget.getOTABusWidget().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    Integer position = (Integer) view.getTag();
                    selectedBusStop = itemList.get(position).getBusStop();
                    // Opens BusFrequencyActivity with the service number, direction, the tapped
                    // stop and FrequentShowOTA set to true.
                    Intent intent = new Intent(context, BusFrequencyActivity.class);
                    intent.putExtra("FrequentTitle", "Service "+busServiceNo);
                    intent.putExtra("FrequentBusServiceNo", busServiceNo);
                    intent.putExtra("FrequentBusServiceDirection", direction);
                    intent.putExtra("FrequentShowOTA", true);
                    intent.putExtra("FrequentBusStop", selectedBusStop);
                    context.startActivity(intent);

                }
            }); }
        else
            widget.getOTABusWidget().setVisibility(View.INVISIBLE);

        // The delay and diversion icons call the same handler, told apart by the boolean: true for
        // delay, false for diversion.
        widget.getDelayWidget().setOnClickListener(view1 -> delayDiversionHandler.onDelayDiversionClick(true, null));

        if(compilation.getBusStop().isDiversion())
            widget.getDiversionWidget().setVisibility(View.VISIBLE);
        else
            widget.getDiversionWidget().setVisibility(View.INVISIBLE);

        widget.getDiversionWidget().setOnClickListener(view12 -> delayDiversionHandler.onDelayDiversionClick(false, null));

        // nearby_stn and nearby_lrt must be non-null because isEmpty is called on them. They share
        // one text view: when both are set, the LRT block below runs last and its text is shown;
        // the text is hidden only when both are empty.
        if (compilation.getBusStop().nearby_stn.isEmpty()) {
            widget.getNearbySTN().setVisibility(View.GONE);
            if(compilation.getBusStop().nearby_lrt.isEmpty()){
                widget.getNearbyText().setVisibility(View.GONE);
            }
        } else {
            widget.getNearbySTN().setVisibility(View.VISIBLE);
            widget.getNearbyText().setVisibility(View.VISIBLE);
            // For example nearby_stn "A" with an empty nearby_lrt shows "A" next to the station
            // icon.
            widget.getNearbyText().setText(compilation.getBusStop().nearby_stn);

        }

        // nearby_int toggles only its icon and never changes the shared nearby text.
        if (compilation.getBusStop().nearby_int.isEmpty()) {
            widget.getNearbyINT().setVisibility(View.GONE);
        } else {
            widget.getNearbyINT().setVisibility(View.VISIBLE);
        }

        if (compilation.getBusStop().nearby_lrt.isEmpty()) {
            widget.getNearbyLRT().setVisibility(View.GONE);
            if(compilation.getBusStop().nearby_stn.isEmpty()) {
                widget.getNearbyText().setVisibility(View.GONE);
            }
        } else {
            widget.getNearbyLRT().setVisibility(View.VISIBLE);
            widget.getNearbyText().setVisibility(View.VISIBLE);
            widget.getNearbyText().setText(compilation.getBusStop().nearby_lrt);
        }

        // The refresh button repeats the row's swipe-to-bookmark and uses a tap to fetch arrivals
        // for this row.
        widget.getRefreshWidget().setOnTouchListener(new OnFlingGestureListener(context, view) {

            public void onRightToLeft() {
                Integer position = ((BusStopETAWidget)getView().getTag()).getPosition();
                RelativeLayout bookmarkLayout = (RelativeLayout) getView().findViewById(R.id.layout_bus_stop_bookmark);
                addBookmarkAction(position, bookmarkLayout);
            }

            public void onBottomToTop() { }

            public void onTopToBottom() { }

            public void onLeftToRight() { }

            public void onClick() {
                BusStopETAWidget tag = (BusStopETAWidget)getView().getTag();

                int positionRefreshClick = tag.getPosition();

                // Returns the previously refreshed row to its idle state so only the latest tapped
                // row shows loading or arrival data; when the same row is tapped again it is
                // cleared and then marked again below.
                if(lastRefreshedBusStopPosition != -1) {
                    itemList.get(lastRefreshedBusStopPosition).setErrorResponse(null);
                    itemList.get(lastRefreshedBusStopPosition).setBusArrival(null);
                    itemList.get(lastRefreshedBusStopPosition).setProgressDialogVisible(false);
                }

                lastRefreshedBusStopPosition = positionRefreshClick;

                BusStopETACompilation busStopETACompilationTmp = itemList.get(positionRefreshClick);
                busStopETACompilationTmp.setErrorResponse(null);
                busStopETACompilationTmp.setBusArrival(null);
                // Marking the entry as loading and redrawing before the request swaps the refresh
                // button for the spinner; callBusArrival later drops its result if this flag was
                // cleared in the meantime.
                busStopETACompilationTmp.setProgressDialogVisible(true);

                notifyDataSetChanged();
                callBusArrival(positionRefreshClick, busStopETACompilationTmp);
            }
        });

        // Tapping the shown times re-requests arrivals with the same steps as the refresh button,
        // so a row whose button is hidden can still be refreshed.
        widget.getETANextInformationLayoutWidget().setOnTouchListener(new OnFlingGestureListener(context, view) {
            public void onRightToLeft() {
                Integer position = ((BusStopETAWidget)getView().getTag()).getPosition();
                RelativeLayout bookmarkLayout = (RelativeLayout) getView().findViewById(R.id.layout_bus_stop_bookmark);
                addBookmarkAction(position, bookmarkLayout);
            }

            public void onClick() {
                BusStopETAWidget tag = (BusStopETAWidget)getView().getTag();

                int positionRefreshClick = tag.getPosition();

                if(lastRefreshedBusStopPosition != -1) {
                    itemList.get(lastRefreshedBusStopPosition).setErrorResponse(null);
                    itemList.get(lastRefreshedBusStopPosition).setBusArrival(null);
                    itemList.get(lastRefreshedBusStopPosition).setProgressDialogVisible(false);
                }

                lastRefreshedBusStopPosition = positionRefreshClick;

                BusStopETACompilation busStopETACompilationTmp = itemList.get(positionRefreshClick);
                busStopETACompilationTmp.setErrorResponse(null);
                busStopETACompilationTmp.setBusArrival(null);
                busStopETACompilationTmp.setProgressDialogVisible(true);

                notifyDataSetChanged();
                callBusArrival(positionRefreshClick, busStopETACompilationTmp);
            }

            public void onBottomToTop() { }

            public void onTopToBottom() { }

            public void onLeftToRight() { }
        });


        // The row takes one of three states, tested in order: error, no arrival yet (loading or
        // idle), or arrival data; an error wins even when arrival data is also set.
        if(compilation.getErrorResponse() != null) {
            ErrorResponse errorResponse = compilation.getErrorResponse();

            widget.getEtaBusTypeSubsequent().setVisibility(View.INVISIBLE);
            widget.getEtaBusTypeNext().setVisibility(View.INVISIBLE);

            // Both time views show the bus_condition_third text, and the bus type icons are hidden
            // just above.
            setNewErrorBusETAWidgetInformation(widget.getETANextInformationLayoutWidget(), widget.getETANextBusWidget(), widget.getETASubsequentBusWidget(), errorResponse.getErrorMsg());

            widget.getProgressBarWidget().setVisibility(View.INVISIBLE);
            widget.getRefreshWidget().setVisibility(View.INVISIBLE);

        } else if (compilation.getBusArrival() == null) {
            // All ETA views are hidden, so a recycled view shows none of the times from the row it
            // showed before.
            widget.getWABNextBusWidget().setVisibility(View.INVISIBLE);
            widget.getWABSubsequentBusWidget().setVisibility(View.INVISIBLE);
            widget.getETANextBusWidget().setVisibility(View.INVISIBLE);
            widget.getETASubsequentBusWidget().setVisibility(View.INVISIBLE);

            widget.getETANextInformationLayoutWidget().setVisibility(View.INVISIBLE);

            // The loading flag decides between the spinner and the refresh button; exactly one of
            // them is visible.
            if(compilation.getProgressDialogVisible()) {
                widget.getRefreshWidget().setVisibility(View.INVISIBLE);
                widget.getProgressBarWidget().setVisibility(View.VISIBLE);
            } else {
                widget.getRefreshWidget().setVisibility(View.VISIBLE);
                widget.getProgressBarWidget().setVisibility(View.INVISIBLE);
            }

        } else {
            // "HH:mm" text built from network time in callBusArrival; the minutes-to-arrival
            // computation subtracts it from each arrival time.
            String currentTime = compilation.getCurrentTime();

            BusArrival busArrival = compilation.getBusArrival();

            // Only the first service in the response is read, which callBusArrival requested for
            // busServiceNo; the list is non-empty because callBusArrival stores an arrival only
            // when it has at least one service.
            NextBus nextArrivalNext = busArrival.getServices().get(0).getNextBus();
            if (nextArrivalNext != null) {
                // Text size is set back to 16 because the no-bus and error paths shrink the same
                // view to 12 on recycled rows.
                widget.getETANextBusWidget().setTextSize(16);
                setNewBusETAWidgetInformation(widget.getETANextInformationLayoutWidget(), widget.getETANextBusWidget(), widget.getWABNextBusWidget(), widget.getEtaBusTypeNext(), nextArrivalNext, true, currentTime);
            }

            NextBus nextArrivalSubsequent = busArrival.getServices().get(0).getNextBus2();
            if (nextArrivalSubsequent != null) {
                widget.getETASubsequentBusWidget().setTextSize(16);
                setNewBusETAWidgetInformation(widget.getETANextInformationLayoutWidget(), widget.getETASubsequentBusWidget(), widget.getWABSubsequentBusWidget(), widget.getEtaBusTypeSubsequent(), nextArrivalSubsequent, false, currentTime);
            }

            // With data shown, neither the spinner nor the refresh button is visible; a new
            // refresh goes through a tap on the ETA area.
            widget.getProgressBarWidget().setVisibility(View.INVISIBLE);
            widget.getRefreshWidget().setVisibility(View.INVISIBLE);
        }


        // Change the color of the bus stop description text view
        if(position == this.currentBusStopPositionIndex) {
            // Besides the label, the description colour and background change; the else branch
            // resets them so recycled views lose an earlier highlight.
            widget.getSelectedBusStopWidget().setVisibility(View.VISIBLE);
            widget.getSelectedBusStopWidget().setText(context.getResources().getString(R.string.bus_stop_selected));
            widget.getBusStopDescriptionWidget().setTextColor(getContext().getColor(R.color.colorPrimary));
            widget.getBusStopContentLayout().setBackgroundColor(getContext().getColor(R.color.bus_service_delay_background));
        } else if(position == this.currentNearbyBusPositionIndex) {
            widget.getSelectedBusStopWidget().setVisibility(View.VISIBLE);
            widget.getSelectedBusStopWidget().setText(context.getResources().getString(R.string.bus_stop_nearby));
            widget.getBusStopDescriptionWidget().setTextColor(getContext().getColor(R.color.colorPrimary));
            widget.getBusStopContentLayout().setBackgroundColor(getContext().getColor(R.color.bus_service_delay_background));
        } else {
            widget.getSelectedBusStopWidget().setVisibility(View.GONE);
            widget.getBusStopDescriptionWidget().setTextColor(getContext().getColor(R.color.bus_service_bus_stop_desc_text));
            widget.getBusStopContentLayout().setBackgroundColor(getContext().getColor(R.color.bus_service_bookmark_text));
        }

        // Return the completed view to render on screen
        return view;
    }

    /**
     * Show the no bus information text on both ETA widgets when the arrival request failed.
     * @param infoLayout the layout hosting the information
     * @param etaWidget the widget displaying the next bus eta
     * @param dummyWidget the widget displaying the subsequent bus eta
     * @param errorMsg the error message
     */
    private void setNewErrorBusETAWidgetInformation(RelativeLayout infoLayout, TextView etaWidget, TextView dummyWidget, String errorMsg) {
        // Both time views get the same 12sp black text on a transparent background and the fixed
        // bus_condition_third string, matching the no-bus look in setNewBusETAWidgetInformation.
        infoLayout.setVisibility(View.VISIBLE);
        etaWidget.setVisibility(View.VISIBLE);
        etaWidget.setTextSize(12);
        etaWidget.setTextColor(Color.BLACK);
        etaWidget.setBackgroundColor(Color.TRANSPARENT);
        dummyWidget.setVisibility(View.VISIBLE);
        dummyWidget.setTextSize(12);
        dummyWidget.setTextColor(Color.BLACK);
        dummyWidget.setBackgroundColor(Color.TRANSPARENT);

        etaWidget.setText(R.string.bus_condition_third);
        dummyWidget.setText(R.string.bus_condition_third);
    }

    /**
     * Set the bus eta timing, wheel chair accessibility, bus type and load color on the widgets.
     * @param infoLayout the layout hosting the information
     * @param etaWidget the widget displaying the eta timing
     * @param wabWidget displaying the wheel chair accessible icon
     * @param etaBusTypeWidget displaying the bus type icon
     * @param nextArrival the next bus arrival data
     * @param isFollowing true for the next bus, false for the subsequent bus
     * @param currentTime current time as HH:mm
     */
    private void setNewBusETAWidgetInformation(RelativeLayout infoLayout, TextView etaWidget, ImageButton wabWidget, ImageView etaBusTypeWidget, NextBus nextArrival, boolean isFollowing, String currentTime) {
        // - If no Bus arrival string, then show the value "No Bus".
        if (nextArrival.getEstimatedArrival().equals("")) {
            // getEstimatedArrival must not be null, since equals is called on it; the empty case
            // shows the no-bus text left-aligned and hides both icons.
            infoLayout.setVisibility(View.VISIBLE);

            etaWidget.setText(R.string.bus_condition_third);
            etaWidget.setBackgroundColor(Color.TRANSPARENT);
            etaWidget.setTextSize(12);
            etaWidget.setTextColor(Color.BLACK);
            etaWidget.setVisibility(View.VISIBLE);
            etaWidget.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);

            wabWidget.setVisibility(View.INVISIBLE);
            etaBusTypeWidget.setVisibility(View.INVISIBLE);

        } else {

            // Gravity is set back to the right because the no-bus branch left-aligns the same view
            // on recycled rows.
            etaWidget.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);

            infoLayout.setVisibility(View.VISIBLE);

            // currentTime is expected as "HH:mm", giving the hour at index 0 and the minute at
            // index 1.
            String[] strCurrentTime = currentTime.split(":");

            String estimatedArrival = nextArrival.getEstimatedArrival();
            SimpleDateFormat formatInput = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

            Date date = null;
            try {
                // The parsed instant is formatted back as HH:mm in the device's default time zone,
                // the same zone callBusArrival uses for currentTime, so both sides compare like
                // for like.
                date = formatInput.parse(estimatedArrival);
            } catch (ParseException e) {
                // On a parse failure the no-bus text is shown and the method returns before
                // colours and icons are set.
                e.printStackTrace();
                etaWidget.setText(R.string.bus_condition_third);
                etaWidget.setVisibility(View.VISIBLE);
                return;
            }

            SimpleDateFormat formatOutput = new SimpleDateFormat("HH:mm");
            String arrivalHourMin = formatOutput.format(date);
            String[] strArrivalTime = arrivalHourMin.split(":");

            // Same hour: minutes are subtracted directly, so 14:05 now and 14:12 arrival show "7
            // min"; zero or less shows "Arriving".
            if (strCurrentTime[0].equals(strArrivalTime[0])) {
                // Bus arriving within the same hour
                int currentMin =  Integer.parseInt(strCurrentTime[1]);
                int arrivalMin =  Integer.parseInt(strArrivalTime[1]);
                int timeToArrival = arrivalMin - currentMin;
                etaWidget.setVisibility(View.VISIBLE);
                etaWidget.setText(timeToArrival > 0 ? timeToArrival + " min" : "Arriving");
            } else {
                // Bus arriving in a later hour
                int currentHour =  Integer.parseInt(strCurrentTime[0]);
                if (Integer.parseInt(strArrivalTime[0]) == 0) {
                    // An arrival hour of 00 is treated as 24 so the difference works across
                    // midnight: now 23:58, arrival 00:04 gives (24-23)*60+4-58 = 6 min.
                    strArrivalTime[0] = strArrivalTime[0].replace(strArrivalTime[0], "24");
                }
                int arrivalHour = Integer.parseInt(strArrivalTime[0]);
                int remainder = arrivalHour - currentHour;

                int currentMin =  Integer.parseInt(strCurrentTime[1]);
                int arrivalMin =  Integer.parseInt(strArrivalTime[1]);

                // For example now 14:55 and arrival 15:03 give 1*60+3-55 = 8 min.
                int timeToArrival = (remainder * 60) + arrivalMin - currentMin;

                etaWidget.setVisibility(View.VISIBLE);

                etaWidget.setText(timeToArrival > 0 ? timeToArrival + " min" : "Arriving");
            }

            // set the colors
            if(isFollowing) {
                // Next and subsequent buses get different base colours; a known load value below
                // overrides them.
                etaWidget.setTextColor(ContextCompat.getColor(context, R.color.bus_stop_bus_service_etaNextBus_text));
            } else {
                etaWidget.setTextColor(ContextCompat.getColor(context, R.color.bus_stop_bus_service_etaSubsequentBus_text));
            }

            String feature = nextArrival.getFeature();
            // When feature is null the icon keeps the visibility it already had; "WAB" ignoring
            // case shows it, any other value hides it.
            if(feature != null) {
                if (feature.equalsIgnoreCase("WAB")) {
                    wabWidget.setVisibility(View.VISIBLE);
                } else {
                    wabWidget.setVisibility(View.INVISIBLE);
                }
            }

            String type = nextArrival.getType();
            // The codes SD, DD and BD map to the single, double and bendy drawables; any other
            // code hides the icon, and null leaves it as it was.
            if(type != null) {
                etaBusTypeWidget.setVisibility(View.VISIBLE);
                if (type.equalsIgnoreCase("SD")) {
                    etaBusTypeWidget.setImageResource(R.drawable.bus_type_single);
                } else if (type.equalsIgnoreCase("DD")) {
                    etaBusTypeWidget.setImageResource(R.drawable.bus_type_double);
                } else if (type.equalsIgnoreCase("BD")) {
                    etaBusTypeWidget.setImageResource(R.drawable.bus_type_bendy);
                } else {
                    etaBusTypeWidget.setVisibility(View.INVISIBLE);
                }
            }

            // load must be non-null. SEA, SDA and LSD override the text colour with the matching
            // legend colours; other values keep the next or subsequent colour set above.
            String load = nextArrival.getLoad();
            // Color of Bus ETA
            if (load.equalsIgnoreCase("SEA")) {
                etaWidget.setTextColor(ContextCompat.getColor(context, R.color.legend_seat_available));
            } else if (load.equalsIgnoreCase("SDA")) {
                etaWidget.setTextColor(ContextCompat.getColor(context, R.color.legend_standing_available));
            } else if (load.equalsIgnoreCase("LSD")) {
                etaWidget.setTextColor(ContextCompat.getColor(context, R.color.legend_standing_limited));
            } else {
                etaWidget.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * Fetches arrivals for this row's stop and busServiceNo, then network time, and only then
     * updates the entry at position. The time lets getView compute minutes to arrival against a
     * shared clock. Errors from either request clear the loading flag and pass the message to
     * dialogHandler.
     */
    public void callBusArrival(final Integer position, BusStopETACompilation compilation) {
        LTADatamallAPI.makeRequest(context, compilation.getBusStop().getCode(), busServiceNo, new VolleyCallback() {
            @Override
            public void onParsingCompleted(Object result) {
                final BusArrival busArrival = (BusArrival) result;
                // Only a non-null arrival result goes on to the network time request.
                if (busArrival != null) {
                    TimeUtil.getCurrentNetworkTime(new VolleyCallback() {
                        @Override
                        public void onParsingCompleted(Object result) {

                            long timestamp = (long) result;

                            // A row whose loading state was cleared by a newer refresh keeps its
                            // idle state.
                            if (!itemList.get(position).getProgressDialogVisible()) {
                                return;
                            }

                            itemList.get(position).setProgressDialogVisible(false);

                            // At least one service and a positive timestamp are both needed;
                            // otherwise the row gets an error and getView shows the no-bus text
                            // for it.
                            if(busArrival.getServices().size() > 0 && timestamp > 0) {
                                Date date = new Date(timestamp);
                                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

                                // Formatted as HH:mm in the default time zone, for example 14:05,
                                // for use as currentTime in setNewBusETAWidgetInformation.
                                String currentTimeMin = sdf.format(date);

                                itemList.get(position).setCurrentTime(currentTimeMin);
                                itemList.get(position).setBusArrival(busArrival);
                            } else {

                                ErrorResponse errorResponse = new ErrorResponse("NA");
                                itemList.get(position).setErrorResponse(errorResponse);

                            }
                            // Redraws the list so getView picks up the new arrival or error for
                            // this row.
                            notifyDataSetChanged();

                            // The listener receives the first service's next and subsequent bus
                            // together with the row position.
                            if(busArrival != null && busArrival.getServices() != null && busArrival.getServices().size() > 0)
                                busStopClickHandler.onClickETA(busArrival.getServices().get(0).getNextBus(), busArrival.getServices().get(0).getNextBus2(), true, position);
                        }

                        @Override
                        public void onError(String errorMsg) {

                            itemList.get(position).setProgressDialogVisible(false);
                            dialogHandler.onDialog(errorMsg);
                        }
                    });
                }
            }

            @Override
            public void onError(String errorMsg) {

                itemList.get(position).setProgressDialogVisible(false);

                dialogHandler.onDialog(errorMsg);

            }
        });
    }

    /**
     * Builds a bookmark from the service number, direction and this row's stop and stores it
     * through DatabaseUtil. A result of 0 slides the confirmation in, keeps it for 300 ms after
     * the slide ends, then hides it with a fade. Any other result shows the layout and fades it
     * out at once.
     */
    private void addBookmarkAction(Integer position, RelativeLayout bookmarkLayout) {

        // Add bookmark
        if(position == null || bookmarkLayout == null) {
            return;
        }

        Log.d(TAG, "position : " + position);

        String busStopCode = itemList.get(position).getBusStop().getCode();
        String busStopRoad = itemList.get(position).getBusStop().getRoad();
        String busStopDesc = itemList.get(position).getBusStop().getDescription();

        // The constructor takes the description before the road, unlike the getter order above it.
        Bookmark bookmark = new Bookmark(this.busServiceNo, busStopCode, busStopDesc, busStopRoad, this.direction);
        int isSaved = DatabaseUtil.addBookmarkRecordDatabase(context, bookmark);

        if (isSaved == 0) {
            Animation animation1 = AnimationUtils.loadAnimation(
                    context,
                    R.anim.slide_left);

            animation1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animationEnd) {

                    Animation animation2 = AnimationUtils.loadAnimation(
                            context,
                            R.anim.fade_out);

                    animation2.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    // Runs after the slide-in ends, so the confirmation stays on screen for about
                    // 300 ms before it fades.
                    new Handler().postDelayed(() -> {
                        bookmarkLayout.setVisibility(View.INVISIBLE);
                        bookmarkLayout.setAnimation(animation2);}, 300);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // Made visible before the slide animation is attached so the sliding layout can be
            // seen.
            bookmarkLayout.setVisibility(View.VISIBLE);
            bookmarkLayout.setAnimation(animation1);

        } else {
            // Shown and then hidden with fade_out attached, so the layout fades from visible
            // instead of vanishing.
            bookmarkLayout.setVisibility(View.VISIBLE);

            Animation animation = AnimationUtils.loadAnimation(
                    context,
                    R.anim.fade_out);

            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            bookmarkLayout.setVisibility(View.INVISIBLE);
            bookmarkLayout.setAnimation(animation);
        }
    }

    @Override
    public int getCount() {
        // Reads itemList so the row count follows any list passed to setItemList.
        return itemList.size();
    }

    public void setItemList(List<BusStopETACompilation> itemList) {
        // getView, getCount and the click handlers read this field, so rows follow the new list
        // once the adapter is redrawn.
        this.itemList = itemList;
    }

    public void setDirection(String direction) {
        // Used for bookmarks and the BusFrequencyActivity intent created after this call.
        this.direction = direction;
    }

    public List<BusStopETACompilation> getItemList() {
        return itemList;
    }

    public List<NonWab> getNonWabList() {
        return nonWabList;
    }

    public void setNonWabList(List<NonWab> nonWabList) {
        this.nonWabList = nonWabList;
    }

    private BusStopETAWidget initBusStopETAWidget(View view) {
        // Looks up each child view once per inflated row and stores it on a new holder; each cast
        // must match the view type declared in bus_stop_by_bus_service_item.
        BusStopETAWidget widget = new BusStopETAWidget();

        widget.setSelectedBusStopWidget((TextView)view.findViewById(R.id.selected_bus_stop_stop_text_view));
        widget.setBusStopContentLayout((FrameLayout)view.findViewById(R.id.layout_bus_stop_content));
        widget.setNearbySTN((ImageView)view.findViewById(R.id.nearby_stn));
        widget.setNearbyINT((ImageView)view.findViewById(R.id.nearby_int));
        widget.setNearbyLRT((ImageView)view.findViewById(R.id.nearby_lrt));
        widget.setNearbyText((TextView)view.findViewById(R.id.nearby_text));
        widget.setBusStopDescriptionWidget((TextView)view.findViewById(R.id.bus_stop_stop_desc));
        widget.setBusStopRoadWidget((TextView)view.findViewById(R.id.bus_stop_road));
        widget.setDelayWidget((ImageButton)view.findViewById(R.id.bus_stop_delay));
        widget.setOTABusWidget((ImageButton)view.findViewById(R.id.bus_stop_ota));
        widget.setWheelChairInaccessible((ImageView)view.findViewById(R.id.wheel_chair_inaccessible));
        widget.setDiversionWidget((ImageButton)view.findViewById(R.id.bus_stop_diversion));
        widget.setProgressBarWidget((ProgressBar)view.findViewById(R.id.bus_stop_progress_bar));
        widget.setWABNextBusWidget((ImageButton)view.findViewById(R.id.bus_stop_wab_nextbus));
        widget.setWABSubsequentBusWidget((ImageButton)view.findViewById(R.id.bus_stop_wab_subsequentbus));
        widget.setETANextBusWidget((TextView)view.findViewById(R.id.bus_stop_eta_nextbus));
        widget.setEtaBusTypeNext((ImageView) view.findViewById(R.id.bus_type_next));
        widget.setETASubsequentBusWidget((TextView)view.findViewById(R.id.bus_stop_eta_subsequentbus));
        widget.setEtaBusTypeSubsequent((ImageView) view.findViewById(R.id.bus_type_subsequent));
        widget.setRefreshWidget((ImageButton)view.findViewById(R.id.bus_stop_refresh_button));
        widget.setETANextInformationLayoutWidget((RelativeLayout)view.findViewById(R.id.layout_bus_stop_information_eta_nextbus));

        return widget;
    }

}
