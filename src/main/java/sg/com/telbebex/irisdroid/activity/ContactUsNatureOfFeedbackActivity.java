/*
 * Presents the feedback categories as tappable text views, highlights the one tapped and opens the
 * next screen for it. One click listener is shared by every option: it un-highlights the previous
 * choice by matching the stored label against the option string resources, stores the new label,
 * then starts either the bus cleanliness rating screen or the contact form. The cleanliness
 * answers live in one field that is passed to the rating screen, refreshed from its result in
 * onActivityResult and reset whenever another category is picked. When the launching intent marks
 * the flow as not bus, the cleanliness option is hidden and the row's weight sum is set to 4.
 */
package sg.com.telbebex.irisdroid.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.constant.IntentKey;
import sg.com.telbebex.irisdroid.data.model.iris.BusCleanlinessSubmission;
import sg.com.telbebex.irisdroid.view.textview.HelveticaRegularTextView;

/**
 * Contact Us Type Page
 */
public class ContactUsNatureOfFeedbackActivity extends Activity{

    /**
     * Text of the tapped option as shown on screen, or null before the first tap; the listener
     * compares it case-insensitively with the option string resources to find which view to
     * un-highlight.
     */
    private String selectedNatureOfFeedback;
    /**
     * Cleanliness answers exchanged with the rating screen; kept across repeated taps on the
     * cleanliness option but replaced by a fresh instance when any other option is chosen.
     */
    private BusCleanlinessSubmission busCleanlinessSubmission;

    /**
     * Defaults to true when the launching intent carries no "IsBus" extra.
     */
    private boolean isBus;

    /**
     * Taken from the compliment option before any highlight changes it, so deselection can restore
     * the original, possibly state-dependent, text colors.
     */
    private ColorStateList defaultTextColorStateList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.contact_us_nature_of_feedback);

        isBus = getIntent().getBooleanExtra("IsBus", true);

        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * init view
     */
    private void initView() {
        ImageButton backButton = (ImageButton)findViewById(R.id.contact_us_back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final HelveticaRegularTextView optionCompliment = (HelveticaRegularTextView)findViewById(R.id.contact_us_nature_of_feedback_option_compliment);
        final HelveticaRegularTextView optionComplaint = (HelveticaRegularTextView)findViewById(R.id.contact_us_nature_of_feedback_option_complaint);
        final HelveticaRegularTextView optionBusCleanliness = (HelveticaRegularTextView)findViewById(R.id.contact_us_nature_of_feedback_option_bus_cleanliness);
        final HelveticaRegularTextView optionInquiry = (HelveticaRegularTextView)findViewById(R.id.contact_us_nature_of_feedback_option_enquiry);
        final HelveticaRegularTextView optionSuggestion = (HelveticaRegularTextView)findViewById(R.id.contact_us_nature_of_feedback_option_suggestion);

        // Must run before any selectNatureOfFeedback(v, true) call, which replaces the text color
        // with white.
        defaultTextColorStateList = optionCompliment.getTextColors();

        /**
         * WARNING: DO NOT MODIFY THE getString()
         * THIS IS HANDCODED TEXT FOR MAPPING
         */
        View.OnClickListener listener = (View v) -> {
            // unselect previous selection
            if (selectedNatureOfFeedback != null) {
                // Matching works only while each option's displayed text equals its string
                // resource; if no branch matches, the previous option keeps its highlight.
                if (selectedNatureOfFeedback.equalsIgnoreCase(getString(R.string.contact_us_nature_of_feedback_option_compliment)))
                    selectNatureOfFeedback(optionCompliment, false);
                else if (selectedNatureOfFeedback.equalsIgnoreCase(getString(R.string.contact_us_nature_of_feedback_option_complaint)))
                    selectNatureOfFeedback(optionComplaint, false);
                else if (selectedNatureOfFeedback.equalsIgnoreCase(getString(R.string.contact_us_nature_of_feedback_option_bus_cleanliness)))
                    selectNatureOfFeedback(optionBusCleanliness, false);
                else if (selectedNatureOfFeedback.equalsIgnoreCase(getString(R.string.contact_us_nature_of_feedback_option_enquiry)))
                    selectNatureOfFeedback(optionInquiry, false);
                else if (selectedNatureOfFeedback.equalsIgnoreCase(getString(R.string.contact_us_nature_of_feedback_option_suggestion)))
                    selectNatureOfFeedback(optionSuggestion, false);
            }

            // set new selection
            HelveticaRegularTextView selectedTextView = ((HelveticaRegularTextView)v);
            // The stored label is the displayed text, and it is also the value forwarded to the
            // contact form.
            selectedNatureOfFeedback = selectedTextView.getText().toString();
            selectNatureOfFeedback(v, true);

            // Routing uses a fixed substring of the label: text containing "Bus Cleanliness" opens
            // the rating screen, every other label opens the contact form.
            if (selectedNatureOfFeedback.contains("Bus Cleanliness")) {
                // Reusing the existing object lets answers returned earlier through
                // onActivityResult reach the rating screen again when the option is tapped a
                // second time.
                if (busCleanlinessSubmission == null) {
                    busCleanlinessSubmission = new BusCleanlinessSubmission();
                }
                Intent intent = new Intent(ContactUsNatureOfFeedbackActivity.this, BusCleanlinessRatingActivity.class);
                intent.putExtra("busCleanlinessSubmission", busCleanlinessSubmission);
                startActivityForResult(intent, IntentKey.BusCleanlinessFormSubmission);
            } else {
                // Choosing any other category discards earlier cleanliness answers.
                busCleanlinessSubmission = new BusCleanlinessSubmission();

                Intent intent = new Intent(ContactUsNatureOfFeedbackActivity.this, ContactUsFormActivity.class);
                intent.putExtra("IsBus", isBus);
                intent.putExtra("selectedNatureOfFeedback", selectedNatureOfFeedback);
                startActivityForResult(intent, IntentKey.ContactUsFormRequest);
            }
        };

        optionCompliment.setOnClickListener(listener);
        optionComplaint.setOnClickListener(listener);
        optionBusCleanliness.setOnClickListener(listener);
        optionInquiry.setOnClickListener(listener);
        optionSuggestion.setOnClickListener(listener);

        // Without the cleanliness option the weight sum is set to 4, matching the four options
        // that stay visible.
        if (!isBus) {
            ((LinearLayout)findViewById(R.id.contact_us_nature_of_feedback_option_layout)).setWeightSum(4.0f);
            optionBusCleanliness.setVisibility(View.GONE);
        }
    }

    /**
     * Selected views get the selected background and white text; deselected views get the normal
     * background and the colors saved in defaultTextColorStateList.
     */
    private void selectNatureOfFeedback(View v, boolean isSelect) {
        if (isSelect) {
            v.setBackgroundColor(getColor(R.color.contact_us_nature_of_feedback_background_selected));
            ((TextView)v).setTextColor(getColor(android.R.color.white));
        } else {
            v.setBackgroundColor(getColor(R.color.contact_us_nature_of_feedback_background_not_selected));
            ((TextView)v).setTextColor(defaultTextColorStateList);
        }
    }

    /**
     * True once any option has been tapped.
     */
    private boolean validateNatureOfFeedback() {
        return (selectedNatureOfFeedback != null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the cleanliness request updates the answers; a cancelled
        // return keeps the previous object.
        if (resultCode == RESULT_OK && requestCode == IntentKey.BusCleanlinessFormSubmission) {
            busCleanlinessSubmission = data.getParcelableExtra("busCleanlinessSubmission");
        }
    }
}
