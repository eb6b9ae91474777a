/*
 * Collects one piece of feedback about either a bus or a train station, with the sender's
 * particulars, and hands it to the preview screen. onCreate reads whether the feedback is about a
 * bus and its nature, starts the incident time at now and wires the views in initView. The search
 * screen's result fills either the bus input group or the selected station. onNext marks every
 * invalid field at once; a valid form either opens the preview directly or first asks the bus
 * group to have the server check the registration number, and the bus group's callback then opens
 * the preview. When the preview returns after the acknowledgement screen has set its flag in
 * IrisApp, this form finishes with RESULT_OK.
 */
package sg.com.telbebex.irisdroid.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import sg.com.telbebex.irisdroid.IrisApp;
import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.adapter.LocationOfIncidentAdapterItems;
import sg.com.telbebex.irisdroid.constant.IntentKey;
import sg.com.telbebex.irisdroid.data.model.iris.ContactUsSubmission;
import sg.com.telbebex.irisdroid.data.provider.BusService;
import sg.com.telbebex.irisdroid.data.provider.Station;
import sg.com.telbebex.irisdroid.util.DateUtil;
import sg.com.telbebex.irisdroid.util.DialogUtil;
import sg.com.telbebex.irisdroid.util.DialogWithTitle;
import sg.com.telbebex.irisdroid.util.KeyboardUtil;
import sg.com.telbebex.irisdroid.view.BusContactUsInputGroupView;

/**
 * Contact Us Form Page: the details of one piece of feedback, for a bus (service, direction, stops,
 * boarding time, registration) or a train station, with the sender's particulars. A valid form
 * opens the preview, which sends it.
 */
public class ContactUsFormActivity extends Activity {

    /**
     * The empty string marks "nothing chosen" for the location of incident and "blank" for text
     * fields.
     */
    private static final String EMPTY_TEXT = "";

    private boolean isBus;
    private String selectedNatureOfFeedback;
    private Station selectedStation;
    /**
     * The location starts as not chosen, so onNext flags it until the dropdown reports a non-empty
     * item.
     */
    private String selectedLocationOfIncident = EMPTY_TEXT;
    /**
     * One Calendar holds both the date and the time; the two pickers each change only their own
     * fields.
     */
    private Calendar incidentDateTime;

    private BusContactUsInputGroupView busInputGroupView;
    private TextView locationOfIncidentErrorTextView;
    private TextView stationValueTextView;
    private TextView stationLineTextView;
    private TextView stationErrorTextView;
    private Button dateButton;
    private Button timeButton;
    private EditText nameValue;
    private EditText emailValue;
    private EditText contactNumberValue;
    private EditText cardNumberValue;
    private EditText feedbackValue;
    private TextView nameErrorTextView;
    private TextView emailErrorTextView;
    private TextView contactNumberErrorTextView;
    private TextView feedbackErrorTextView;

    private DialogWithTitle dialog;
    private Dialog dialogLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_us_form_activity);

        // The form treats the feedback as about a bus when the extra is missing.
        isBus = getIntent().getBooleanExtra(IntentKey.IsBus, true);
        selectedNatureOfFeedback = getIntent().getStringExtra(IntentKey.SelectedNatureOfFeedback);

        // The incident time starts at the moment the form is created.
        incidentDateTime = Calendar.getInstance();

        initView();
    }

    private void initView() {
        dialog = DialogUtil.dismissDialog(this);
        dialogLoading = DialogUtil.loadingDialog(this);

        ImageButton backButton = (ImageButton) findViewById(R.id.contact_us_form_back_button);
        backButton.setOnClickListener(v -> finish());

        ((TextView) findViewById(R.id.contact_us_form_nature_of_feedback_text_view)).setText(selectedNatureOfFeedback);

        busInputGroupView = (BusContactUsInputGroupView) findViewById(R.id.contact_us_form_bus_input_group);
        locationOfIncidentErrorTextView = (TextView) findViewById(R.id.contact_us_form_location_of_incident_error_text_view);
        stationValueTextView = (TextView) findViewById(R.id.contact_us_form_station_value_text_view);
        stationLineTextView = (TextView) findViewById(R.id.contact_us_form_station_line_text_view);
        stationErrorTextView = (TextView) findViewById(R.id.contact_us_form_station_error_text_view);

        // The search page lists bus services or stations, as this form does.
        View.OnClickListener searchListener = v -> {
            // The keyboard is closed before the search screen opens.
            hideKeyboard();
            Intent intent = new Intent(this, ContactUsSearchActivity.class);
            intent.putExtra(IntentKey.IsBus, isBus);
            // The chosen service or station comes back in onActivityResult under
            // ContactUsSearchRequest.
            startActivityForResult(intent, IntentKey.ContactUsSearchRequest);
        };
        findViewById(R.id.contact_us_form_search_button).setOnClickListener(searchListener);
        // Tapping the station value also opens the search.
        stationValueTextView.setOnClickListener(searchListener);

        // Only one of the two layouts stays visible, and the dropdown and bus group listeners are
        // wired only for bus feedback.
        if (isBus) {
            findViewById(R.id.contact_us_form_train_layout).setVisibility(View.GONE);
            initBusView();
        } else {
            findViewById(R.id.contact_us_form_bus_layout).setVisibility(View.GONE);
        }

        dateButton = (Button) findViewById(R.id.contact_us_form_date_button);
        timeButton = (Button) findViewById(R.id.contact_us_form_time_button);
        dateButton.setOnClickListener(v -> showDate());
        timeButton.setOnClickListener(v -> showTime());
        // The buttons show the starting time before the user picks anything.
        showDateTime();

        nameValue = (EditText) findViewById(R.id.contact_us_form_name_input);
        emailValue = (EditText) findViewById(R.id.contact_us_form_email_input);
        contactNumberValue = (EditText) findViewById(R.id.contact_us_form_contact_number_input);
        cardNumberValue = (EditText) findViewById(R.id.contact_us_form_card_number_input);
        feedbackValue = (EditText) findViewById(R.id.contact_us_form_feedback_input);
        nameErrorTextView = (TextView) findViewById(R.id.contact_us_form_name_error_text_view);
        emailErrorTextView = (TextView) findViewById(R.id.contact_us_form_email_error_text_view);
        contactNumberErrorTextView = (TextView) findViewById(R.id.contact_us_form_contact_number_error_text_view);
        feedbackErrorTextView = (TextView) findViewById(R.id.contact_us_form_feedback_error_text_view);

        findViewById(R.id.contact_us_form_next_button).setOnClickListener(v -> onNext());
    }

    private void initBusView() {
        Spinner locationDropdown = (Spinner) findViewById(R.id.contact_us_form_location_of_incident_dropdown);
        // The choices come from a string array resource, copied into a list for the adapter.
        final LocationOfIncidentAdapterItems locationAdapter = new LocationOfIncidentAdapterItems(this,
                new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.contact_us_bus_location_of_incident))));
        locationDropdown.setAdapter(locationAdapter);
        locationDropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The chosen text is kept here for validation and the submission, and is also
                // passed to the bus group.
                selectedLocationOfIncident = locationAdapter.getItem(position).toString();
                busInputGroupView.setLocationOfIncident(selectedLocationOfIncident);
                // Choosing an empty item does not show the error again; only onNext does that.
                if (!selectedLocationOfIncident.equals(EMPTY_TEXT)) {
                    locationOfIncidentErrorTextView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        busInputGroupView.setInputGroupEventListener(new BusContactUsInputGroupView.BusServiceInputGroupEventListener() {
            @Override
            public void busServiceHasDoneInput() {
            }

            @Override
            public void busRegistrationNumberHasDoneInput() {
                // The view has already marked an unknown number on its prefix.
                if (busInputGroupView.isBRNValidFromAPI()) {
                    // This opens the preview only when the server check reports the number as
                    // valid; otherwise the form stays open.
                    goToPreview();
                }
            }

            @Override
            public void onHideKeyboard() {
                hideKeyboard();
            }

            @Override
            public void onLoadingDialogShow() {
                // The bus group drives this activity's shared loading dialog during its own server
                // calls.
                dialogLoading.show();
            }

            @Override
            public void onLoadingDialogHide() {
                dialogLoading.dismiss();
            }

            @Override
            public void onErrorDialogShow(String errMsg) {
                // The dialog is shown before its title and message are set, as the other screens
                // do it.
                dialog.show();
                dialog.setTitleMesage(getString(R.string.error_title), errMsg);
            }
        });
    }

    private void showDateTime() {
        long millis = incidentDateTime.getTimeInMillis();
        // The date is displayed as, for example, "05 Mar 2024", and the time on a 12-hour clock
        // through the AM/PM helper.
        dateButton.setText(DateUtil.getDateTimeStringWithFormat("dd MMM yyyy", millis));
        timeButton.setText(DateUtil.getDateTimeStringWithFormatWithAMPM("hh:mm", millis));
    }

    private void showDate() {
        hideKeyboard();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.MaterialDialogTheme,
                (datePicker, year, month, dayOfMonth) -> {
                    // Only the year, month and day change, so an earlier chosen time is kept; the
                    // month is zero-based in both the picker and Calendar.
                    incidentDateTime.set(year, month, dayOfMonth);
                    showDateTime();
                },
                incidentDateTime.get(Calendar.YEAR), incidentDateTime.get(Calendar.MONTH), incidentDateTime.get(Calendar.DAY_OF_MONTH));
        // Feedback is about something that happened, so no future date.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        // The picker opens on the date already chosen.
        datePickerDialog.show();
    }

    private void showTime() {
        hideKeyboard();
        // The false argument selects the 12-hour picker, which matches the hh:mm display.
        new TimePickerDialog(this, R.style.MaterialDialogTheme,
                (timePicker, hourOfDay, minute) -> {
                    // Seconds are not changed: picking 14:30 on a form created at second 42 gives
                    // "14:30:42" in the submission.
                    incidentDateTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    incidentDateTime.set(Calendar.MINUTE, minute);
                    showDateTime();
                },
                incidentDateTime.get(Calendar.HOUR_OF_DAY), incidentDateTime.get(Calendar.MINUTE), false).show();
    }

    /**
     * Marks every invalid field; a bus registration number, when given, is then checked by the
     * server before the preview opens.
     */
    private void onNext() {
        hideKeyboard();

        // hasError is raised by every failed check, and no check stops the others, so all errors
        // show at once.
        boolean hasError = false;

        if (isBus) {
            boolean noLocation = selectedLocationOfIncident.equals(EMPTY_TEXT);
            locationOfIncidentErrorTextView.setVisibility(noLocation ? View.VISIBLE : View.INVISIBLE);
            // The location check sets hasError directly because it is the first check for bus
            // feedback.
            hasError = noLocation;

            busInputGroupView.validateAsNecessary();
            // The bus group's own fields are checked with the current error state passed in, and
            // its result is combined into hasError.
            hasError |= busInputGroupView.validateInputFields(hasError);

            boolean hasPrefix = busInputGroupView.isBusRegistrationPrefixValid();
            boolean hasNumber = busInputGroupView.isBusRegistrationNoValid();
            // The registration number may be left out, but not half of it.
            if (hasPrefix != hasNumber) {
                // Only the missing half is marked: a prefix without a number marks the number, and
                // a number without a prefix marks the prefix.
                busInputGroupView.setBusRegistrationPrefixAsError(!hasPrefix);
                busInputGroupView.setBusRegistrationNoAsError(!hasNumber);
                hasError = true;
            }
        } else {
            // A station can be set only through the search result, so no station means none was
            // chosen.
            boolean noStation = selectedStation == null;
            stationErrorTextView.setVisibility(noStation ? View.VISIBLE : View.INVISIBLE);
            hasError = noStation;
        }

        // The compound |= always runs showError, so each field's error text is shown or hidden
        // even after an earlier error.
        hasError |= showError(nameErrorTextView, isEmpty(nameValue));
        // The trimmed email must match Patterns.EMAIL_ADDRESS, so a blank email is an error as
        // well.
        hasError |= showError(emailErrorTextView, !Patterns.EMAIL_ADDRESS.matcher(emailValue.getText().toString().trim()).matches());
        hasError |= showError(contactNumberErrorTextView, isEmpty(contactNumberValue));
        hasError |= showError(feedbackErrorTextView, isEmpty(feedbackValue));

        // The card number is not validated, so it may be left blank.
        if (hasError) {
            return;
        }

        // When a registration number is given, the preview waits for the server check, and the bus
        // group's callback opens it later.
        if (isBus && busInputGroupView.isBusRegistrationNoValid()) {
            busInputGroupView.callValidateBRNAPI(true);
        } else {
            goToPreview();
        }
    }

    private boolean showError(TextView errorTextView, boolean isError) {
        errorTextView.setVisibility(isError ? View.VISIBLE : View.INVISIBLE);
        return isError;
    }

    private boolean isEmpty(EditText field) {
        // A field holding only spaces counts as empty.
        return field.getText().toString().trim().equals(EMPTY_TEXT);
    }

    private void goToPreview() {
        ContactUsSubmission submission = new ContactUsSubmission();
        submission.setNatureOfFeedback(selectedNatureOfFeedback);
        // The service label comes from resources, chosen by the isBus flag.
        submission.setService(getString(isBus ? R.string.contact_us_service_bus : R.string.contact_us_service_train));
        submission.setIsBus(isBus);

        if (isBus) {
            submission.setBusService(busInputGroupView.getSelectedBuService());
            submission.setBusStop(busInputGroupView.getSelectedBusStop());
            submission.setBusAlightingStop(busInputGroupView.getSelectedBusAlightingStop());
            submission.setBoardingTime(busInputGroupView.getBusBoardingTime());
            submission.setBusRegistrationNumber(busInputGroupView.getBusRegistrationNo());
            submission.setLocationOfIncident(selectedLocationOfIncident);
        } else {
            submission.setTrain(selectedStation);
            // Train feedback has no location of incident, so an empty string is sent.
            submission.setLocationOfIncident(EMPTY_TEXT);
        }

        long millis = incidentDateTime.getTimeInMillis();
        // Unlike the buttons, the submission uses 24-hour forms, so 2:30 PM on 5 March 2024
        // becomes "2024-03-05" and a time of "14:30:xx".
        submission.setDate(DateUtil.getDateTimeStringWithFormat("yyyy-MM-dd", millis));
        submission.setTime(DateUtil.getDateTimeStringWithFormat("HH:mm:ss", millis));
        // The raw epoch milliseconds are sent as a string as well.
        submission.setDateTimeInMillis(String.valueOf(millis));

        submission.setName(nameValue.getText().toString().trim());
        submission.setEmail(emailValue.getText().toString().trim());
        submission.setContactNumber(contactNumberValue.getText().toString().trim());
        submission.setEZLinkCardNumber(cardNumberValue.getText().toString().trim());
        submission.setFeedback(feedbackValue.getText().toString().trim());

        Intent intent = new Intent(this, ContactUsPreviewActivity.class);
        intent.putExtra(IntentKey.ContactUsSubmission, submission);
        // The result is checked in onActivityResult under ContactUsPreviewRequest.
        startActivityForResult(intent, IntentKey.ContactUsPreviewRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled search or one without data leaves the form unchanged.
        if (requestCode == IntentKey.ContactUsSearchRequest && resultCode == RESULT_OK && data != null) {
            if (isBus) {
                BusService busService = data.getParcelableExtra(IntentKey.BusService);
                // Selecting a service on the bus group fills its own service fields.
                busInputGroupView.setInitialValue(busService, null);
            } else {
                selectedStation = data.getParcelableExtra(IntentKey.Station);
                // The station is shown as its code, a dash and its description, with its line
                // below.
                stationValueTextView.setText(selectedStation.getCodeNumber() + " - " + selectedStation.getDescription());
                stationLineTextView.setText(selectedStation.getLine());
                // The missing-station error is cleared once a station is chosen.
                stationErrorTextView.setVisibility(View.INVISIBLE);
            }
        } else if (requestCode == IntentKey.ContactUsPreviewRequest && IrisApp.isFromAcknowledgement()) {
            // The feedback was sent and acknowledged, so this form is done.
            setResult(RESULT_OK);
            // Finishing here closes the form after the acknowledgement screen has set its flag in
            // IrisApp.
            finish();
        }
    }

    private void hideKeyboard() {
        // The keyboard is hidden from whichever view has focus, which may be none.
        KeyboardUtil.hideKeyboard(getCurrentFocus(), this);
    }
}
