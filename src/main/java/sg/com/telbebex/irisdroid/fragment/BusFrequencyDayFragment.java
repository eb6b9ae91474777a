/*
 * Shows how often one bus service runs on one day type, as a coloured frequency bar with hour
 * markers, a table of headway ranges, or a departure timetable list. onCreateView picks a mode
 * from the showOTA argument and starts requests through IrisAPI. Each reply callback writes
 * straight into views found in onCreateView, so those lookups must finish before any request is
 * issued. In bar mode, callGenerateBusFrequency, callGenerateBusFrequencyByDay and
 * callFrequencyColorBand may all write the first and last bus labels or the range texts, and
 * whichever reply runs last wins. In timetable mode, callTimetableBar fills busTimetable, and
 * drawTimetableBar then turns it into adapter rows.
 */
package sg.com.telbebex.irisdroid.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.internal.LinkedTreeMap;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.time.DateUtils;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.adapter.BusFrequencyTimeableAdapter;
import sg.com.telbebex.irisdroid.data.api.IrisAPI;
import sg.com.telbebex.irisdroid.data.api.LTADatamallAPI;
import sg.com.telbebex.irisdroid.data.handler.VolleyCallback;
import sg.com.telbebex.irisdroid.data.handler.sax.BusFrequencyByDayParserHandler;
import sg.com.telbebex.irisdroid.data.handler.sax.BusFrequencyParserHandler;
import sg.com.telbebex.irisdroid.data.handler.sax.BusTimetableParserHandler;
import sg.com.telbebex.irisdroid.data.model.iris.BusFrequency;
import sg.com.telbebex.irisdroid.data.model.iris.BusTimetable;
import sg.com.telbebex.irisdroid.data.model.iris.FrequencyColorBand;
import sg.com.telbebex.irisdroid.data.provider.BusService;
import sg.com.telbebex.irisdroid.util.DatabaseUtil;
import sg.com.telbebex.irisdroid.util.TimeUtil;
import sg.com.telbebex.irisdroid.view.recyclerview.EmptyRecyclerView;

/**
 * Built through newInstance so that its arguments live in the fragment's Bundle, which onCreate
 * reads back. It acts as the click listener for all three tab buttons.
 */
public class BusFrequencyDayFragment extends Fragment implements View.OnClickListener {

    // UI view controller
    private ProgressBar loading_data;
    private TextView holiday_empty_text;

    // IrisAPI arguments
    private String busServiceNo;
    /**
     * Besides being sent to the API, getBusFrequencyRangeDetailByLTAData parses this with
     * Integer.parseInt, so that path needs a numeric string.
     */
    private String busServiceDirection;
    private String busStopNo;
    /**
     * When true, only the timetable tab is shown and only the timetable request is made; when
     * false, the bar and range tabs are shown instead.
     */
    private boolean showOTA;
    /**
     * Keeps the label exactly as passed in, because callGenerateBusFrequencyByDay compares it
     * against each record's own day type string.
     */
    private String dayType = "";
    /**
     * Derived from dayType in onCreate. It stays empty when the label matches none of the known
     * spellings, and the empty value is then sent as is to the timetable requests.
     */
    private String dayTypeCode = "";

    // Tab changer button
    private Button frequencyBar;
    private Button frequencyRange;
    private Button frequencyTimetable;

    /**
     * Holds both the frequency bar and the first and last bus labels, so the timetable mode also
     * makes it visible around the list.
     */
    private LinearLayout frequencyBarLayout;
    private ScrollView frequencyRangeLayout;

    /**
     * Filled by callFrequencyRange, or by getBusFrequencyRangeDetailByLTAData, in the order AM,
     * OP, PM, NT.
     */
    private TextView titleRangeAMInfo, titleRangeOPInfo, titleRangePMInfo, titleRangeNTInfo;
    /**
     * Tapping these labels scrolls to the start or the end of whichever view is showing; the
     * handlers are attached by setInformation or setInformationTimeTable.
     */
    private TextView firstTimetableBusText, lastTimetableBusText;
    /**
     * Its empty view is set to holiday_empty_text whenever a reply has no usable data.
     */
    private EmptyRecyclerView recylerViewGradientBarTimetable;

    private ScrollView frequentBarScrollView;
    LinearLayout linearLayoutFrequencyBar, linearLayoutFrequencyBarContent;
    /**
     * Background colours for band values 1 to 4 in drawFrequencyBar; any other band value gets
     * FREQ_COLOR_DEFAULT.
     */
    final String FREQ_COLOR_1 = "#f68c47";
    final String FREQ_COLOR_2 = "#ffd400";
    final String FREQ_COLOR_3 = "#bd73b0";
    final String FREQ_COLOR_4 = "#94d6da";
    final String FREQ_COLOR_DEFAULT = "#E8E8E8";

    Date firstBusTime;
    Date lastBusTime;

    // Wrapper view
    View view;

    public final String TAG = "BusFrequencyDayFragment";

    /**
     * Replaced wholesale by the callFrequencyColorBand reply. The list's first start and last end
     * give the first and last bus times.
     */
    List<FrequencyColorBand> colorBandList = new ArrayList<>();

    // Timetable adapter
    public BusFrequencyTimeableAdapter adapterTimetable;

    /**
     * The Bundle keys must match the ones read in onCreate, or the fields stay at their defaults.
     */
    public static BusFrequencyDayFragment newInstance(String busServiceNo, String busServiceDirection, String busStopNo, boolean showOTA, String dayType) {
        Bundle args = new Bundle();
        args.putString("busServiceNo", busServiceNo);
        args.putString("busServiceDirection", busServiceDirection);
        args.putString("busStopNo", busStopNo);
        args.putBoolean("showOTA", showOTA);
        args.putString("dayType", dayType);
        BusFrequencyDayFragment fragment = new BusFrequencyDayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the fragment was created without arguments, every request field keeps its default:
        // null strings, false, and an empty dayTypeCode.
        if (getArguments() != null) {
            busServiceNo = getArguments().getString("busServiceNo");
            busServiceDirection = getArguments().getString("busServiceDirection");
            busStopNo = getArguments().getString("busStopNo");
            dayType = getArguments().getString("dayType");
            // Several spellings map to one code. For example "Mon-Fri" and "Weekday" both give
            // "1", and "Sun/PH" gives "3". Friday labels get their own code "4".
            if (dayType.equals("Mon-Thu") || dayType.equals("Weekday") || dayType.equals("Mon-Fri")) {
                dayTypeCode = "1";
            } else if (dayType.equals("Saturday") || dayType.equals("Sat")) {
                dayTypeCode = "2";
            } else if (dayType.equals("Sunday") || dayType.equals("Sun/PH")) {
                dayTypeCode = "3";
            } else if (dayType.equals("Friday") || dayType.equals("Fri")) {
                dayTypeCode = "4";
            }
            // Read last, but still inside onCreate, so it is set before onCreateView branches on
            // it.
            showOTA = getArguments().getBoolean("showOTA");
        }
    }

    // business logic vars
    BusService busService;
    /**
     * Decided once in onCreateView. It chooses both the empty-state text and whether
     * callGenerateBusFrequency runs.
     */
    boolean isBySBST = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The same layout serves both modes; the branches below only toggle which tabs and panels
        // are visible.
        view = inflater.inflate(R.layout.fragment_bus_frequency, container, false);

        // Progress bar and No Data Layout
        loading_data = view.findViewById(R.id.loading_data);
        holiday_empty_text = view.findViewById(R.id.empty_text);
        holiday_empty_text.setVisibility(View.GONE);

        // Tab View layout
        frequencyBar = view.findViewById(R.id.frequency_bar_button);
        frequencyRange = view.findViewById(R.id.frequency_range_button);
        frequencyTimetable = view.findViewById(R.id.frequency_timetable_button);

        // Initialize view scroll
        frequentBarScrollView = view.findViewById(R.id.frequent_bar_scroll_view);

        linearLayoutFrequencyBar = view.findViewById(R.id.linear_layout_frequent_bar);
        linearLayoutFrequencyBarContent = view.findViewById(R.id.linear_layout_frequent_bar_content);
        // The local service record is needed before the branch below, because its operator picks
        // the not-operating message.
        busService = DatabaseUtil.getSingleBusServiceRecordByServiceNoDatabase(getActivity(), busServiceNo, "");

        // String.valueOf turns a null operator into the text "null", so a missing operator falls
        // into the non-SBST branch rather than failing here.
        if (String.valueOf(busService.getOperator()).toUpperCase().equals("SBST")) {
            holiday_empty_text.setText(R.string.bus_frequency_not_operating);
            isBySBST = true;
        } else {
            holiday_empty_text.setText(R.string.bus_frequency_not_operating_non_sbst);
            isBySBST = false;
        }


        // Frequency Range view
        frequencyRangeLayout = view.findViewById(R.id.frequency_range_tab);
        titleRangeAMInfo = view.findViewById(R.id.frequent_am_bus);
        titleRangeOPInfo = view.findViewById(R.id.frequent_op_bus);
        titleRangePMInfo = view.findViewById(R.id.frequent_pm_bus);
        titleRangeNTInfo = view.findViewById(R.id.frequent_nt_bus);

        // Tab frequent bar layout
        frequencyBarLayout = view.findViewById(R.id.frequency_bar);
        firstTimetableBusText = view.findViewById(R.id.first_bus_text);
        lastTimetableBusText = view.findViewById(R.id.last_bus_text);


        // Timetable layout
        recylerViewGradientBarTimetable = view.findViewById(R.id.timetable);

        // initialize tab to default
        frequencyBar.setSelected(true);
        frequencyBar.setTextColor(ContextCompat.getColor(getActivity(), R.color.bus_frequent_tab_layout_background));

        // Both timetable mode and bar mode leave frequencyBar selected and coloured from above;
        // this branch then hides it and selects the timetable button instead.
        if (showOTA) {
            frequencyTimetable.setSelected(true);
            frequencyTimetable.setTextColor(ContextCompat.getColor(getActivity(), R.color.bus_frequent_tab_layout_background));

            // Show the button
            frequencyTimetable.setVisibility(View.VISIBLE);

            // Wireup click listener
            frequencyTimetable.setOnClickListener(this);

            // Hide tabs
            frequencyRange.setVisibility(View.GONE);
            frequencyBar.setVisibility(View.GONE);
            linearLayoutFrequencyBar.setVisibility(View.GONE);
            // This is the only request in timetable mode, and its callback hides the loading
            // spinner.
            callTimetableBar();
        } else {

            // Hide timetable button
            frequencyTimetable.setVisibility(View.GONE);

            frequencyRange.setVisibility(View.VISIBLE);
            frequencyBar.setVisibility(View.VISIBLE);

            // Wireup click listener
            frequencyBar.setOnClickListener(this);
            frequencyRange.setOnClickListener(this);

            // Get the information from IrisAPI
            callFrequencyColorBand();

            // For SBST services the range texts come only from callGenerateBusFrequencyByDay.
            // Other operators also get callGenerateBusFrequency, which can overwrite both the
            // range texts and the first and last bus labels.
            if (!isBySBST) {
                // call this api for frequent range info.
                callGenerateBusFrequency();
            }

            // Started last, but reply order depends on the network, so any of these three requests
            // may finish first.
            callGenerateBusFrequencyByDay();
        }

        return view;
    }


    @Override
    public void onClick(View v) {
        // Switches tabs by changing selection state, text colour and panel visibility together.
        // The views are matched by id, so a button whose id is not listed does nothing.
        switch (v.getId()) {
            case R.id.frequency_bar_button:
                frequencyBar.setSelected(true);
                frequencyRange.setSelected(false);
                frequencyTimetable.setSelected(false);

                frequencyBar.setTextColor(ContextCompat.getColor(getActivity(), R.color.bus_frequent_tab_layout_background));
                frequencyRange.setTextColor(ContextCompat.getColor(getActivity(), R.color.bus__frequent_text_color));
                frequencyTimetable.setTextColor(ContextCompat.getColor(getActivity(), R.color.bus__frequent_text_color));

                // The bar tab hides both the range panel and the timetable list.
                frequencyBarLayout.setVisibility(View.VISIBLE);
                frequencyRangeLayout.setVisibility(View.GONE);
                recylerViewGradientBarTimetable.setVisibility(View.GONE);
                break;

            case R.id.frequency_range_button:
                frequencyRange.setSelected(true);
                frequencyBar.setSelected(false);
                frequencyTimetable.setSelected(false);

                frequencyRange.setTextColor(ContextCompat.getColor(getActivity(), R.color.bus_frequent_tab_layout_background));
                frequencyBar.setTextColor(ContextCompat.getColor(getActivity(), R.color.bus__frequent_text_color));
                frequencyTimetable.setTextColor(ContextCompat.getColor(getActivity(), R.color.bus__frequent_text_color));

                // Only the range panel and the bar layout are swapped here; the list's visibility
                // is left as it was.
                frequencyRangeLayout.setVisibility(View.VISIBLE);
                frequencyBarLayout.setVisibility(View.GONE);
                break;

            case R.id.frequency_timetable_button:
                frequencyTimetable.setSelected(true);
                frequencyBar.setSelected(false);
                frequencyRange.setSelected(false);

                frequencyTimetable.setTextColor(ContextCompat.getColor(getActivity(), R.color.bus_frequent_tab_layout_background));
                frequencyBar.setTextColor(ContextCompat.getColor(getActivity(), R.color.bus__frequent_text_color));
                frequencyRange.setTextColor(ContextCompat.getColor(getActivity(), R.color.bus__frequent_text_color));

                // The timetable list sits inside frequencyBarLayout, so that layout must be
                // visible for the list to show.
                frequencyRangeLayout.setVisibility(View.GONE);
                frequencyBarLayout.setVisibility(View.VISIBLE);
                recylerViewGradientBarTimetable.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void callGenerateBusFrequency() {
        // Used only for non-SBST services. It reads the first and last bus times for the current
        // day type, plus the headway ranges, from the first record in the reply.
        IrisAPI.generateBusFrequencyTask(getActivity(), busServiceNo, busServiceDirection, (result, volleyCallback) -> {

            BusFrequencyParserHandler busFrequencyParserHandler = (BusFrequencyParserHandler) result;

            if (busFrequencyParserHandler != null && !busFrequencyParserHandler.isError()) {
                ArrayList<BusFrequency> busFrequencyList = busFrequencyParserHandler.getBusFrequencyList();

                if (busFrequencyList.size() > 0) {

                    // Only the first record is used; any further records in the reply are ignored.
                    BusFrequency busFrequency = busFrequencyList.get(0);

                    // The API times are parsed as 24-hour "HH:mm" and shown as "h.mma". For
                    // example "17:05" becomes "5.05PM" in an English locale.
                    SimpleDateFormat inputParser = new SimpleDateFormat("HH:mm");

                    String stringFirstBus = "";
                    String stringLastBus = "";

                    // Code "4" (Friday) and any unmatched code, including the empty one, both fall
                    // back to the weekday times, because the record has no separate Friday fields.
                    switch (dayTypeCode) {
                        case "1":
                            stringFirstBus = busFrequency.getWeekdayFirst();
                            stringLastBus = busFrequency.getWeekdayLast();
                            break;
                        case "2":
                            stringFirstBus = busFrequency.getSaturdayFirst();
                            stringLastBus = busFrequency.getSaturdayLast();
                            break;
                        case "3":
                            stringFirstBus = busFrequency.getSundayFirst();
                            stringLastBus = busFrequency.getSundayLast();
                            break;
                        case "4":
                            stringFirstBus = busFrequency.getWeekdayFirst();
                            stringLastBus = busFrequency.getWeekdayLast();
                            break;
                        default:
                            stringFirstBus = busFrequency.getWeekdayFirst();
                            stringLastBus = busFrequency.getWeekdayLast();
                            break;
                    }

                    // If the first time parses but the last does not, the first label is already
                    // formatted while the last keeps the raw API text. If the first fails, neither
                    // is formatted.
                    try {
                        Date firstTime = inputParser.parse(stringFirstBus);
                        stringFirstBus = "FIRST BUS " + parseDateToString(firstTime, "h.mma");

                        Date lastTime = inputParser.parse(stringLastBus);
                        stringLastBus = "LAST BUS " + parseDateToString(lastTime, "h.mma");

                    } catch (ParseException pe) {
                        System.out.println("An error occurred in callGenerateBusFrequency");
                    }
                    // Runs even after a parse failure, so the labels then show the unformatted
                    // strings without the "FIRST BUS" prefix.
                    setInformation(stringFirstBus, stringLastBus);
                    callFrequencyRange(busFrequency);
                }
            }
        });

    }


    private void callGenerateBusFrequencyByDay() {
        // Fetches headway records for every day type, then keeps only those whose day type string
        // equals this fragment's dayType label.
        IrisAPI.generateBusFrequencyTaskByDay(getActivity(), busServiceNo, busServiceDirection, (result, volleyCallback) -> {

            BusFrequencyByDayParserHandler busFrequencyByDayParserHandler = (BusFrequencyByDayParserHandler) result;

            if (busFrequencyByDayParserHandler != null && !busFrequencyByDayParserHandler.isError()) {

                ArrayList<BusFrequency> busFrequencyArrayList = busFrequencyByDayParserHandler.getBusHeadwayList();

                if (busFrequencyArrayList.size() > 0) {

                    for (int i = 0; i < busFrequencyArrayList.size(); i++) {

                        BusFrequency busFrequency = busFrequencyArrayList.get(i);

                        // If several records match, each one overwrites the range texts, so the
                        // last match in the list is what stays on screen.
                        if (dayType.equals(busFrequency.getDayType())) {

                            callFrequencyRange(busFrequency);

                        }
                    }

                }
            }


        });
    }


    private void callFrequencyColorBand() {

        // The "frequency" request returns time bands for this stop and day code. These drive both
        // the bar drawing and the first and last bus labels.
        IrisAPI.generateBusTimetableTask("frequency", busServiceNo, busServiceDirection, busStopNo, dayTypeCode, (result, volleyCallback) -> {
            // A reply that comes after the user has left the screen is dropped.
            if (!isAdded()) {
                return;
            }
            BusTimetableParserHandler handler = ((BusTimetableParserHandler) result);
            if (!handler.isError()) {

                // The handler's list is kept in the field, and the same list is passed to
                // drawFrequencyBar below.
                colorBandList = handler.getColorBandList();

                if (colorBandList.size() > 0) {
                    // The first bus is the start of the first band and the last bus is the end of
                    // the final band. This assumes the bands arrive in time order.
                    String startTime = "FIRST BUS " + parseDateToString(colorBandList.get(0).getStartDate(), "h.mma");
                    String endTime = "LAST BUS " + parseDateToString(colorBandList.get(colorBandList.size() - 1).getEndDate(), "h.mma");

                    setInformation(startTime, endTime);
                    drawFrequencyBar(handler.getColorBandList(), linearLayoutFrequencyBar, linearLayoutFrequencyBarContent);
                } else {
                    // With no bands, the spinner is hidden here because drawFrequencyBar, which
                    // hides it on success, is never reached.
                    loading_data.setVisibility(View.GONE);
                    recylerViewGradientBarTimetable.setEmptyView(holiday_empty_text);
                    holiday_empty_text.setVisibility(View.VISIBLE);
                }
            } else {
                loading_data.setVisibility(View.GONE);
                recylerViewGradientBarTimetable.setEmptyView(holiday_empty_text);
                holiday_empty_text.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Turns the four min and max pairs into display text through setFrequencyRangeText and writes
     * them to the range panel in AM, OP, PM, NT order.
     */
    private void callFrequencyRange(BusFrequency busFrequency) {

        // For example, a min of "05" and a max of "10" give "5 - 10"; "-" on either side gives
        // "N/A".
        String headwayAMValues = setFrequencyRangeText(busFrequency.getMinAM(), busFrequency.getMaxAM());
        String headwayOPValues = setFrequencyRangeText(busFrequency.getMinOP(), busFrequency.getMaxOP());
        String headwayPMValues = setFrequencyRangeText(busFrequency.getMinPM(), busFrequency.getMaxPM());
        String headwayNTValues = setFrequencyRangeText(busFrequency.getMinNT(), busFrequency.getMaxNT());

        titleRangeAMInfo.setText(headwayAMValues);
        titleRangeOPInfo.setText(headwayOPValues);
        titleRangePMInfo.setText(headwayPMValues);
        titleRangeNTInfo.setText(headwayNTValues);
    }

    /**
     * Replaced by the first timetable in the callTimetableBar reply. drawTimetableBar reads it
     * afterwards, so that call order matters.
     */
    BusTimetable busTimetable = new BusTimetable();

    private void callTimetableBar() {
        // The "timetable" request returns departure lists. Only the first timetable in the reply
        // is shown.
        IrisAPI.generateBusTimetableTask("timetable", busServiceNo, busServiceDirection, busStopNo, dayTypeCode, (handler, volleyCallback) -> {
            BusTimetableParserHandler result = ((BusTimetableParserHandler) handler);

            if (!result.isError() && !result.getBusTimetablesList().isEmpty()) {
                // Must be stored in the field before drawTimetableBar runs, because that method
                // reads the field rather than taking a parameter.
                busTimetable = result.getBusTimetablesList().get(0);

                if (!busTimetable.getDateList().isEmpty()) {

                    int endTimePos = busTimetable.getDateList().size();

                    // The first and last departures are the ends of the date list, so the list is
                    // taken to be in time order.
                    String firstTime = parseDateToString(busTimetable.getDateList().get(0), "h.mma");
                    String lastTime = parseDateToString(busTimetable.getDateList().get(endTimePos - 1), "h.mma");
                    setInformationTimeTable(firstTime, lastTime);

                    // TimeTable generation
                    drawTimetableBar();
                } else {
                    // The same "Unavailable" labels are used both for an empty departure list and
                    // for an error or empty reply.
                    firstTimetableBusText.setText("FIRST BUS Unavailable");
                    lastTimetableBusText.setText("LAST BUS Unavailable");
                    recylerViewGradientBarTimetable.setEmptyView(holiday_empty_text);
                }
            } else {
                firstTimetableBusText.setText("FIRST BUS Unavailable");
                lastTimetableBusText.setText("LAST BUS Unavailable");
                recylerViewGradientBarTimetable.setEmptyView(holiday_empty_text);
            }
            // Runs on every reply path, so the spinner never stays up in timetable mode once a
            // reply arrives.
            loading_data.setVisibility(View.GONE);
        });

    }




    /**
     * Sets the bar-mode first and last labels, attaches their scroll shortcuts, and resets the
     * panels to the bar view. Callers pass text that already carries the "FIRST BUS" and "LAST
     * BUS" prefixes.
     */
    private void setInformation(String firstTime, String lastTime) {

        System.out.println(firstTime);
        System.out.println(lastTime);
        firstTimetableBusText.setText(firstTime);
        lastTimetableBusText.setText(lastTime);

        // Initial time search
        firstTimetableBusText.setOnClickListener((View view) -> {
            // The list's adapter is only assigned in drawTimetableBar, so a non-null adapter here
            // means adapterTimetable has also been set.
            if (recylerViewGradientBarTimetable.getVisibility() == View.VISIBLE && recylerViewGradientBarTimetable.getAdapter() != null) {
                recylerViewGradientBarTimetable.smoothScrollToPosition(0);
            } else if (frequencyBarLayout.getVisibility() == View.VISIBLE) {
                frequentBarScrollView.scrollTo(0, 0);
            }

        });

        // End time search
        lastTimetableBusText.setOnClickListener((View view) -> {
            if (recylerViewGradientBarTimetable.getVisibility() == View.VISIBLE && recylerViewGradientBarTimetable.getAdapter() != null) {
                // Scrolls the list toward its final item. In bar mode it instead jumps the scroll
                // view to the bottom.
                recylerViewGradientBarTimetable.smoothScrollToPosition(adapterTimetable.getItemCount());
            } else if (frequencyBarLayout.getVisibility() == View.VISIBLE) {
                frequentBarScrollView.fullScroll(View.FOCUS_DOWN);
            }
        });

        // The range panel is hidden, and the bar tab becomes the visible panel whenever this runs
        // after a reply.
        frequencyBarLayout.setVisibility(View.VISIBLE);
        recylerViewGradientBarTimetable.setVisibility(View.VISIBLE);
        frequencyRangeLayout.setVisibility(View.GONE);
    }

    private void setInformationTimeTable(String firstTime, String lastTime) {

        // Adds the prefixes itself and lowercases the time, so "5.30AM" becomes "FIRST BUS
        // 5.30am".
        firstTime = "FIRST BUS " + firstTime.toLowerCase();
        lastTime = "LAST BUS " + lastTime.toLowerCase();

        firstTimetableBusText.setText(firstTime);
        lastTimetableBusText.setText(lastTime);

        // Initial time search
        firstTimetableBusText.setOnClickListener((View view) -> {
            if (recylerViewGradientBarTimetable.getVisibility() == View.VISIBLE && recylerViewGradientBarTimetable.getAdapter() != null) {
                recylerViewGradientBarTimetable.smoothScrollToPosition(0);
            } else if (frequencyBarLayout.getVisibility() == View.VISIBLE) {
                frequentBarScrollView.scrollTo(0, 0);
            }
        });

        // End time search
        lastTimetableBusText.setOnClickListener((View view) -> {
            if (recylerViewGradientBarTimetable.getVisibility() == View.VISIBLE && recylerViewGradientBarTimetable.getAdapter() != null) {
                recylerViewGradientBarTimetable.smoothScrollToPosition(adapterTimetable.getItemCount());
            } else if (frequencyBarLayout.getVisibility() == View.VISIBLE) {
                frequentBarScrollView.fullScroll(View.FOCUS_DOWN);
            }
        });

        frequencyRangeLayout.setVisibility(View.GONE);
        frequencyBarLayout.setVisibility(View.VISIBLE);
        recylerViewGradientBarTimetable.setVisibility(View.VISIBLE);
        // Unlike setInformation, this hides the bar's scroll view, so in timetable mode only the
        // list shows inside frequencyBarLayout.
        frequentBarScrollView.setVisibility(View.GONE);
    }

    // Time table generation
    private void drawTimetableBar() {
        // Builds one adapter row per departure, colouring each by the gap to the next departure.
        // It then scrolls to the current hour, using time fetched from the network.
        if (busTimetable.getDateList().size() > 0) {
            // DateList to display time and color band per departure

            int endTimePos = busTimetable.getDateList().size();
            // Each row is a new BusTimetable that holds one departure time, its colour band and a
            // reference to the full departure list.
            List<BusTimetable> busFrequencyTimetable = new ArrayList<>();

            for (int index = 0; index < endTimePos; index++) {
                BusTimetable busFreq = new BusTimetable();

                // Every departure except the last is compared with the next one. The last
                // departure has no successor, so it is handled in the else branch.
                if (index < endTimePos - 1) {
                    // Getting initial triggered time
                    Date startTime = busTimetable.getDateList().get(index);

                    // Next  initial time for comparison
                    Date endTime = busTimetable.getDateList().get(index + 1);

                    // Whole minutes between consecutive departures, truncated by toMinutes. For
                    // example, 07:00 to 07:08 gives 8.
                    long difference = endTime.getTime() - startTime.getTime();

                    long diffMinutes = TimeUnit.MILLISECONDS.toMinutes(difference);

                    // Get the initial actual time
                    busFreq.setTime(startTime);

                    // Wrap around midnight
                    if (diffMinutes < 0) {
                        // Example: 23:55 followed by 00:07 gives -1428 minutes, and 1440 + (-1428)
                        // = 12, which lands in band 3.
                        diffMinutes = 60 * 24 + diffMinutes;
                    }

                    // Color category section
                    if (diffMinutes <= 5) {
                        // Bands run as follows: up to 5 minutes is band 1, up to 10 is band 2, up
                        // to 15 is band 3, and anything over 15 is band 4.
                        busFreq.setColorBand(1);
                    } else if (diffMinutes <= 10) {
                        busFreq.setColorBand(2);
                    } else if (diffMinutes <= 15) {
                        busFreq.setColorBand(3);
                    } else if (diffMinutes > 15) {
                        busFreq.setColorBand(4);
                    }

                    // Assign master bus time for reference;
                    busFreq.setDateList(busTimetable.getDateList());

                    // Adding to the list
                    busFrequencyTimetable.add(busFreq);

                } else {
                    // Last index, to add up last time for end range search

                    if (busFrequencyTimetable.size() != 0) {
                        // The last departure reuses the colour band of the row before it, because
                        // it has no following gap of its own.
                        int size = busFrequencyTimetable.size() - 1;
                        BusTimetable bus = busFrequencyTimetable.get(size);
                        busFreq.setColorBand(bus.getColorBand());
                        busFreq.setDateList(bus.getDateList());
                        busFreq.setTime(busTimetable.getDateList().get(index));
                        busFrequencyTimetable.add(busFreq);
                    } else {
                        // This is reached only when the list holds exactly one departure. No rows
                        // are built, and the adapter below is set with an empty list.
                        holiday_empty_text.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Assign to global variable
            adapterTimetable = new BusFrequencyTimeableAdapter(getActivity(), busFrequencyTimetable);

            // Register adapter
            recylerViewGradientBarTimetable.setAdapter(adapterTimetable);

            // Created before the network-time request so the callback can capture it. It is
            // attached to the list at the end of this branch.
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

            // Scroll to the first departure in the current hour
            final BusTimetable finalBusTimetable = busTimetable;

            // Getting datetime from external sources instead of the local device
            TimeUtil.getCurrentNetworkTime(new VolleyCallback() {

                @Override
                public void onParsingCompleted(Object object) {
                    // The callback receives the time as epoch milliseconds.
                    long currentServerTime = (long) object;

                    Date datesCurrent = new Date(currentServerTime);

                    // Both this hour and each departure's hour are formatted with the device's
                    // default time zone, so they are compared on the same clock.
                    String hourLocalTime = parseDateToString(datesCurrent, "HH");

                    String hourCompare = "";

                    for (int index = 0; index < finalBusTimetable.getDateList().size(); index++) {
                        Date datesIndex = finalBusTimetable.getDateList().get(index);
                        String hours = parseDateToString(datesIndex, "HH");

                        // The first departure in the current hour triggers the scroll. At the next
                        // index hourCompare already equals the current hour, so the loop breaks
                        // and later departures are never checked.
                        if (hourLocalTime.equals(hours) && hourCompare.isEmpty()) {

                            // The offset is half the width minus half the height. For example, a
                            // 1080 by 1500 view gives 540 - 750 = -210.
                            int recyclerViewPositionHeight = recylerViewGradientBarTimetable.getWidth() / 2 - recylerViewGradientBarTimetable.getHeight() / 2;
                            layoutManager.scrollToPositionWithOffset(index, recyclerViewPositionHeight);
                            hourCompare = hours;
                        } else {
                            // Before a match, hourCompare is empty and never equals the hour, so
                            // the loop keeps searching. If no departure falls in the current hour,
                            // no scroll happens.
                            if (hourLocalTime.equals(hourCompare)) {
                                break;
                            }
                        }
                    }
                }

                @Override
                public void onError(String message) {
                    Log.e(TAG, "onError: " + message);
                }
            });

            // Attached after the adapter, so the list is not laid out without a layout manager.
            recylerViewGradientBarTimetable.setLayoutManager(layoutManager);

        } else {

            // Reached only when busTimetable has no departures.
            recylerViewGradientBarTimetable.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the minutes between two clock times given as hour and minute, treating a next hour
     * of 0 as after midnight.
     */
    private static int timeFrequencyRange(int hourStart, int minuteStart, int hourNext, int minuteNext) {
        int localFrequencyRange = 0;
        // Same hour: for example, 6:10 to 6:25 gives 25 - 10 = 15.
        if (hourStart == hourNext) {
            localFrequencyRange = minuteNext - minuteStart;
        } else if (hourNext == 0) {
            // Past midnight: for example, 23:50 to 0:05 gives (23 - 23 + 1) * 60 + 5 - 50 = 15.
            localFrequencyRange = ((23 - hourStart) + 1) * 60 + minuteNext - minuteStart;
        } else {
            // Different hours: for example, 6:50 to 7:05 gives 1 * 60 + 5 - 50 = 15.
            localFrequencyRange = ((hourNext - hourStart)) * 60 + minuteNext - minuteStart;
        }
        return localFrequencyRange;
    }


    /**
     * Returns {min, max} of the gaps between consecutive times in dateList. With fewer than two
     * times both stay 0.
     */
    private static int[] sortFrequencyRange(List<Date> dateList) {

        int minFrequencyRange = 0;
        int maxFrequencyRange = 0;

        for (int index = 0; index < dateList.size(); index++) {

            // Start time
            int hourStart = Integer.parseInt(parseDateToString(dateList.get(index), "H"));
            int minuteStart = Integer.parseInt(parseDateToString(dateList.get(index), "m"));

            int indexNext = index + 1;

            // Only compare when a next entry exists
            if (indexNext < dateList.size()) {

                // Time of the next bus
                int hourNext = Integer.parseInt(parseDateToString(dateList.get(indexNext), "H"));
                int minuteEnd = Integer.parseInt(parseDateToString(dateList.get(indexNext), "m"));

                int localFrequencyRange = timeFrequencyRange(hourStart, minuteStart, hourNext, minuteEnd);

                // The first gap seeds both bounds. While both are still 0, any later gap re-seeds
                // them the same way.
                if (minFrequencyRange == 0 && maxFrequencyRange == 0) {
                    minFrequencyRange = localFrequencyRange;
                    maxFrequencyRange = localFrequencyRange;
                } else {
                    // Only positive gaps can lower the minimum. A gap that lowers the minimum is
                    // not also compared against the maximum, because of the else-if.
                    if (localFrequencyRange < minFrequencyRange && localFrequencyRange > 0) {

                        minFrequencyRange = localFrequencyRange;

                    } else if (localFrequencyRange > maxFrequencyRange) {

                        maxFrequencyRange = localFrequencyRange;

                    }
                }
            }
        }

        return new int[]{minFrequencyRange, maxFrequencyRange};
    }

    // formatting string to Date
    private Date parseStringToDate(String date, String format) {
        // Returns the epoch Date(0) instead of throwing when the text does not match the pattern.
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(format);
            Date simpleDate = formatter.parse(date);
            return simpleDate;
        } catch (ParseException pe) {
            return new Date(0);
        }
    }

    // formatting Date to String
    private static String parseDateToString(Date date, String format) {
        // A new formatter is made on each call, using the device's default locale and time zone,
        // so AM and PM markers follow the locale.
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        String simpleDate = formatter.format(date);
        return simpleDate;
    }

    /**
     * Turns a min and max pair of headway strings into range text: "N/A" when either is missing, a
     * single number when both are equal, otherwise "min - max".
     */
    private String setFrequencyRangeText(String nullMin, String nullMax) {
        String data;
        // Empty, "-" and "0" on either side all count as no data.
        if (nullMin.equals("") || nullMax.equals("") || nullMin.equals("-") || nullMax.equals("-") || nullMin.equals("0") || nullMax.equals("0")) {
            data = "N/A";

        } else if (nullMin.equals(nullMax)) {
            // Leading zeros are stripped, so "08" and "08" give "8".
            data = nullMin.replaceAll("^0+", "");
        } else {
            data = nullMin.replaceAll("^0+", "") + " - " + nullMax.replaceAll("^0+", "");
        }
        return data;
    }


    /**
     * Draws one coloured strip per band, one display pixel per minute times the density, into the
     * first layout. It draws hour markers into the second layout and hides the spinner when done.
     * bandList must not be empty, because element 0 is read after the loop.
     */
    void drawFrequencyBar(List<FrequencyColorBand> bandList, LinearLayout linearLayoutFrequencyBar, LinearLayout linearLayoutFrequencyBarText) {

        // Both layouts are cleared first, so a repeated reply redraws the bar instead of appending
        // to it.
        linearLayoutFrequencyBar.removeAllViews();
        linearLayoutFrequencyBarText.removeAllViews();

        // scale converts dp to pixels. For example, 30 minutes at density 2.0 gives a 60 px strip.
        float scale = getContext().getResources().getDisplayMetrics().density;
        RelativeLayout dummy = (RelativeLayout) getLayoutInflater().inflate(R.layout.view_item_bus_frequency_bar, null);
        ImageView dummyIndicator = dummy.findViewById(R.id.bus_frequent_time_indicator);

        // The marker's height is read from a throwaway inflated item and converted back to dp, so
        // the padding below follows the layout resource.
        float indicatorHeight = dummyIndicator.getLayoutParams().height / scale;

         for(int i = 0; i < bandList.size(); i++){
            int calcHeight = 0;

            FrequencyColorBand freqColor = bandList.get(i);

            Date startTime = freqColor.getStartDate();
            Date endTime = freqColor.getEndDate();
            int frequency = freqColor.getColor();

            // A band that ends before it starts gives a negative duration here, and therefore a
            // negative height.
            long difference = endTime.getTime() - startTime.getTime();

            long diffMinutes = TimeUnit.MILLISECONDS.toMinutes(difference);

            calcHeight = Math.round((int)diffMinutes * scale);

            /*
             * Extra height for the time indicator:
             * .. single band => full indicator height
             * .. first or last band => half indicator height
             * .. middle bands => none
             */

            if(bandList.size() == 1){
                // only has single data set
                calcHeight = (int)(calcHeight + indicatorHeight * scale);
            } else if(i == 0 || i == bandList.size() - 1){
                // first layer & last layer
                calcHeight = (int)(calcHeight +  ((indicatorHeight / 2) * scale));
            }

            ImageView color = new ImageView(getActivity());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, calcHeight);

            color.setLayoutParams(layoutParams);


            // The band value from the API picks one of the four colour constants; any other value
            // falls to the default grey.
            switch (frequency){
                case 1:
                    color.setBackgroundColor(Color.parseColor(FREQ_COLOR_1));
                    break;
                case 2:
                    color.setBackgroundColor(Color.parseColor(FREQ_COLOR_2));
                    break;
                case 3:
                    color.setBackgroundColor(Color.parseColor(FREQ_COLOR_3));
                    break;
                case 4:
                    color.setBackgroundColor(Color.parseColor(FREQ_COLOR_4));
                    break;
                default:
                    color.setBackgroundColor(Color.parseColor(FREQ_COLOR_DEFAULT));
                    break;
            }
            linearLayoutFrequencyBar.addView(color);
        }

        // Minutes until the next full hour
        int initDate = nextHour(bandList.get(0).getStartDate());

        // Time alignment
        int heightIterator = Math.round((initDate - indicatorHeight / 2) * scale);
        Date initialTime = bandList.get(0).getStartDate();
        Date finalTime = bandList.get(bandList.size()-1).getEndDate();

        // Total time period in minutes, end past midnight counts as next day
        long totalDifference = (finalTime.before(initialTime) ? DateUtils.addDays(finalTime, 1) : finalTime).getTime() - initialTime.getTime();
        // When the end time is earlier than the start, a day is added first. For example, 23:00 to
        // 00:30 gives 90 minutes rather than -1350.
        int totalLength = (int) TimeUnit.MINUTES.convert(totalDifference, TimeUnit.MILLISECONDS);

        // Steps through every minute from the first band's start. A marker is inflated only where
        // the minute is 0, meaning on the hour.
        for(int i=0; i < totalLength; ++i){
            Date currentDate = datePlus(bandList.get(0).getStartDate(),i);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(currentDate);

            // Vertical bar
            int currentMinute = calendar.get(Calendar.MINUTE);
            // heightIterator is the top margin of the next marker. For the first marker it is the
            // minutes to the next hour, less half the marker height, in pixels.
            if(currentMinute == 0){

                // Hour data
                RelativeLayout t  = (RelativeLayout)getLayoutInflater().inflate(R.layout.view_item_bus_frequency_bar, null);
                LinearLayout.LayoutParams guideLineLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                TextView textTime = t.findViewById(R.id.text_grad);
                ImageView frequentIndicator = t.findViewById(R.id.bus_frequent_time_indicator);

                // Aligning time stamp
                guideLineLayout.setMargins(0, heightIterator, 0, 0);
                t.setLayoutParams(guideLineLayout);

                t.requestLayout();

                // Identify hour scheme
                int currentHour = calendar.get(Calendar.HOUR);
                String stringTime = "";

                float px = getResources().getDisplayMetrics().density;

                // Calendar.HOUR is on a 12-hour clock, so noon and midnight read 0 and count as
                // even. Even hours show a text label. Odd hours, and an even hour reached at
                // exactly i == 13, get the unlabelled full indicator.
                if (currentHour % 2 == 0 && i > 13){
                    stringTime = parseDateToString(currentDate, "h:mma").toLowerCase().replace(".", "");
                    frequentIndicator.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.bus_frequency_rounded_indicator));
                    textTime.setText(stringTime);
                    frequentIndicator.setPadding((int)(1 * px), 0, 0, 0);

                } else if(currentHour % 2 == 0 && i < 13){
                    stringTime = parseDateToString(currentDate, "h:mma").toLowerCase().replace(".", "");
                    frequentIndicator.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.bus_frequency_rounded_indicator));
                    textTime.setText(stringTime);
                    frequentIndicator.setPadding((int)(1 * px), 0, 0, 0);

                } else {
                    // Do not show time data in odd scheme
                    frequentIndicator.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.bus_frequency_full_rounded_indicator));
                    // The unlabelled indicator is forced to 11 dp wide with extra left padding,
                    // instead of carrying text.
                    frequentIndicator.getLayoutParams().width = (int)(11 * px);
                    frequentIndicator.setPadding((int)(5 * px), 0, 0, 0);
                }

                linearLayoutFrequencyBarText.addView(t);

                // Spacing between hour markers
                int x = 38;

                // After the first marker, every later marker gets a fixed 38 dp top margin. For
                // example, at density 2.0 that is 76 px.
                if (heightIterator != Math.round(x* scale)) {
                    heightIterator = Math.round(x* scale);
                }

            }
        }

        // On success the spinner is hidden only here, after the bar has been drawn.
        loading_data.setVisibility(View.GONE);
    }

    /**
     * Uses commons-lang DateUtils, which returns a new Date and leaves the input unchanged.
     */
    private Date datePlus(Date date,int minuteToAdd){
        return DateUtils.addMinutes(date, minuteToAdd);
    }

    /**
     * Returns the minutes left until the next full hour in the default time zone. For example,
     * 6:15 gives 45.
     */
    private int nextHour(Date date){

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int minutes = calendar.get(Calendar.MINUTE);

        // Exactly on the hour gives 0 rather than 60, so the first marker is placed at the very
        // top of the bar.
        if(minutes == 0) return 0;

        return 60 - minutes;

    }


    /*
      Reads the frequency ranges from LTA DataMall data.
     */
    private void getBusFrequencyRangeDetailByLTAData() {
        // Reads headway text for this service and direction from the LTA DataMall reply. Only the
        // first matching route entry is used.
        LTADatamallAPI.retreiveBusFrequencyRangeDetailFromLTA(getContext(), new VolleyCallback() {
            @Override
            public void onParsingCompleted(Object value) {
                // The reply is a Gson tree, so the "value" entry is an ArrayList of LinkedTreeMap
                // rows.
                LinkedTreeMap data = (LinkedTreeMap) value;
                if (data != null) {
                    try {
                        if (data.get("value") != null) {
                            ArrayList listBusRouteDetails = (ArrayList) data.get("value");
                            String am_peak_freq = "", am_offpeak_freq = "", pm_peak_freq = "", pm_offpeak_freq = "";
                            for (int i = 0; i < listBusRouteDetails.size(); i++) {
                                LinkedTreeMap busRouteDetails = (LinkedTreeMap) listBusRouteDetails.get(i);
                                // Gson reads JSON numbers as Double, so Direction is cast to
                                // double and rounded. For example, 1.0 becomes 1 and is compared
                                // with the parsed busServiceDirection.
                                if (busRouteDetails.get("ServiceNo").toString().equals(busServiceNo) && (int) Math.round((double) busRouteDetails.get("Direction")) == Integer.parseInt(busServiceDirection)) {

                                    // If any field is missing, the toString call throws, and the
                                    // fields not yet read keep their empty starting values. Those
                                    // empty values become "N/A" below.
                                    try {
                                        am_peak_freq = busRouteDetails.get("AM_Peak_Freq").toString();
                                        am_offpeak_freq = busRouteDetails.get("AM_Offpeak_Freq").toString();
                                        pm_peak_freq = busRouteDetails.get("PM_Peak_Freq").toString();
                                        pm_offpeak_freq = busRouteDetails.get("PM_Offpeak_Freq").toString();
                                    } catch (NullPointerException npe) {
                                        System.out.println("A NullPointerException error occurred in getBusFrequencyRangeDetailByLTAData");
                                    }

                                    // "-" and empty text both show as "N/A". Any other value is
                                    // shown as the API sent it, without trimming zeros.
                                    if (am_peak_freq.equals("-") || am_peak_freq.equals("")) {
                                        am_peak_freq = "N/A";
                                    }
                                    if (am_offpeak_freq.equals("-") || am_offpeak_freq.equals("")) {
                                        am_offpeak_freq = "N/A";
                                    }
                                    if (pm_peak_freq.equals("-") || pm_peak_freq.equals("")) {
                                        pm_peak_freq = "N/A";
                                    }
                                    if (pm_offpeak_freq.equals("-") || pm_offpeak_freq.equals("")) {
                                        pm_offpeak_freq = "N/A";
                                    }

                                    // The four LTA fields map onto the AM, OP, PM and NT texts in
                                    // that order, so AM off-peak fills the OP slot and PM off-peak
                                    // fills the NT slot.
                                    titleRangeAMInfo.setText(am_peak_freq);
                                    titleRangeOPInfo.setText(am_offpeak_freq);
                                    titleRangePMInfo.setText(pm_peak_freq);
                                    titleRangeNTInfo.setText(pm_offpeak_freq);

                                    // Stops at the first row matching both service number and
                                    // direction.
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any failure while reading the reply, such as a wrong cast or a
                        // non-numeric direction, is only logged, and the range texts keep their
                        // earlier values.
                        e.printStackTrace();
                        System.out.println("An error occurred in getBusFrequencyRangeDetailByLTAData");
                    }
                }
            }

            @Override
            public void onError(String error) {
                System.out.println(error);
            }
        });
    }

}
