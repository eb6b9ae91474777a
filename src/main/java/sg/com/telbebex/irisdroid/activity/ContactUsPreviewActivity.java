/*
 * Shows a read-only summary of a contact-us submission passed in as a parcelable extra, and sends
 * it to the server when the user completes a slide-to-submit gesture. initView fills every label,
 * replacing empty text with a placeholder string or "-", and in train mode hides all bus-only
 * rows. A finished slide calls doSubmission, which builds the request body with generateJSON,
 * shows a loading dialog and calls IrisAPI. On success the callback sets the result and opens the
 * acknowledgement screen; on failure it shows an error dialog and resets the slider for another
 * try. Back and Edit both clear the app-wide acknowledgement flag and finish.
 */
package sg.com.telbebex.irisdroid.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.github.romychab.slidetounlock.ISlideChangeListener;
import com.github.romychab.slidetounlock.SlideLayout;
import com.github.romychab.slidetounlock.example.ios.IosSlider;
import com.github.romychab.slidetounlock.renderers.TranslateRenderer;

import org.json.JSONException;
import org.json.JSONObject;

import sg.com.telbebex.irisdroid.IrisApp;
import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.data.api.IrisAPI;
import sg.com.telbebex.irisdroid.data.handler.sax.ContactUsSubmissionParserHandler;
import sg.com.telbebex.irisdroid.data.model.iris.ContactUsSubmission;
import sg.com.telbebex.irisdroid.util.DateUtil;
import sg.com.telbebex.irisdroid.util.DialogUtil;
import sg.com.telbebex.irisdroid.util.DialogWithTitle;

/**
 * Contact Us Preview Page
 */
public class ContactUsPreviewActivity extends Activity {
    /**
     * Single error dialog shared by the server-failure and JSON-failure paths.
     */
    private DialogWithTitle dialog;
    /**
     * Loading dialog shown for the duration of a submission request.
     */
    private Dialog dialogLoading;

    /**
     * Source of every displayed value and every JSON field.
     */
    private ContactUsSubmission contactUsSubmission;

    private IosSlider submitSlideLayout;
    /**
     * Set true after a server-confirmed success and false after a failed response.
     */
    private boolean submissionSuccess;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.contact_us_preview_activity);

        // initView dereferences this object straight away, so the "ContactUsSubmission" extra must
        // be present.
        contactUsSubmission = getIntent().getParcelableExtra("ContactUsSubmission");

        // Both dialogs are created inside initView, so it runs before the slider listener that can
        // reach doSubmission is attached.
        initView();

        ImageButton backButton = (ImageButton) findViewById(R.id.contact_us_preview_back_button);
        backButton.setOnClickListener(v -> {
            // Clears the app-wide acknowledgement flag before returning to the previous screen.
            IrisApp.setIsFromAcknowledgement(false);
            finish();
        });

        submitSlideLayout = (IosSlider) findViewById(R.id.ios_slider);
        submitSlideLayout.setRenderer(new TranslateRenderer());
        submitSlideLayout.addSlideChangeListener(new ISlideChangeListener() {
            @Override
            public void onSlideStart(SlideLayout slideLayout) {
            }

            @Override
            public void onSlideChanged(SlideLayout slideLayout, float progress) {
            }

            @Override
            public void onSlideFinished(SlideLayout slideLayout, boolean success) {
                // Only a completed slide submits; a slide released early does nothing here.
                if (success) {
                    // The slider label is cleared while the request runs; both failure paths
                    // restore it with setDefaultText.
                    submitSlideLayout.setEmptyText();
                    doSubmission();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * init view
     */
    private void initView() {
        // The dialogs are built once here and reused by every submission attempt.
        dialogLoading = DialogUtil.loadingDialog(this);
        dialog = DialogUtil.dismissDialog(this);

        ((TextView) findViewById(R.id.contact_us_preview_nature_of_feedback_value_text_view)).setText(getString(contactUsSubmission.getNatureOfFeedback()));

        ((TextView) findViewById(R.id.contact_us_preview_name_value_text_view)).setText(getString(contactUsSubmission.getName()));
        ((TextView) findViewById(R.id.contact_us_preview_email_address_value_text_view)).setText(getString(contactUsSubmission.getEmail()));
        ((TextView) findViewById(R.id.contact_us_preview_contact_number_value_text_view)).setText(getString(contactUsSubmission.getContactNumber()));
        ((TextView) findViewById(R.id.contact_us_preview_ez_link_card_value_text_view)).setText(getString(contactUsSubmission.getEZLinkCardNumber()));
        ((TextView) findViewById(R.id.contact_us_preview_transportation_service_value_text_view)).setText(getString(contactUsSubmission.getService()));
        ((TextView) findViewById(R.id.contact_us_preview_date_time_value_text_view)).setText(DateUtil.getDateTimeStringWithFormatWithAMPM("dd MMM yyyy hh:mm", Long.parseLong(contactUsSubmission.getDateTimeInMillis())));
        // Bus submissions show service, location, registration, boarding time, direction and
        // stops, each as "-" when empty; train submissions show the station as "code -
        // description" and hide every bus-only row.
        if (contactUsSubmission.isBus()) {
            // set title
            ((TextView)findViewById(R.id.contact_us_preview_search_title_text_view)).setText(getResources().getString(R.string.contact_us_service));

            // set location of incident
            if (contactUsSubmission.getLocationOfIncident().equalsIgnoreCase("")) {
                ((TextView)findViewById(R.id.contact_us_preview_location_of_incident_value_text_view)).setText("-");
            } else {
                ((TextView)findViewById(R.id.contact_us_preview_location_of_incident_value_text_view)).setText(contactUsSubmission.getLocationOfIncident());
            }

            // set bus service number
            if (contactUsSubmission.getBusService().getServiceNo().equalsIgnoreCase("")) {
                ((TextView)findViewById(R.id.contact_us_preview_search_value_text_view)).setText("-");
            } else {
                ((TextView)findViewById(R.id.contact_us_preview_search_value_text_view)).setText(contactUsSubmission.getBusService().getServiceNo());
            }

            // set bus registration number
            if (contactUsSubmission.getBusRegistrationNumber().equalsIgnoreCase("")) {
                ((TextView)findViewById(R.id.contact_us_preview_registration_no_value_text_view)).setText("-");
            } else {
                // The registration field may hold two lines: for "ABC\nDEF", "ABC" stays plain and
                // "DEF" becomes bold black. Only the first two lines are shown; a value without a
                // newline is displayed as is.
                String busReg[] = contactUsSubmission.getBusRegistrationNumber().split("\n");

                if (busReg.length > 1) {
                    String preText = busReg[0];
                    String boldText = busReg[1];
                    String str = preText + "\n" + boldText;
                    Spannable sb = new SpannableString(str);

                    // indexOf returns the first match, so the span starts at the second line only
                    // when its text does not also occur inside the first line; both spans run to
                    // the end of the string.
                    sb.setSpan(new ForegroundColorSpan(Color.BLACK), str.indexOf(boldText), str.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );	// Span to set text color to black
                    sb.setSpan(new StyleSpan(Typeface.BOLD), str.indexOf(boldText), str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);	// Span to make text bold

                    ((TextView)findViewById(R.id.contact_us_preview_registration_no_value_text_view)).setText(sb);

                } else {
                    ((TextView)findViewById(R.id.contact_us_preview_registration_no_value_text_view)).setText(contactUsSubmission.getBusRegistrationNumber());
                }
            }

            // set boarding time
            if (contactUsSubmission.getBoardingTime().equalsIgnoreCase("")) {
                ((TextView)findViewById(R.id.contact_us_preview_bus_boarding_time_value_text_view)).setText("-");
            } else {
                ((TextView)findViewById(R.id.contact_us_preview_bus_boarding_time_value_text_view)).setText(contactUsSubmission.getBoardingTime());
            }

            // set bus direction
            if (contactUsSubmission.getBusService().getFromBusStop().equalsIgnoreCase("") && contactUsSubmission.getBusService().getToBusStop().equalsIgnoreCase("")) {
                ((TextView)findViewById(R.id.contact_us_preview_direction_value_text_view)).setText("-");
            } else {
                ((TextView)findViewById(R.id.contact_us_preview_direction_value_text_view)).setText(contactUsSubmission.getBusService().getFromBusStop() + " - " + contactUsSubmission.getBusService().getToBusStop());
            }

            // set bus stop no
            if (contactUsSubmission.getBusStop().getCode().equalsIgnoreCase("") && contactUsSubmission.getBusStop().getDescription().equalsIgnoreCase("")) {
                ((TextView)findViewById(R.id.contact_us_preview_bus_stop_no_value_text_view)).setText("-");
            } else {
                ((TextView)findViewById(R.id.contact_us_preview_bus_stop_no_value_text_view)).setText(contactUsSubmission.getBusStop().getCode() + " - " + contactUsSubmission.getBusStop().getDescription());
            }

            // set bus alighting stop no
            if (contactUsSubmission.getBusAlightingStop().getCode().equalsIgnoreCase("") && contactUsSubmission.getBusAlightingStop().getDescription().equalsIgnoreCase("")) {
                ((TextView)findViewById(R.id.contact_us_preview_bus_alighting_stop_no_value_text_view)).setText("-");
            } else {
                ((TextView)findViewById(R.id.contact_us_preview_bus_alighting_stop_no_value_text_view)).setText(contactUsSubmission.getBusAlightingStop().getCode() + " - " + contactUsSubmission.getBusAlightingStop().getDescription());
            }
        } else {
            ((TextView)findViewById(R.id.contact_us_preview_search_title_text_view)).setText(getResources().getString(R.string.contact_us_search_train_title));
            ((TextView)findViewById(R.id.contact_us_preview_search_value_text_view)).setText(contactUsSubmission.getTrain().getCodeNumber() + " - " + contactUsSubmission.getTrain().getDescription());

            // Train mode hides the location-of-incident layout and the titles, values and spacers
            // of every bus-only row.
            findViewById(R.id.contact_us_location_of_incident_layout).setVisibility(View.GONE);
            findViewById(R.id.contact_us_preview_direction_title_text_view).setVisibility(View.GONE);
            findViewById(R.id.bus_direction_space).setVisibility(View.GONE);
            findViewById(R.id.bus_street_number_space).setVisibility(View.GONE);
            findViewById(R.id.contact_us_preview_direction_value_text_view).setVisibility(View.GONE);
            findViewById(R.id.contact_us_preview_bus_stop_no_title_text_view).setVisibility(View.GONE);
            findViewById(R.id.contact_us_preview_bus_stop_no_value_text_view).setVisibility(View.GONE);
            findViewById(R.id.bus_registration_number_space).setVisibility(View.GONE);
            findViewById(R.id.contact_us_preview_bus_registration_no_title_text_view).setVisibility(View.GONE);
            findViewById(R.id.contact_us_preview_registration_no_value_text_view).setVisibility(View.GONE);
            findViewById(R.id.bus_alighting_number_space).setVisibility(View.GONE);
            findViewById(R.id.contact_us_preview_bus_alighting_stop_no_title_text_view).setVisibility(View.GONE);
            findViewById(R.id.contact_us_preview_bus_alighting_stop_no_value_text_view).setVisibility(View.GONE);
            findViewById(R.id.bus_boarding_time_space).setVisibility(View.GONE);
            findViewById(R.id.contact_us_preview_bus_boarding_time_title_text_view).setVisibility(View.GONE);
            findViewById(R.id.contact_us_preview_bus_boarding_time_value_text_view).setVisibility(View.GONE);
        }
        ((TextView)findViewById(R.id.contact_us_preview_feedback_value_text_view)).setText(getString(contactUsSubmission.getFeedback()));

        ((Button) findViewById(R.id.contact_us_preview_edit_button)).setOnClickListener(v -> {
            // Edit behaves like Back: it clears the flag and returns to the form so the user can
            // change the entries.
            IrisApp.setIsFromAcknowledgement(false);
            finish();
        });
    }

    /**
     * Overloads Activity.getString with a String parameter: null or empty text becomes the "no
     * content" resource string, and any other text is returned unchanged, so a missing email shows
     * the placeholder.
     */
    private String getString(String text) {
        return (text == null || text.equalsIgnoreCase("")) ?
                getResources().getString(R.string.contact_us_no_content) :
                text;
    }

    /**
     * Builds the request body. type, service, incident_location, date, time, the contact fields
     * and feedback are always written; bus mode adds six bus keys and train mode adds
     * train_service. org.json drops a key whose value is null.
     */
    private String generateJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", contactUsSubmission.getNatureOfFeedback());
        json.put("service", contactUsSubmission.getService());
        if (contactUsSubmission.isBus()) {
            json.put("bus_service", contactUsSubmission.getBusService().getServiceNo());
            json.put("direction", contactUsSubmission.getBusService().getDirection());
            json.put("bus_stop_no", contactUsSubmission.getBusStop().getCode());
            // Only the first line of the registration field is sent, not the bolded second line.
            json.put("bus_reg_no", getBusRegistrationNumber());
            json.put("alighting_bus_stop_no", contactUsSubmission.getBusAlightingStop().getCode());
            json.put("boarding_time", contactUsSubmission.getBoardingTime());
        } else {
            json.put("train_service", contactUsSubmission.getTrain().getCodeNumber());
        }

        json.put("incident_location", contactUsSubmission.getLocationOfIncident());
        json.put("date", contactUsSubmission.getDate());
        json.put("time", contactUsSubmission.getTime());
        json.put("name", contactUsSubmission.getName());
        json.put("email", contactUsSubmission.getEmail());
        json.put("contact_number", contactUsSubmission.getContactNumber());
        json.put("ez_link_card_number", contactUsSubmission.getEZLinkCardNumber());
        json.put("feedback", contactUsSubmission.getFeedback());

        return json.toString();
    }

    /**
     * For "ABC\nDEF" this returns "ABC"; a value without a newline is returned whole.
     */
    private String getBusRegistrationNumber() {
        String busReg[] = contactUsSubmission.getBusRegistrationNumber().split("\n");

        if (busReg.length > 1) {
            return busReg[0];
        } else {
            return contactUsSubmission.getBusRegistrationNumber();
        }
    }

    /**
     * Shows the loading dialog, sends the JSON body and handles the reply; an exception thrown
     * while building the JSON or starting the request is caught below.
     */
    private void doSubmission() {
        try {
            // The check prevents calling show on a dialog that is already visible.
            if (!dialogLoading.isShowing())
                dialogLoading.show();

            // The callback receives the parsed result and a Volley error; only the result is
            // inspected.
            IrisAPI.generateContactUsSubmission(this,generateJSON(), (result, volleyError) -> {
                if (dialogLoading.isShowing())
                    dialogLoading.dismiss();

                ContactUsSubmissionParserHandler response = (ContactUsSubmissionParserHandler) result;
                // Success needs a non-null response that reports no error and reports success;
                // every other case, including a null result, goes to the error branch.
                if (response != null && !response.isError() && response.isSuccess()) {
                    submissionSuccess = true;

                    Intent intent = new Intent(this, ContactUsAcknowledgementActivity.class);
                    intent.putExtra("ContactUsType", contactUsSubmission.getNatureOfFeedback());
                    if (contactUsSubmission.isBus()) {
                        intent.putExtra("ContactUsServiceNumber", contactUsSubmission.getBusService().getServiceNo());
                    } else {
                        intent.putExtra("ContactUsServiceNumber", contactUsSubmission.getTrain().getCodeNumber());
                    }
                    // The result is set before the acknowledgement screen opens, so when this
                    // activity later finishes the caller receives RESULT_OK with the same extras.
                    setResult(RESULT_OK, intent);
                    startActivity(intent);
                } else {
                    submissionSuccess = false;

                    dialog.show();
                    dialog.setTitleMesage(
                            getResources().getString(R.string.error_title),
                            getResources().getString(R.string.error_message_server_2));
                    // Resetting the slider and restoring its label lets the user slide again to
                    // retry.
                    submitSlideLayout.reset();
                    submitSlideLayout.setDefaultText();
                }
            });
        } catch (Exception e) {
            // Reached when the JSON body cannot be built or the request cannot start; the dialog
            // title is the literal "Error" rather than a resource string.
            if (dialogLoading.isShowing())
                dialogLoading.dismiss();

            dialog.show();
            dialog.setTitleMesage(
                    "Error",
                    getResources().getString(R.string.contact_us_submit_error_json_failure));
            submitSlideLayout.reset();
            submitSlideLayout.setDefaultText();

            e.printStackTrace();
        }
    }
}
