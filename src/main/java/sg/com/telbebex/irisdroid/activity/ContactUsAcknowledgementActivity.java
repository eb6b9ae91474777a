package sg.com.telbebex.irisdroid.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import sg.com.telbebex.irisdroid.IrisApp;
import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.constant.IntentKey;
import sg.com.telbebex.irisdroid.constant.LogKey;

/**
 * Contact Us Acknowledgement Page, shown once the server has accepted a submission. Leaving it
 * returns to the menu, and the contact-us screens below close themselves on the way.
 */
public class ContactUsAcknowledgementActivity extends Activity {

    private String contactUsType;
    private String contactUsServiceNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_us_acknowledgement_activity);

        contactUsType = getIntent().getStringExtra(IntentKey.ContactUsType);
        contactUsServiceNumber = getIntent().getStringExtra(IntentKey.ContactUsServiceNumber);

        // Read by the form when the preview returns, so it closes instead of showing the sent data.
        IrisApp.setIsFromAcknowledgement(true);
        IrisApp.setContactUsType(contactUsType);
        IrisApp.setContactUsServiceNumber(contactUsServiceNumber);

        ((TextView) findViewById(R.id.contact_us_acknowledgement_message_text_view)).setText(
                getString(R.string.contact_us_acknowledgement_message, contactUsType, contactUsServiceNumber));

        ImageButton backButton = (ImageButton) findViewById(R.id.contact_us_acknowledgement_back_button);
        backButton.setOnClickListener(v -> goBack());
        findViewById(R.id.contact_us_acknowledgement_done_button).setOnClickListener(v -> goBack());
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    private void goBack() {
        IrisApp.sendFlurryLog(getLogEvent(), LogKey.ContactUsTransportationService, contactUsServiceNumber);

        Intent intent = new Intent(this, MenuDrawerActivity.class);
        // CLEAR_TOP drops the preview, form and nature-of-feedback screens above the menu.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    private String getLogEvent() {
        // Matched against the shown option texts, ignoring case. A null or unmatched type is
        // logged as a general submission.
        if (getString(R.string.contact_us_nature_of_feedback_option_compliment).equalsIgnoreCase(contactUsType)) {
            return LogKey.ContactUsComplimentSubmission;
        } else if (getString(R.string.contact_us_nature_of_feedback_option_complaint).equalsIgnoreCase(contactUsType)) {
            return LogKey.ContactUsComplaintSubmission;
        } else if (getString(R.string.contact_us_nature_of_feedback_option_suggestion).equalsIgnoreCase(contactUsType)) {
            // A suggestion is logged under the feedback event.
            return LogKey.ContactUsFeedbackSubmission;
        }
        return LogKey.ContactUsGeneralSubmission;
    }
}
