/*
 * Builds a cascading bus-service picker: an autocomplete field for the service number feeds a
 * direction spinner filled from the local database. Picking a direction then feeds a bus-stop
 * spinner filled by an asynchronous API call. Each earlier choice clears and disables the later
 * ones, so the current choice lives in two shared fields, selectedBuService (service plus
 * direction) and selectedBusStop. Callers receive loading, error and keyboard requests through
 * BusServiceInputGroupEventListener, and get busServiceHasDoneInput once all required fields hold
 * values. setInitialValue pre-fills the chain, using the setInitialBusStopValue flag so the
 * automatic resets do not wipe the preset stop before the stop list arrives.
 */
package sg.com.telbebex.irisdroid.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.adapter.AnyDropdownAdapterMaster;
import sg.com.telbebex.irisdroid.adapter.BusDirectionDropdownAdapter;
import sg.com.telbebex.irisdroid.adapter.BusServiceAutoCompleteAdapterItems;
import sg.com.telbebex.irisdroid.adapter.BusStopDropdownAdapter;
import sg.com.telbebex.irisdroid.data.api.IrisAPI;
import sg.com.telbebex.irisdroid.data.handler.XMLParserHandlerListener;
import sg.com.telbebex.irisdroid.data.handler.sax.BusStopParserHandler;
import sg.com.telbebex.irisdroid.data.provider.BusService;
import sg.com.telbebex.irisdroid.data.provider.BusStop;
import sg.com.telbebex.irisdroid.util.DatabaseUtil;
import sg.com.telbebex.irisdroid.util.ViewUtil;

public class BusServiceInputGroupView extends LinearLayout {

    /**
     * Callbacks to the hosting screen. Each call in this class checks the listener for null first,
     * so leaving it unset only silences these events.
     */
    public interface BusServiceInputGroupEventListener {
        void onErrorDialogShow(String errorMessage);
        void onLoadingDialogShow();
        void onLoadingDialogHide();
        void onHideKeyboard();
        void busServiceHasDoneInput();
    }

    private BusServiceInputGroupEventListener inputGroupEventListener;

    private Context context;

    private LinearLayout busServiceLayout;
    private LinearLayout directionLayout;
    private LinearLayout busStopNoLayout;

    private AutoCompleteTextView busServiceAutoComplete;
    private Spinner directionDropdown;
    private Spinner busStopNoDropdown;

    private TextView busServiceErrorTextView;
    private TextView directionErrorTextView;
    private TextView busStopNoErrorTextView;

    private BusDirectionDropdownAdapter directionAdapter;
    private LinearLayout directionDropdownLayout;

    /**
     * When true, validateInputFields checks only the service number and skips direction and bus
     * stop.
     */
    private boolean removeDirectionAndBusStop;

    private BusStopDropdownAdapter busStopDropdownAdapter;
    private LinearLayout busStopNoDropdownLayout;

    /**
     * Holds the chosen service number together with the chosen direction and its from/to stops.
     * resetDirection clears those last three fields in place.
     */
    private BusService selectedBuService;
    private BusStop selectedBusStop;

    /**
     * True while a preset bus stop from setInitialValue is being restored. The reset paths skip
     * clearing selectedBusStop during this time, and the flag is cleared once the stop list has
     * loaded.
     */
    private Boolean setInitialBusStopValue = false;

    /**
     * Creates empty selections but does not call initView, so no child views are looked up through
     * this constructor.
     */
    public BusServiceInputGroupView(Context context) {
        super(context);
        this.context = context;
        selectedBuService = new BusService();
        selectedBusStop = new BusStop();
    }

    public BusServiceInputGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        selectedBuService = new BusService();
        selectedBusStop = new BusStop();
        initView(attrs);
    }

    public BusServiceInputGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        selectedBuService = new BusService();
        selectedBusStop = new BusStop();
        initView(attrs);
    }

    public void setInputGroupEventListener(BusServiceInputGroupEventListener listener) {
        inputGroupEventListener = listener;
    }

    public BusStop getSelectedBusStop() {
        return selectedBusStop;
    }

    public BusService getSelectedBuService() {
        return selectedBuService;
    }

    /**
     * Only the true case changes the layout: the service field takes the full weight and the other
     * two groups are hidden with GONE. Passing false just updates the flag.
     */
    public void setRemoveDirectionAndBusStop(boolean removeDirectionAndBusStop) {
        this.removeDirectionAndBusStop = removeDirectionAndBusStop;
        if (removeDirectionAndBusStop == true) {
            LayoutParams busServiceLyaoutParam = (LayoutParams) busServiceLayout.getLayoutParams();
            busServiceLyaoutParam.weight = 1.0f;
            busServiceLayout.setLayoutParams(busServiceLyaoutParam);
            directionLayout.setVisibility(GONE);
            busStopNoLayout.setVisibility(GONE);
        }
    }

    private void initView(AttributeSet attrs) {
        inflate(getContext(), R.layout.view_bus_service_input_group, this);

        // Loads every service record from the local database up front; the autocomplete adapter
        // filters this list as the user types.
        List<BusService> allRecord = DatabaseUtil.getBusServiceRecordSBSTDatabase(context);

        final BusServiceAutoCompleteAdapterItems busServiceAutoCompleteAdapter = new BusServiceAutoCompleteAdapterItems(
                context, allRecord, new BusServiceAutoCompleteAdapterItems.BusServiceAutoCompleteOnChangeListener() {
            @Override
            public void onHasMatchingItem(BusService busService) {
                // Reached from the adapter's matching logic rather than a tap. Unlike the
                // item-click path, it does not call callBusServiceHasDoneInputIfAllValid.
                selectedBuService = busService;

                resetDirection();

                // While a preset is being restored, the preset bus stop is kept so
                // populateBusStopDropdown can select it later.
                if (!setInitialBusStopValue) {
                    resetBusStopNo();
                }

                directionDropdown.setEnabled(true);

                populateDirectionDropdown(selectedBuService);
                directionDropdown.setSelection(0, false);

                showError(busServiceErrorTextView, false, false, busServiceAutoComplete);
            }

            @Override
            public void onNoResult() {
                // No service matches the typed text, so every selection is cleared and the
                // direction list is emptied by passing null.
                resetBusService();
                resetDirection();
                resetBusStopNo();

                populateDirectionDropdown(null);
                directionDropdown.setSelection(0, false);
            }
        });

        busServiceAutoComplete = (AutoCompleteTextView) findViewById(R.id.bus_cleanliness_form_search_value);
        // Suggestions start after a single typed character.
        busServiceAutoComplete.setThreshold(1);
        busServiceAutoComplete.setAdapter(busServiceAutoCompleteAdapter);
        busServiceAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                busServiceAutoComplete.clearFocus();

                hideKeyboard();

                BusService busService = (BusService) parent.getItemAtPosition(position);
                // A tapped suggestion becomes the new service and clears any direction and bus
                // stop chosen before it. Position 0 is then selected in the direction spinner.
                selectedBuService = new BusService(busService);

                resetDirection();

                resetBusStopNo();

                directionDropdown.setEnabled(true);

                populateDirectionDropdown(selectedBuService);
                directionDropdown.setSelection(0, false);

                showError(busServiceErrorTextView, false, false, busServiceAutoComplete);

                callBusServiceHasDoneInputIfAllValid();
            }
        });
        busServiceAutoComplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit to the service text invalidates the dependent choices, so both spinners
                // go back to position 0 and stay disabled until a service is chosen again.
                directionDropdown.setSelection(0, false);
                directionDropdown.setEnabled(false);

                busStopNoDropdown.setSelection(0, false);
                busStopNoDropdown.setEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        busServiceLayout = (LinearLayout) findViewById(R.id.bus_cleanliness_form_service_layout);
        directionLayout = (LinearLayout) findViewById(R.id.bus_cleanliness_form_direction_layout);

        directionDropdownLayout = (LinearLayout) findViewById(R.id.bus_cleanliness_form_direction_dropdown_layout);
        directionDropdown = (Spinner) findViewById(R.id.bus_cleanliness_form_direction_dropdown);
        directionAdapter = new BusDirectionDropdownAdapter(context, new ArrayList<BusService>());
        // The wrapping adapter is given a please-select layout in addition to the item layout. The
        // setSelection calls on saved indices below add 1 to account for this.
        directionDropdown.setAdapter(new AnyDropdownAdapterMaster(
                directionAdapter,
                R.layout.dropdown_item_please_select,
                R.layout.dropdown_item,
                context
        ));
        directionDropdown.setSelection(0, false);
        directionDropdown.getBackground().setColorFilter(getResources().getColor(R.color.dropdown_icon_color), PorterDuff.Mode.SRC_ATOP);
        directionDropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                directionDropdown.clearFocus();

                BusService busService = (BusService) adapterView.getItemAtPosition(position);
                // A null item at the selected position is ignored, leaving the selection and the
                // stop list untouched.
                if (busService == null) {
                    return;
                }

                // A row with a blank service number clears the direction but still falls through.
                // populateBusStopDropdown then sees the empty direction and empties the stop list.
                if (busService.getServiceNo().equals("")) {
                    resetDirection();
                } else {
                    selectedBuService = new BusService(busService);
                }

                busStopNoDropdown.setEnabled(true);

                // Skipped while restoring a preset, so the preset stop survives until the new stop
                // list arrives.
                if (!setInitialBusStopValue) {
                    resetBusStopNo();
                }

                showError(directionErrorTextView, false, false, directionDropdownLayout);

                populateBusStopDropdown();

                // Runs before the asynchronous stop list returns, so it only fires
                // busServiceHasDoneInput if a bus stop is still held from before.
                callBusServiceHasDoneInputIfAllValid();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        directionDropdownLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself on its first call, so the popup width is set
                        // once, after the layout has a measured width. The older method name is
                        // used on API levels up to and including JELLY_BEAN.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                            directionDropdownLayout.getViewTreeObserver().
                                    removeOnGlobalLayoutListener(this);
                        } else {
                            directionDropdownLayout.getViewTreeObserver().
                                    removeGlobalOnLayoutListener(this);
                        }

                        // Match the popup width to the dropdown layout, slightly narrower
                        directionDropdown.setDropDownWidth(directionDropdownLayout.getWidth() - 6);
                    }
                }
        );

        busStopNoLayout = (LinearLayout) findViewById(R.id.bus_cleanliness_form_bus_stop_no_layout);

        busStopNoDropdownLayout = (LinearLayout) findViewById(R.id.bus_cleanliness_form_bus_stop_no_dropdown_layout);
        busStopNoDropdown = (Spinner) findViewById(R.id.bus_cleanliness_bus_stop_no_dropdown);
        busStopDropdownAdapter = new BusStopDropdownAdapter(context, new ArrayList<>());
        busStopNoDropdown.setAdapter(new AnyDropdownAdapterMaster(
                busStopDropdownAdapter,
                R.layout.dropdown_item_please_select,
                R.layout.dropdown_item,
                context
        ));
        busStopNoDropdown.setSelection(0, false);
        busStopNoDropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                BusStop busStop = (BusStop) adapterView.getItemAtPosition(position);
                if (busStop == null) {
                    return;
                }

                // Any non-null stop completes the chain. The done callback fires if the service
                // and direction are also set.
                selectedBusStop = new BusStop(busStop);

                showError(busStopNoErrorTextView, false, false, busStopNoDropdownLayout);

                callBusServiceHasDoneInputIfAllValid();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        busStopNoDropdownLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                            busStopNoDropdownLayout.getViewTreeObserver().
                                    removeOnGlobalLayoutListener(this);
                        } else {
                            busStopNoDropdownLayout.getViewTreeObserver().
                                    removeGlobalOnLayoutListener(this);
                        }

                        // Match the popup width to the dropdown layout, slightly narrower
                        busStopNoDropdown.setDropDownWidth(busStopNoDropdownLayout.getWidth() - 6);
                    }
                }
        );

        busServiceErrorTextView = (TextView) findViewById(R.id.bus_cleanliness_form_search_error_text_view);
        directionErrorTextView = (TextView) findViewById(R.id.bus_cleanliness_form_direction_error_text_view);
        busStopNoErrorTextView = (TextView) findViewById(R.id.bus_cleanliness_form_bus_stop_no_error_text_view);

        // All three error labels start hidden with INVISIBLE, which keeps their space in the
        // layout so the form does not shift when errors appear.
        busServiceErrorTextView.setText("");
        busServiceErrorTextView.setVisibility(View.INVISIBLE);
        directionErrorTextView.setVisibility(View.INVISIBLE);
        busStopNoErrorTextView.setVisibility(View.INVISIBLE);

        // Both dependent spinners start disabled and are enabled only once the previous field has
        // a value.
        directionDropdown.setEnabled(false);
        busStopNoDropdown.setEnabled(false);
    }

    /**
     * Pre-fills the chain from saved values. It stops early when the service is missing or blank,
     * when the direction is blank, or when that service/direction pair is not in the direction
     * list. In each case the later fields stay empty.
     */
    public void setInitialValue(BusService busService, BusStop busStop) {
        if (busService == null || busService.getServiceNo().equals("")) {
            return;
        }

        setInitialBusStopValue = true;

        selectedBuService = new BusService(busService);
        busServiceAutoComplete.setTextColor(ViewUtil.getColor(context, R.color.contact_us_text_color));
        // Setting the text fires the TextWatcher, which disables both spinners and resets them to
        // position 0 before the direction list is repopulated below.
        busServiceAutoComplete.setText(busService.getServiceNo());

        populateDirectionDropdown(busService);

        if (busService.getDirection() == null || busService.getDirection().equals("")) {
            return;
        }

        // Searches the freshly populated direction list. For example, index 1 becomes spinner
        // position 2 because of the please-select row.
        final int idxDirectionSelection = directionAdapter.findItemIndex(busService.getServiceNo(), busService.getDirection());
        if (idxDirectionSelection == -1) {
            return;
        }

        // Without a preset stop there is nothing to protect, so the flag is cleared and the normal
        // reset behaviour returns.
        if (busStop == null || busStop.getCode().equals("")) {
            setInitialBusStopValue = false;
        } else {
            selectedBusStop = new BusStop(busStop);
        }

        // The selection is posted with a 300 ms delay instead of being made directly. Its
        // onItemSelected then enables the stop spinner and loads the stops.
        directionDropdown.postDelayed(new Runnable() {
            @Override
            public void run() {
                directionDropdown.setSelection(idxDirectionSelection + 1, false);
            }
        }, 300);
    }

    private void resetBusService() {
        selectedBuService = new BusService();
    }

    /**
     * Clears only the direction-related fields of the current selection and keeps the service
     * number.
     */
    private void resetDirection() {
        selectedBuService.direction = "";
        selectedBuService.fromBusStop = "";
        selectedBuService.toBusStop = "";
    }

    private void resetBusStopNo() {
        selectedBusStop = new BusStop();
    }

    private void populateDirectionDropdown(BusService busService) {
        List<BusService> busServiceDropdownItem = new ArrayList<>();
        if (busService != null) {
            // Fetches every database record with the same service number; each record in the
            // result is one direction row.
            busServiceDropdownItem = DatabaseUtil.getBusServiceRecordByServiceNoDatabase(
                    context, busService.getServiceNo());
        }

        directionAdapter.setItems(busServiceDropdownItem);
        directionAdapter.notifyDataSetChanged();
    }

    private void populateBusStopDropdown() {
        // Without both a service number and a direction there is nothing to query, so the stop
        // list is emptied and no loading dialog is shown.
        if (selectedBuService == null
                || selectedBuService.getServiceNo().equals("")
                || selectedBuService.getDirection().equals("")) {
            busStopDropdownAdapter.setItems(new ArrayList<>());
            busStopDropdownAdapter.notifyDataSetChanged();
            return;
        }

        // The loading dialog shown here is hidden at the start of the completion callback, whether
        // the request succeeded or not.
        if (inputGroupEventListener != null) {
            inputGroupEventListener.onLoadingDialogShow();
        }

        IrisAPI.generateNewBusStopsByServiceListTask(
                context,
                selectedBuService.getServiceNo(),
                selectedBuService.getDirection(),
                new XMLParserHandlerListener() {
                    @Override
                    public void onParsingCompleted(Object parserHandler, Object provider) {
                        if (inputGroupEventListener != null) {
                            inputGroupEventListener.onLoadingDialogHide();
                        }

                        BusStopParserHandler handler = (BusStopParserHandler) parserHandler;
                        if (handler != null) {
                            if (!handler.isError()) {
                                busStopDropdownAdapter.setItems(handler.getBusStops());
                                busStopDropdownAdapter.notifyDataSetChanged();

                                // Completes a preset restore. The flag is cleared first, so later
                                // direction changes reset the stop normally. The saved stop is
                                // then selected at its index + 1 after a 300 ms delay if it is in
                                // the loaded list.
                                if (setInitialBusStopValue == true) {
                                    setInitialBusStopValue = false;

                                    int idxBusStopNoSelection = busStopDropdownAdapter.findItemIndex(selectedBusStop);
                                    if (idxBusStopNoSelection != -1) {
                                        busStopNoDropdown.postDelayed(
                                                () -> busStopNoDropdown.setSelection(idxBusStopNoSelection + 1, false), 300);
                                    }

                                }
                            } else {
                                // The context is cast to Activity, so this error path relies on
                                // the view being created with an Activity context. No dialog is
                                // requested once that Activity is finishing.
                                if (((Activity) context).isFinishing()) {
                                    return;
                                }

                                if (inputGroupEventListener != null) {
                                    inputGroupEventListener.onErrorDialogShow(handler.getErrorResponse().getErrorMsg());
                                }
                            }
                        }
                    }
                }
        );
    }

    // Returns true if any field is invalid; scrolls to the first invalid field unless already scrolled
    public boolean validateInputFields(boolean delaySetRealTime) {
        // delaySetRealTime works as an already-scrolled flag. Example: with the service set and
        // direction and stop blank, passing false scrolls to the direction dropdown and sets the
        // flag. The bus-stop failure then only marks the error without a second scroll, and the
        // method returns true.
        boolean hasError = false;

        if (!isBusServiceValid()) {
            if (!delaySetRealTime) {
                scrollToView(busServiceAutoComplete);
                delaySetRealTime = true;
            }

            hasError = true;
        }

        // Direction and bus stop count as errors only when those groups have not been removed.
        if (!removeDirectionAndBusStop) {
            if (!isBusDirectionValid()) {
                if (!delaySetRealTime) {
                    scrollToView(directionDropdownLayout);
                    delaySetRealTime = true;
                }

                hasError = true;
            }

            if (!isBusStopNoValid()) {
                if (!delaySetRealTime) {
                    scrollToView(busStopNoDropdownLayout);
                }

                hasError = true;
            }
        }

        return hasError;
    }

    /**
     * Updates all three error labels from the current selections. It does not consult
     * removeDirectionAndBusStop, so the hidden groups' labels are still set.
     */
    public void validateAsNecessary() {
        // Data validations for bus service
        if (isBusServiceValid()) {
            setBusServiceAsError(false);
        } else {
            setBusServiceAsError(true);
        }

        // Data validations for bus direction
        if (isBusDirectionValid()) {
            setBusDirectionAsError(false);
        } else {
            setBusDirectionAsError(true);
        }

        // Data validations for bus stop no
        if (isBusStopNoValid()) {
            setBusStopNoAsError(false);
        } else {
            setBusStopNoAsError(true);
        }
    }

    private boolean isBusServiceValid() {
        // A blank service number is the only thing treated as invalid here.
        return !selectedBuService.getServiceNo().equals("");
    }

    private void setBusServiceAsError(boolean isError) {
        if (isError) {
            showError(busServiceErrorTextView, true, false, busServiceAutoComplete);
        } else {
            showError(busServiceErrorTextView, false, false, busServiceAutoComplete);
        }
    }

    private boolean isBusDirectionValid() {
        return !selectedBuService.getDirection().equals("");
    }

    private void setBusDirectionAsError(boolean isError) {
        if (isError) {
            showError(directionErrorTextView, true, false, directionDropdownLayout);
        } else {
            showError(directionErrorTextView, false, false, directionDropdownLayout);
        }
    }

    private boolean isBusStopNoValid() {
        return !selectedBusStop.getCode().equals("");
    }

    private void setBusStopNoAsError(boolean isError) {
        if (isError) {
            showError(busStopNoErrorTextView, true, false, busStopNoDropdownLayout);
        } else {
            showError(busStopNoErrorTextView, false, false, busStopNoDropdownLayout);
        }
    }

    /**
     * Only the bus-service label has its text set and cleared here; the other two labels only
     * change visibility. Each view's background is swapped between the error and normal drawables
     * unless removeBackground is true. A failure on one view is printed and the loop carries on to
     * the next.
     */
    private void showError(TextView errorTextView, boolean show, boolean removeBackground, View... views) {
        if (show) {
            // Error background
            if (errorTextView == busServiceErrorTextView) {
                errorTextView.setText(getResources().getString(R.string.contact_us_service_error_text));
            }
            errorTextView.setVisibility(View.VISIBLE);

            if (!removeBackground && views != null) {
                for (View view : views) {
                    try {
                        view.setBackgroundResource(R.drawable.contact_us_edit_text_error);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // Normal background
            if (errorTextView == busServiceErrorTextView) {
                errorTextView.setText("");
            }
            errorTextView.setVisibility(View.INVISIBLE);

            if (!removeBackground && views != null) {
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
     * resetBusService runs before resetDirection, so the fresh BusService gets its direction
     * fields cleared too. Clearing the text then fires the TextWatcher, which disables both
     * spinners.
     */
    public void resetValues() {
        resetBusService();
        resetBusStopNo();
        resetDirection();
        busServiceAutoComplete.setText("");
        directionDropdown.setSelection(0, false);
        busStopNoDropdown.setSelection(0, false);
    }

    public void hideAllError() {
        showError(busServiceErrorTextView, false, false, busServiceAutoComplete);
        showError(directionErrorTextView, false, false, directionDropdownLayout);
        showError(busStopNoErrorTextView, false, false, busStopNoDropdownLayout);
    }

    private final void scrollToView(View view) {
        // Reports the view as the focused child up the parent chain; scrolling containers among
        // the ancestors use this to bring the view on screen.
        view.getParent().requestChildFocus(view, view);
    }

    private void hideKeyboard() {
        if (inputGroupEventListener != null) {
            inputGroupEventListener.onHideKeyboard();
        }
    }

    private void callBusServiceHasDoneInputIfAllValid() {
        // Passing true suppresses all scrolling, so this check never moves the screen. The
        // listener is told only when validateInputFields finds no error.
        if (!validateInputFields(true) && inputGroupEventListener != null) {
            inputGroupEventListener.busServiceHasDoneInput();
        }
    }
}
