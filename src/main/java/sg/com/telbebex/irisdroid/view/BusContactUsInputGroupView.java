/*
 * Builds a compound bus report form inside a LinearLayout. Typing or picking a bus service fills a
 * direction dropdown from the local database. Choosing a direction fetches that route's stops
 * remotely into a boarding dropdown, and a boarding choice narrows the alighting dropdown to the
 * stops after it. A separate prefix dropdown, loaded remotely at construction, and a number field
 * together make up a registration number that a second remote call checks. Listeners overwrite or
 * reset shared selection fields that the validators read, and a host listener is asked to hide the
 * keyboard, show loading or error dialogs, and is told when all required fields are valid.
 */
package sg.com.telbebex.irisdroid.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang.StringUtils;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.adapter.AnyDropdownAdapterMaster;
import sg.com.telbebex.irisdroid.adapter.BusDirectionDropdownAdapter;
import sg.com.telbebex.irisdroid.adapter.BusServiceAutoCompleteAdapterItems;
import sg.com.telbebex.irisdroid.adapter.BusStopDropdownAdapter;
import sg.com.telbebex.irisdroid.adapter.PrefixBusRegDropdownAdapterItems;
import sg.com.telbebex.irisdroid.data.api.IrisAPI;
import sg.com.telbebex.irisdroid.data.handler.XMLParserHandlerListener;
import sg.com.telbebex.irisdroid.data.handler.sax.BusPrefixesHandler;
import sg.com.telbebex.irisdroid.data.handler.sax.BusStopParserHandler;
import sg.com.telbebex.irisdroid.data.handler.sax.ValidateBRNHandler;
import sg.com.telbebex.irisdroid.data.provider.BusService;
import sg.com.telbebex.irisdroid.data.provider.BusStop;
import sg.com.telbebex.irisdroid.util.DatabaseUtil;
import sg.com.telbebex.irisdroid.util.DateUtil;
import sg.com.telbebex.irisdroid.util.DialogUtil;
import sg.com.telbebex.irisdroid.util.DialogWithTitle;
import sg.com.telbebex.irisdroid.util.ViewUtil;

public class BusContactUsInputGroupView extends LinearLayout {

    private static final String EMPTY_TEXT = "";
    private AutoCompleteTextView busServiceAutoComplete;
    private TextView busServiceErrorTextView;
    private Spinner directionDropdown;
    private LinearLayout directionDropdownLayout;
    private TextView directionErrorTextView;
    private Button boardingTimePickButton;
    private TextView busBoardingTimeErrorTextView;
    private LinearLayout busBoardingTimeLayout;
    private Spinner prefixBusRegDropdown;
    private LinearLayout prefixBusRegDropdownLayout;
    private TextView prefixErrorTextView;
    private Spinner busStopNoDropdown;
    private LinearLayout busStopNoDropdownLayout;
    private TextView busStopNoErrorTextView;
    private Spinner busAlightingStopNoDropdown;
    private LinearLayout busAlightingStopNoDropdownLayout;
    private TextView busAlightingStopErrorTextView;
    private LinearLayout busAlightingStopNoLayout;
    private TextView alightingBusStopRequiredMark;

    /**
     * True while a preselection from setInitialValue is pending. It stops the service and
     * direction listeners from clearing the boarding stop, so the stored stop can be selected once
     * the stop list arrives.
     */
    private Boolean setInitialBusStopValue = false;
    private LinearLayout busStopNoLayout;
    private EditText busRegNumberValue;
    private TextView busRegNumberErrorTextView;
    private int selectedYear;
    private int selectedMonthOfYear;
    private int selectedDayOfMonth;
    /**
     * Last time picked in the dialog. A zero hour or minute makes showTime fall back to the
     * current clock for that part.
     */
    private int selectedHour;
    private int selectedMinute;
    private boolean hasSelectedDate = false;
    private boolean hasSelectedTime = false;
    /**
     * Set to a 24-hour "HH:mm:ss" string after a pick, and to empty by resetValues.
     */
    private String boardingTimeValue;
    private LinearLayout busServiceLayout;
    private LinearLayout directionLayout;

    private ArrayList<String> prefixesBusRegList = new ArrayList<>();
    private PrefixBusRegDropdownAdapterItems prefixBusRegAdapter;
    private BusDirectionDropdownAdapter directionAdapter;
    private BusStopDropdownAdapter busStopDropdownAdapter;

    private BusStopDropdownAdapter busAlightingStopDropdownAdapter;
    /**
     * Full stop list from the latest fetch. The boarding adapter shows all but its last entry, and
     * the alighting list is sliced from it by position.
     */
    private ArrayList<BusStop> busStopArrayTemp;
    private DialogWithTitle dialog;
    private Drawable dateTimePickButtonDrawable;

    private Context context;
    private Dialog dialogLoading;
    /**
     * Result of the latest remote registration check. It is cleared whenever the number text
     * changes or a different prefix is picked.
     */
    private Boolean isBRNValidFromAPI = false;
    /**
     * When true, the direction and boarding stop sections are hidden and validateInputFields skips
     * both checks.
     */
    private boolean removeDirectionAndBusStop;

    private BusServiceInputGroupEventListener inputGroupEventListener;

    /**
     * Starts as an empty string in initView; empty means no prefix has been picked.
     */
    private String prefixBusRegSelected;
    /**
     * The listeners replace these with copies on each selection, and the reset helpers replace
     * them with fresh instances.
     */
    private BusService selectedBuService;
    private BusStop selectedBusStop;
    private BusStop selectedBusAlightingStop;

    /**
     * Set by the host. The alighting stop can only pass validation while this is non-null.
     */
    private String locationOfIncident;

    /**
     * Unlike the other two constructors, this one does not call initView, so no child views are
     * inflated or bound.
     */
    public BusContactUsInputGroupView(Context context) {
        super(context);
        this.context = context;

        selectedBuService = new BusService();
        selectedBusStop = new BusStop();
        selectedBusAlightingStop = new BusStop();
    }

    public BusContactUsInputGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        selectedBuService = new BusService();
        selectedBusStop = new BusStop();
        selectedBusAlightingStop = new BusStop();
        initView(attrs);
    }

    public BusContactUsInputGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        selectedBuService = new BusService();
        selectedBusStop = new BusStop();
        selectedBusAlightingStop = new BusStop();
        initView(attrs);
    }

    public void setInputGroupEventListener(BusServiceInputGroupEventListener inputGroupEventListener) {
        this.inputGroupEventListener = inputGroupEventListener;
    }

    public BusStop getSelectedBusStop() {
        return this.selectedBusStop;
    }

    public BusStop getSelectedBusAlightingStop() {
        return this.selectedBusAlightingStop;
    }

    /**
     * Upper-cases the stored "HH:mm:ss" string, so it reflects the latest time picked in showTime.
     */
    public String getBusBoardingTime() {
        return boardingTimeValue.toUpperCase();
    }

    /**
     * Example with prefix "P" and number "123": a blank prefix with a blank trimmed number gives
     * "-". A validated entry gives "P123". An unvalidated one gives "P123", a newline, and the
     * invalid-number message with its first letter capitalised.
     */
    public String getBusRegistrationNo() {

        if (prefixBusRegSelected.trim().isEmpty() &&
                busRegNumberValue.getText().toString().trim().isEmpty()) {

            return "-";
        }

        if (isBRNValidFromAPI) {
            return prefixBusRegSelected + busRegNumberValue.getText().toString();

        } else {

            String brn = prefixBusRegSelected + busRegNumberValue.getText().toString() + "\n";
            String invalid = context.getString(R.string.bus_cleanliness_bus_registration_number_invalid_error);

            return brn + StringUtils.capitalize(invalid);
        }
    }

    public BusService getSelectedBuService() {
        return this.selectedBuService;
    }

    /**
     * Needs the views bound by initView. True sets the service layout weight to 1 and hides the
     * direction and boarding stop sections. False only records the flag and does not show the
     * sections again.
     */
    public void setRemoveDirectionAndBusStop(boolean removeDirectionAndBusStop) {

        this.removeDirectionAndBusStop = removeDirectionAndBusStop;

        if (removeDirectionAndBusStop) {
            LinearLayout.LayoutParams param = (LayoutParams) busServiceLayout.getLayoutParams();
            param.weight = 1f;
            busServiceLayout.setLayoutParams(param);

            directionLayout.setVisibility(View.GONE);
            busStopNoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the layout, binds every child, then wires the listeners. The service adapter's
     * callbacks refer to dropdowns bound further down, which works only because those callbacks
     * fire on later input, not during this method.
     */
    private void initView(AttributeSet attrs) {

        inflate(this.getContext(), R.layout.view_bus_contact_us_input_group, this);

        // Shared error dialog used by both remote callbacks when the server reply is missing or
        // flagged as an error.
        dialog = DialogUtil.dismissDialog(context);
        dialogLoading = DialogUtil.loadingDialog(context);

        busRegNumberValue = (EditText) findViewById(R.id.bus_cleanliness_form_bus_reg_input);
        busRegNumberValue.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit voids the last remote check and clears both error marks, so the new
                // number must be validated again.
                isBRNValidFromAPI = false;
                setBusRegistrationNoAsError(false);
                setBusRegistrationPrefixAsError(false);
            }
        });

        // Starts non-null so getBusRegistrationNo and isBusRegistrationPrefixValid can call
        // methods on it before any prefix is picked.
        prefixBusRegSelected = "";

        //Set AutoCompleteTextView
        final List<BusService> list = DatabaseUtil.getBusServiceRecordSBSTDatabase(context);
        // One callback receives a matched service and adopts it; the other runs when nothing
        // matches and clears every selection.
        final BusServiceAutoCompleteAdapterItems adapter = new BusServiceAutoCompleteAdapterItems(context, list, new BusServiceAutoCompleteAdapterItems.BusServiceAutoCompleteOnChangeListener() {
            @Override
            public void onHasMatchingItem(BusService busService) {

                // The adapter's object is stored as is, so resetDirection below clears the
                // direction fields on that same instance.
                selectedBuService = busService;
                resetDirection();

                // During a preselection the stored boarding stop is kept, so it can be reselected
                // after the stops load.
                if (!setInitialBusStopValue) {
                    resetBusStopNo();
                }
                populateDirectionDropdown(selectedBuService);

                //Enable direction dropdown
                directionDropdown.setEnabled(true);

                //Clear direction dropdown selection
                directionDropdown.setSelection(0, false);

                //Hide error
                showError(busServiceErrorTextView, false, false, busServiceAutoComplete);
            }

            @Override
            public void onNoResult() {
                // Clears service, direction and both stops. Passing null to
                // populateDirectionDropdown empties the direction list.
                resetBusService();
                resetDirection();
                resetBusStopNo();
                resetBusAlightingStopNo();
                populateDirectionDropdown(null);
                directionDropdown.setSelection(0, false);
            }
        });
        busServiceAutoComplete = (AutoCompleteTextView) findViewById(R.id.bus_cleanliness_form_search_value);
        // Suggestions start showing after the first typed character.
        busServiceAutoComplete.setThreshold(1);
        busServiceAutoComplete.setAdapter(adapter);
        busServiceAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int pos, long id) {

                //Hide keyboard and focus
                busServiceAutoComplete.clearFocus();
                hideKeyboard();

                BusService busService = (BusService) parent.getItemAtPosition(pos);
                // A copy is stored so that later resets, which change fields in place, leave the
                // adapter's item untouched.
                selectedBuService = new BusService(busService);
                resetDirection();
                resetBusStopNo();
                resetBusAlightingStopNo();

                //Enable direction dropdown
                directionDropdown.setEnabled(true);

                //Populate direction dropdown list
                populateDirectionDropdown(selectedBuService);

                //Clear direction dropdown selection
                directionDropdown.setSelection(0, false);

                //Hide error
                showError(busServiceErrorTextView, false, false, busServiceAutoComplete);
                // Notifies the host only when every required field passes without scrolling.
                callBusServiceHasDoneInputIfAllValid();
            }
        });
        busServiceAutoComplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                //Clear direction dropdown selection and disable dropdown once user started changing the selected value in AutoCompleteTextView
                directionDropdown.setSelection(0, false);
                // Any edit to the service text sends all three dependent dropdowns back to row 0
                // and disables them. Only a new match or pick enables them again.
                directionDropdown.setEnabled(false);

                //Clear bus stop dropdown selection and disable dropdown once user started changing the selected value in AutoCompleteTextView
                busStopNoDropdown.setSelection(0, false);
                busStopNoDropdown.setEnabled(false);
                busAlightingStopNoDropdown.setSelection(0, false);
                busAlightingStopNoDropdown.setEnabled(false);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //Set TimePicker onClickListener
        dateTimePickButtonDrawable = ViewUtil.getDrawable(getResources(), R.drawable.contact_us_edit_text_normal);

        boardingTimePickButton = (Button) findViewById(R.id.bus_cleanliness_form_boarding_time_value);
        boardingTimePickButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                //Hide keyboard
                hideKeyboard();

                showTime();
            }
        });

        busServiceLayout = (LinearLayout) findViewById(R.id.bus_cleanliness_form_service_layout);
        busBoardingTimeLayout = (LinearLayout) findViewById(R.id.bus_cleanliness_form_bus_boarding_time_layout);

        prefixBusRegDropdownLayout = (LinearLayout) findViewById(R.id.bus_cleanliness_form_prefix_dropdown_layout);
        prefixBusRegDropdown = (Spinner) findViewById(R.id.bus_cleanliness_form_prefix_dropdown);
        // Starts empty; callBusPrefixesAPI fills it once the prefix request returns.
        prefixBusRegAdapter = new PrefixBusRegDropdownAdapterItems(context, new ArrayList<>());
        // The wrapper adds a please-select row. Because of that row, item indexes elsewhere are
        // offset by one (findItemIndex + 1), and row 0 sits before the first item. The other three
        // dropdowns use the same pattern.
        AnyDropdownAdapterMaster prefixBusRegDropdownAdapter = new AnyDropdownAdapterMaster(prefixBusRegAdapter, R.layout.dropdown_item_please_select, R.layout.dropdown_item, context);
        prefixBusRegDropdown.setAdapter(prefixBusRegDropdownAdapter);

        prefixBusRegDropdown.getBackground().setColorFilter(getResources().getColor(R.color.dropdown_icon_color), PorterDuff.Mode.SRC_ATOP);

        prefixBusRegDropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long arg3) {

                //Hide keyboard
                hideKeyboard();

                // A null item, such as the please-select row, leaves the current prefix unchanged.
                if (parent.getItemAtPosition(position) == null) {
                    return;
                }

                String prefix = (String) parent.getItemAtPosition(position);
                // Picking a different prefix voids the earlier remote result; picking the same one
                // again keeps it.
                if (!prefix.equals(prefixBusRegSelected)) {
                    isBRNValidFromAPI = false;
                }
                prefixBusRegSelected = prefix;
                showError(prefixErrorTextView, false, false, prefixBusRegDropdownLayout);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // One-shot listener: it removes itself on the first layout pass, then sizes the popup to
        // the container width minus 6 pixels. The newer removal method is used only above API
        // level 16, and the older deprecated one otherwise.
        prefixBusRegDropdownLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                    prefixBusRegDropdownLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    prefixBusRegDropdownLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                int width = prefixBusRegDropdownLayout.getWidth() - 6;
                prefixBusRegDropdown.setDropDownWidth(width);
            }
        });

        directionLayout = (LinearLayout) findViewById(R.id.bus_cleanliness_form_direction_layout);
        directionDropdownLayout = (LinearLayout) findViewById(R.id.bus_cleanliness_form_direction_dropdown_layout);
        directionDropdown = (Spinner) findViewById(R.id.bus_cleanliness_form_direction_dropdown);
        // Filled by populateDirectionDropdown with BusService rows that share the chosen service
        // number.
        directionAdapter = new BusDirectionDropdownAdapter(context, new ArrayList<>());
        AnyDropdownAdapterMaster directionDropdownAdapter = new AnyDropdownAdapterMaster(directionAdapter, R.layout.dropdown_item_please_select, R.layout.dropdown_item, context);
        directionDropdown.setAdapter(directionDropdownAdapter);
        directionDropdown.setSelection((0), false);

        directionDropdown.getBackground().setColorFilter(getResources().getColor(R.color.dropdown_icon_color), PorterDuff.Mode.SRC_ATOP);

        directionDropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long arg3) {
                //Remove focus
                directionDropdown.clearFocus();

                // A null item, such as the please-select row, is ignored.
                BusService busService = (BusService) parent.getItemAtPosition(position);
                if (busService == null) {
                    return;
                }

                // A row with an empty service number clears the direction fields instead of being
                // adopted.
                if (busService.getServiceNo().equals("")) {
                    resetDirection();
                } else {
                    // The copy carries the chosen row's direction and its from and to stops.
                    selectedBuService = new BusService(busService);
                }

                //Enable bus stop dropdown
                busStopNoDropdown.setEnabled(true);

                // During a preselection the stored boarding stop is kept; otherwise both stops are
                // cleared for the new direction.
                if (!setInitialBusStopValue) {
                    resetBusStopNo();
                    resetBusAlightingStopNo();
                }

                //Hide error
                showError(directionErrorTextView, false, false, directionDropdownLayout);
                // The stop fetch is asynchronous, so the validity check that follows runs before
                // any boarding stop can be chosen.
                populateBusStopDropdown();
                callBusServiceHasDoneInputIfAllValid();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        directionDropdownLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                    directionDropdownLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    directionDropdownLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                int width = directionDropdownLayout.getWidth() - 6;
                directionDropdown.setDropDownWidth(width);
            }
        });

        busStopNoLayout = (LinearLayout) findViewById(R.id.bus_cleanliness_form_bus_stop_no_layout);
        busStopNoDropdownLayout = (LinearLayout) findViewById(R.id.bus_cleanliness_form_bus_stop_no_dropdown_layout);
        busStopNoDropdown = (Spinner) findViewById(R.id.bus_cleanliness_bus_stop_no_dropdown);

        busStopDropdownAdapter = new BusStopDropdownAdapter(context, new ArrayList<>());
        AnyDropdownAdapterMaster busStopNoDropdownAdapter = new AnyDropdownAdapterMaster(busStopDropdownAdapter, R.layout.dropdown_item_please_select, R.layout.dropdown_item, context);
        busStopNoDropdown.setAdapter(busStopNoDropdownAdapter);
        busStopNoDropdown.setSelection((0), false);

        busStopNoDropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long arg3) {
                // A null item, such as the please-select row, is ignored.
                BusStop busStop = (BusStop) parent.getItemAtPosition(position);
                if (busStop == null) {
                    return;
                }
                selectedBusStop = new BusStop(busStop);
                // A new boarding stop clears the alighting choice and rebuilds its list from the
                // same position. Example: with fetched stops A, B, C, D, the boarding list shows A
                // at 1, B at 2 and C at 3. Picking B (position 2) gives subList(2, 4), which is C
                // and D.
                resetBusAlightingStopNo();
                populateBusAlightingStopDropDown(position);
                showError(busStopNoErrorTextView, false, false, busStopNoDropdownLayout);
                busAlightingStopNoDropdown.setEnabled(true);
                busAlightingStopNoDropdown.setSelection((0), false);
                callBusServiceHasDoneInputIfAllValid();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        busStopNoDropdownLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                    busStopNoDropdownLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    busStopNoDropdownLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                int width = busStopNoDropdownLayout.getWidth() - 6;
                busStopNoDropdown.setDropDownWidth(width);
            }
        });

        busAlightingStopNoLayout = (LinearLayout) findViewById(R.id.bus_cleanliness_form_bus_alighting_stop_no_layout);
        busAlightingStopNoDropdownLayout = (LinearLayout) findViewById(R.id.bus_cleanliness_form_bus_alighting_stop_no_dropdown_layout);
        busAlightingStopNoDropdown = (Spinner) findViewById(R.id.bus_cleanliness_bus_alighting_stop_no_dropdown);

        busAlightingStopDropdownAdapter = new BusStopDropdownAdapter(context, new ArrayList<>());
        AnyDropdownAdapterMaster busAlightingStopNoDropdownAdapter = new AnyDropdownAdapterMaster(busAlightingStopDropdownAdapter, R.layout.dropdown_item_please_select, R.layout.dropdown_item, context);
        busAlightingStopNoDropdown.setAdapter(busAlightingStopNoDropdownAdapter);
        busAlightingStopNoDropdown.setSelection((0), false);

        busAlightingStopNoDropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long arg3) {
                Log.d("TAG", "onItemSelected: " + position);
                BusStop busStop = (BusStop) parent.getItemAtPosition(position);
                if (busStop == null) {
                    return;
                }
                // A copy is stored, so the reset helpers never touch the adapter's item.
                selectedBusAlightingStop = new BusStop(busStop);
                showError(busAlightingStopErrorTextView, false, false, busAlightingStopNoDropdownLayout);

                callBusServiceHasDoneInputIfAllValid();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        busAlightingStopNoDropdownLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                    busAlightingStopNoDropdownLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    busAlightingStopNoDropdownLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                int width = busAlightingStopNoDropdownLayout.getWidth() - 6;
                busAlightingStopNoDropdown.setDropDownWidth(width);
            }
        });

        busServiceErrorTextView = (TextView) findViewById(R.id.bus_cleanliness_form_search_error_text_view);
        directionErrorTextView = (TextView) findViewById(R.id.bus_cleanliness_form_direction_error_text_view);
        busStopNoErrorTextView = (TextView) findViewById(R.id.bus_cleanliness_form_bus_stop_no_error_text_view);
        busRegNumberErrorTextView = (TextView) findViewById(R.id.bus_cleanliness_form_bus_reg_error_text_view);
        prefixErrorTextView = (TextView) findViewById(R.id.bus_cleanliness_form_prefix_error_text_view);
        busAlightingStopErrorTextView = (TextView) findViewById(R.id.bus_cleanliness_form_bus_alighting_bus_stop_error_text_view);
        busBoardingTimeErrorTextView = (TextView) findViewById(R.id.bus_cleanliness_form_bus_boarding_time_error_text_view);
        busRegNumberErrorTextView = (TextView) findViewById(R.id.bus_cleanliness_form_bus_reg_error_text_view);
        prefixErrorTextView = (TextView) findViewById(R.id.bus_cleanliness_form_prefix_error_text_view);
        alightingBusStopRequiredMark = (TextView) findViewById(R.id.bus_contact_us_input_alighting_bus_stop_required_mark);

        // INVISIBLE rather than GONE keeps each error row's space, so the layout does not shift
        // when an error appears.
        busServiceErrorTextView.setText(EMPTY_TEXT);
        busServiceErrorTextView.setVisibility(View.INVISIBLE);
        directionErrorTextView.setVisibility(View.INVISIBLE);
        busStopNoErrorTextView.setVisibility(View.INVISIBLE);
        busAlightingStopErrorTextView.setVisibility(View.INVISIBLE);
        busBoardingTimeErrorTextView.setVisibility(View.INVISIBLE);
        busRegNumberErrorTextView.setVisibility(View.INVISIBLE);
        prefixErrorTextView.setVisibility(View.INVISIBLE);

        // The dependent dropdowns stay disabled until a service is matched or picked.
        directionDropdown.setEnabled(false);
        busStopNoDropdown.setEnabled(false);
        busAlightingStopNoDropdown.setEnabled(false);

        busRegNumberErrorTextView.setTextColor(Color.parseColor("#000000"));
        prefixErrorTextView.setTextColor(Color.parseColor("#000000"));

        // The prefix request starts while the view is built, and the loading dialog shows at once.
        callBusPrefixesAPI();
    }

    /**
     * Prefills service, direction and boarding stop. It returns early at each missing piece: no
     * service, no direction, or a direction not found in the list. Every step that completes stays
     * applied.
     */
    public void setInitialValue(BusService busService, BusStop busStop) {

        if (busService == null) {
            return;
        }

        if (busService.getServiceNo().equals("")) {
            return;
        }

        // Set before setText so that listener callbacks triggered by the text change keep the
        // stored boarding stop.
        setInitialBusStopValue = true;

        selectedBuService = new BusService(busService);
        busServiceAutoComplete.setTextColor(ViewUtil.getColor(context, R.color.contact_us_text_color));
        busServiceAutoComplete.setText(busService.getServiceNo());

        //Populate direction dropdown list
        populateDirectionDropdown(busService);

        // Without a direction, only the service text and the direction list are filled, and the
        // flag stays set.
        if (busService.getDirection() == null || busService.getDirection().equals("")) {
            return;
        }

        // Index among the adapter's own items; the dropdown position is this plus one for the
        // please-select row.
        int idx = directionAdapter.findItemIndex(busService.getServiceNo(), busService.getDirection());

        if (idx == -1) {
            return;
        }

        // With no stop code the flag is cleared, so the coming direction selection resets the
        // stops as usual.
        if (busStop == null || busStop.getCode().equals("")) {
            setInitialBusStopValue = false;
        } else {
            selectedBusStop = new BusStop(busStop);
        }

        final int idxDirectionSelection = idx;

        // Selects the direction after a 300 ms delay. That selection runs the direction listener,
        // which loads stops and, while the flag is set, reselects the stored stop.
        directionDropdown.postDelayed(new Runnable() {
            @Override
            public void run() {
                directionDropdown.setSelection(idxDirectionSelection + 1, false);
            }
        }, 300L);

    }

    private void resetBusService() {
        selectedBuService = new BusService();
    }

    /**
     * Clears the direction fields on the current object in place and keeps its service number.
     */
    private void resetDirection() {

        selectedBuService.direction = "";
        selectedBuService.fromBusStop = "";
        selectedBuService.toBusStop = "";
    }

    private void resetBusStopNo() {
        selectedBusStop = new BusStop();
    }

    private void resetBusAlightingStopNo() {
        selectedBusAlightingStop = new BusStop();
    }

    /**
     * Null gives an empty list. Otherwise the local database rows for that service number fill the
     * direction adapter.
     */
    private void populateDirectionDropdown(BusService busServiceSelected) {

        List<BusService> busServiceRecord = new ArrayList<>();

        if (busServiceSelected != null) {
            busServiceRecord = DatabaseUtil.getBusServiceRecordByServiceNoDatabase(context, busServiceSelected.getServiceNo());
        }

        directionAdapter.setItems(busServiceRecord);
        directionAdapter.notifyDataSetChanged();
    }

    private void populateBusStopDropdown() {

        //Check selectedBuService valid
        if (selectedBuService == null || selectedBuService.getServiceNo().equals("") ||
                selectedBuService.getDirection().equals("")) {
            busStopDropdownAdapter.setItems(new ArrayList<>());
            busStopDropdownAdapter.notifyDataSetChanged();
            busAlightingStopDropdownAdapter.setItems(new ArrayList<>());
            busAlightingStopDropdownAdapter.notifyDataSetChanged();
            return;
        }

        // The host shows a loading dialog here and hides it first thing in the callback, before
        // any result checks.
        if (inputGroupEventListener != null) {
            inputGroupEventListener.onLoadingDialogShow();
        }

        IrisAPI.generateNewBusStopsByServiceListTask(context, selectedBuService.getServiceNo(), selectedBuService.getDirection(), new XMLParserHandlerListener() {
            @Override
            public void onParsingCompleted(Object handlerResponse, Object metadata) {

                if (inputGroupEventListener != null) {
                    inputGroupEventListener.onLoadingDialogHide();
                }

                BusStopParserHandler handler = (BusStopParserHandler) handlerResponse;

                // A null handler returns early and leaves both stop lists as they were.
                if (handler == null) {
                    return;
                }

                if (handler.isError()) {

                    // The cast requires an Activity context. No error dialog is requested once
                    // that Activity is finishing.
                    if (!((Activity) context).isFinishing() && inputGroupEventListener != null) {
                        inputGroupEventListener.onErrorDialogShow(handler.getErrorResponse().getErrorMsg());
                    }

                    return;
                }

                busStopArrayTemp = handler.getBusStops();
                // Drops the last stop from the boarding list: 5 fetched stops give subList(0, 4),
                // so 4 rows. This way every boarding choice leaves at least one stop in the
                // alighting slice.
                if (busStopArrayTemp.size() > 0) {
                    int size = busStopArrayTemp.size();
                    int subIdx = size - 1;
                    List<BusStop> subBusStop = busStopArrayTemp.subList(0, subIdx);
                    busStopDropdownAdapter.setItems(subBusStop);

                } else {
                    busStopDropdownAdapter.setItems(busStopArrayTemp);
                }
                busStopDropdownAdapter.notifyDataSetChanged();

                // The flag is cleared on the first load after a preselection. If the stored stop
                // is not found, nothing is selected.
                if (setInitialBusStopValue) {
                    setInitialBusStopValue = false;

                    final int idxBusStopNoSelection = busStopDropdownAdapter.findItemIndex(selectedBusStop);

                    if (idxBusStopNoSelection == -1) {
                        return;
                    }

                    // Adds one for the please-select row and applies the selection after the same
                    // 300 ms delay used for the direction.
                    busStopNoDropdown.postDelayed(() -> busStopNoDropdown.setSelection(idxBusStopNoSelection + 1, false), 300L);
                }
            }
        });
    }

    /**
     * Reads busStopArrayTemp, so it works only after a stop fetch has succeeded; the boarding list
     * it is called from is filled only by that fetch. The alighting list keeps its old items when
     * the fetch returned no stops.
     */
    private void populateBusAlightingStopDropDown(int position) {
        if (busStopArrayTemp.size() > 0) {
            int size = busStopArrayTemp.size();
            List<BusStop> subBusStop = busStopArrayTemp.subList(position, size);
            busAlightingStopDropdownAdapter.setItems(subBusStop);
            busAlightingStopDropdownAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns true when any field fails, and leaves the error displays unchanged. Fields are
     * checked in the order service, boarding time, alighting stop, then direction and boarding
     * stop unless removed. Only the first failure is scrolled to, and only when skipScroll is
     * false. Example: with service and time both empty, it scrolls to the service field and
     * returns true.
     */
    public boolean validateInputFields(boolean skipScroll) {
        boolean isError = false;

        if (!isBusServiceValid()) {
            isError = true;
            if (!skipScroll) {
                scrollToView(busServiceAutoComplete);
                skipScroll = true;
            }
        }

        if (!isBusBoardingTimeValid()) {
            isError = true;

            if (!skipScroll) {
                scrollToView(busBoardingTimeLayout);
                skipScroll = true;
            }
        }

        if (!isBusAlightingStopNoValid()) {
            isError = true;

            if (!skipScroll) {
                scrollToView(busAlightingStopNoDropdownLayout);
                skipScroll = true;
            }
        }

        if (!removeDirectionAndBusStop) {
            if (!isBusDirectionValid()) {
                isError = true;

                if (!skipScroll) {
                    scrollToView(directionDropdownLayout);
                    skipScroll = true;
                }
            }

            if (!isBusStopNoValid()) {
                isError = true;

                if (!skipScroll) {
                    scrollToView(busStopNoDropdownLayout);
                    skipScroll = true;
                }
            }
        }


        return isError;
    }

    /**
     * Updates every error display, including direction and boarding stop even when those sections
     * are hidden. The alighting required mark shows only while that check fails. Prefix and number
     * errors are not touched.
     */
    public void validateAsNecessary() {

        if (isBusServiceValid()) {
            setBusServiceAsError(false);
        } else {
            setBusServiceAsError(true);
        }

        if (isBusDirectionValid()) {
            setBusDirectionAsError(false);
        } else {
            setBusDirectionAsError(true);
        }

        if (isBusStopNoValid()) {
            setBusStopNoAsError(false);
        } else {
            setBusStopNoAsError(true);
        }

        if (isBusAlightingStopNoValid()) {
            setBusAlightingStopNoAsError(false);
            alightingBusStopRequiredMark.setVisibility(View.GONE);
        } else {
            setBusAlightingStopNoAsError(true);
            alightingBusStopRequiredMark.setVisibility(View.VISIBLE);
        }

        if (isBusBoardingTimeValid()) {
            setBusBoardingTimeAsError(false);
        } else {
            setBusBoardingTimeAsError(true);
        }
    }

    /**
     * The validators call equals on the getters' results, so those values must be non-null.
     */
    private boolean isBusServiceValid() {

        return !selectedBuService.getServiceNo().equals("");
    }

    private void setBusServiceAsError(boolean showError) {
        if (showError) {
            showError(busServiceErrorTextView, true, false, busServiceAutoComplete);
        } else {
            showError(busServiceErrorTextView, false, false, busServiceAutoComplete);
        }
    }

    private boolean isBusDirectionValid() {

        return !selectedBuService.getDirection().equals("");
    }

    private void setBusDirectionAsError(boolean showError) {
        if (showError) {
            showError(directionErrorTextView, true, false, directionDropdownLayout);
        } else {
            showError(directionErrorTextView, false, false, directionDropdownLayout);
        }
    }

    private boolean isBusStopNoValid() {
        return !selectedBusStop.getCode().equals("");
    }

    private void setBusStopNoAsError(boolean showError) {
        if (showError) {
            showError(busStopNoErrorTextView, true, false, busStopNoDropdownLayout);
        } else {
            showError(busStopNoErrorTextView, false, false, busStopNoDropdownLayout);
        }
    }

    /**
     * A null location always fails. "At Boarding Bus Stop" passes with no alighting stop. Any
     * other location needs an alighting stop code.
     */
    private boolean isBusAlightingStopNoValid() {
        if (Objects.nonNull(locationOfIncident)) {
            if (locationOfIncident.equals("At Boarding Bus Stop")) {
                return true;
            } else {
              return !selectedBusAlightingStop.getCode().equals("");
            }
        }
        return false;
    }

    private void setBusAlightingStopNoAsError(boolean showError) {
        if (showError) {
            showError(busAlightingStopErrorTextView, true, false, busAlightingStopNoDropdownLayout);
        } else {
            showError(busAlightingStopErrorTextView, false, false, busAlightingStopNoDropdownLayout);
        }
    }

    /**
     * Reads the button label, which only the time picker callback fills and resetValues clears.
     */
    private boolean isBusBoardingTimeValid() {
        return !boardingTimePickButton.getText().equals(EMPTY_TEXT);
    }

    private void setBusBoardingTimeAsError(boolean showError) {
        if (showError) {
            showError(busBoardingTimeErrorTextView, true, false, boardingTimePickButton);
        } else {
            showError(busBoardingTimeErrorTextView, false, false, boardingTimePickButton);
        }
    }

    /**
     * Not part of validateInputFields; the host checks the prefix and number itself.
     */
    public boolean isBusRegistrationPrefixValid() {

        return !prefixBusRegSelected.equals("");
    }

    /**
     * Showing passes skipChainChange true, so only the message appears and the dropdown background
     * stays as it was.
     */
    public void setBusRegistrationPrefixAsError(boolean showError) {
        if (showError) {
            showError(prefixErrorTextView, true, true, prefixBusRegDropdownLayout);
        } else {
            showError(prefixErrorTextView, false, false, prefixBusRegDropdownLayout);
        }
    }

    public boolean isBusRegistrationNoValid() {

        return busRegNumberValue.getText().toString().trim().length() != 0;
    }

    /**
     * Both branches skip the background change and toggle only the message below the number field.
     */
    public void setBusRegistrationNoAsError(boolean showError) {
        if (showError) {
            showError(busRegNumberErrorTextView, true, true, busRegNumberValue);
        } else {
            showError(busRegNumberErrorTextView, false, true, busRegNumberValue);
        }
    }

    /**
     * Only the service error text gets its message set or cleared here; the other error views keep
     * their layout text. Unless skipChainChange is set, each given view switches between the
     * normal and error backgrounds. A failure on one view is printed and the remaining views still
     * change.
     */
    private void showError(TextView textView, boolean showError, boolean skipChainChange, View... views) {

        if (showError) {

            if (textView == busServiceErrorTextView) {
                textView.setText(getResources().getString(R.string.contact_us_service_error_text));
            }

            textView.setVisibility(View.VISIBLE);

            if (!skipChainChange && views != null) {
                for (View view : views) {
                    try {
                        view.setBackgroundResource(R.drawable.contact_us_edit_text_error);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {

            if (textView == busServiceErrorTextView) {
                textView.setText(EMPTY_TEXT);
            }

            textView.setVisibility(View.INVISIBLE);

            if (!skipChainChange && views != null) {
                for (View view : views) {
                    try {
                        view.setBackgroundResource(R.drawable.contact_us_edit_text_normal);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Clears the selections and the boarding time text. It leaves the registration prefix and
     * number, the stored hour and minute, and the error displays as they are.
     */
    public void resetValues() {
        resetBusService();
        resetBusStopNo();
        resetBusAlightingStopNo();
        resetDirection();
        busServiceAutoComplete.setText(EMPTY_TEXT);
        directionDropdown.setSelection((0), false);
        busStopNoDropdown.setSelection((0), false);
        busAlightingStopNoDropdown.setSelection((0), false);
        boardingTimeValue = EMPTY_TEXT;
        boardingTimePickButton.setText(EMPTY_TEXT);
    }

    /**
     * Hides only the service, direction and boarding stop errors.
     */
    public void hideAllError() {
        showError(busServiceErrorTextView, false, false, busServiceAutoComplete);
        showError(directionErrorTextView, false, false, directionDropdownLayout);
        showError(busStopNoErrorTextView, false, false, busStopNoDropdownLayout);
    }

    public void hideBusPrefixError() {
        showError(prefixErrorTextView, false, true, prefixBusRegDropdownLayout);
    }

    public void showBusPrefixError() {
        showError(prefixErrorTextView, true, true, prefixBusRegDropdownLayout);
    }

    /**
     * requestChildFocus moves up the parent chain, letting an enclosing scrolling container bring
     * the view on screen.
     */
    private final void scrollToView(View view) {

        view.getParent().requestChildFocus(view, view);
    }

    /**
     * Passed to the host; without a listener it does nothing.
     */
    private void hideKeyboard() {

        if (inputGroupEventListener != null) {
            inputGroupEventListener.onHideKeyboard();
        }
    }

    /**
     * Passes skipScroll true so that no scrolling happens. It calls the listener without a null
     * check, so a listener must be set before any selection can succeed.
     */
    private void callBusServiceHasDoneInputIfAllValid() {
        boolean isAllValid = !validateInputFields(true);

        if (isAllValid) {
            inputGroupEventListener.busServiceHasDoneInput();
        }
    }

    /**
     * Opens a 12-hour picker at the last picked time. A zero part falls back to now: a previous
     * pick of 00:30 opens at the current hour with minute 30.
     */
    private void showTime() {

        Calendar mcurrentTime = Calendar.getInstance();
        int hour, minute;

        if (selectedHour == 0) {
            hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        } else {
            hour = selectedHour;
        }

        if (selectedMinute == 0) {
            minute = mcurrentTime.get(Calendar.MINUTE);
        } else {
            minute = selectedMinute;
        }

        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(getContext(), R.style.MaterialDialogTheme, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int chooseHour, int chooseMins) {

                selectedHour = chooseHour;
                selectedMinute = chooseMins;
                hasSelectedTime = true;

                // Restores the normal button background directly, because showError below is given
                // no real view.
                ViewUtil.setBackground(boardingTimePickButton, dateTimePickButtonDrawable);
                showError(busBoardingTimeErrorTextView, false, false, (View) null);

                // Stores 24-hour time with zero seconds for getBusBoardingTime, and labels the
                // button in 12-hour form. With pattern letters read as in SimpleDateFormat, 14:05
                // gives "14:05:00" and "02:05 PM".
                boardingTimeValue = DateUtil.getDateTimeStringWithFormat(
                        "HH:mm:ss",
                        selectedYear,
                        selectedMonthOfYear,
                        selectedDayOfMonth,
                        selectedHour,
                        selectedMinute,
                        0);

                boardingTimePickButton.setText(DateUtil.getDateTimeStringWithFormat(
                        "hh:mm a",
                        selectedYear,
                        selectedMonthOfYear,
                        selectedDayOfMonth,
                        selectedHour,
                        selectedMinute,
                        0));
            }
        }, hour, minute, false);
        mTimePicker.show();
    }

    /**
     * Call this before validating, since it decides whether the alighting stop is required.
     */
    public void setLocationOfIncident(String locationOfIncident) {
        this.locationOfIncident = locationOfIncident;
    }

    /**
     * Callbacks the host implements: completion notices, keyboard hiding, and dialog requests used
     * during the stop fetch.
     */
    public interface BusServiceInputGroupEventListener {
        void busServiceHasDoneInput();

        void busRegistrationNumberHasDoneInput();

        void onHideKeyboard();

        void onLoadingDialogShow();

        void onLoadingDialogHide();

        void onErrorDialogShow(String errMsg);
    }

    /**
     * On a missing or error reply, shows the shared error dialog and leaves the prefix list empty.
     * On success, replaces the list and reselects any prefix already chosen.
     */
    private void callBusPrefixesAPI() {
        dialogLoading.show();
        IrisAPI.generateBusPrefixes(context, (responseObject, metadata) -> {

            if (dialogLoading.isShowing()) {
                dialogLoading.dismiss();
            }

            BusPrefixesHandler handler = (BusPrefixesHandler) responseObject;

            if (handler == null || handler.isError()) {
                dialog.show();
                dialog.setTitleMesage(getResources().getString(R.string.error_title), getResources().getString(R.string.error_message_server_2));
                return;
            }

            prefixesBusRegList.clear();

            prefixesBusRegList.addAll(handler.getPrefixes());

            prefixBusRegAdapter.setItems(prefixesBusRegList);
            if ((prefixBusRegSelected != null) && (!prefixBusRegSelected.equals(""))) {
                // Adds one for the please-select row. A prefix that is not found gives -1 + 1 = 0,
                // which is the please-select row.
                int idx = prefixBusRegAdapter.findItemIndex(prefixBusRegSelected) + 1;
                if (idx != -1) {
                    prefixBusRegDropdown.setSelection(idx);
                }
            }
            prefixBusRegAdapter.notifyDataSetChanged();

        });
    }

    public void setIsBRNValidFromAPI(Boolean isBRNValidFromAPI) {
        this.isBRNValidFromAPI = isBRNValidFromAPI;
    }

    public boolean isBRNValidFromAPI() {
        return isBRNValidFromAPI;
    }

    /**
     * Sends the prefix joined directly to the number text. On success it stores the result, marks
     * the prefix error if the number is invalid, and clears the number error. If doneInput is
     * true, the host is notified, which needs a listener.
     */
    public void callValidateBRNAPI(Boolean doneInput) {

        dialogLoading.show();
        IrisAPI.generateValidateBRN(context, prefixBusRegSelected + busRegNumberValue.getText().toString(), (responseObject, metadata) -> {

            if (dialogLoading.isShowing()) {
                dialogLoading.dismiss();
            }

            ValidateBRNHandler handler = (ValidateBRNHandler) responseObject;

            // On a missing or error reply, the stored validity is left unchanged and the host is
            // not notified.
            if (handler == null || handler.isError()) {
                dialog.show();
                dialog.setTitleMesage(getResources().getString(R.string.error_title), getResources().getString(R.string.error_message_server_2));
                return;
            }

            isBRNValidFromAPI = handler.isValid();
            if (isBRNValidFromAPI) {
                setBusRegistrationPrefixAsError(false);
            } else {
                setBusRegistrationPrefixAsError(true);
            }

            setBusRegistrationNoAsError(false);

            if (doneInput) {
                inputGroupEventListener.busRegistrationNumberHasDoneInput();
            }

        });
    }
}
