/*
 * Drives the Contact Us complaint flow end to end under Robolectric against StubServer, using the
 * JobDriver helpers imported statically. openForm reaches the form through the menu and the
 * nature-of-feedback screen, fillBus and fillParticulars fill in the form, and send goes through
 * the preview's slider to the acknowledgement screen. The bus and train tests check that the
 * acknowledgement text names the feedback type and the service or station. The third test checks
 * the validation errors, and a server refusal shown in a dialog.
 */
package sg.com.telbebex.irisdroid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sg.com.telbebex.irisdroid.activity.JobDriver.*;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.constant.IntentKey;
import sg.com.telbebex.irisdroid.data.model.iris.ContactUsSubmission;
import sg.com.telbebex.irisdroid.data.provider.Station;

/** Contact Us feedback, from the nature-of-feedback screen to the acknowledgement. */
@RunWith(RobolectricTestRunner.class)
public class ContactUsFormActivityTest {

    private ContactUsFormActivity openForm(boolean isBus) throws Exception {
        ContactUsNatureOfFeedbackActivity nature = openContactUs(isBus);
        nature.findViewById(R.id.contact_us_nature_of_feedback_option_complaint).performClick();
        ContactUsFormActivity form = next(nature, ContactUsFormActivity.class);
        // The prefix list is filled after the form is started, so the test waits until the spinner
        // holds more than its first entry before anything selects from it.
        waitFor(() -> ((Spinner) form.findViewById(R.id.bus_cleanliness_form_prefix_dropdown)).getCount() > 1);
        return form;
    }

    /**
     * Sets name, email, contact number and feedback with setText alone, so no keyboard or focus
     * events are involved.
     */
    private void fillParticulars(ContactUsFormActivity form) {
        type(form, R.id.contact_us_form_name_input, "Tan Ah Kow");
        type(form, R.id.contact_us_form_email_input, "tan@example.com");
        type(form, R.id.contact_us_form_contact_number_input, "91234567");
        type(form, R.id.contact_us_form_feedback_input, "The bus left early.");
    }

    /** Service 7 from the search page, its stops from the server, boarding now, registration SBS + number. */
    private void fillBus(ContactUsFormActivity form, String number) {
        // The first row of the search results is clicked and handed back to the form, so the
        // service chosen depends on the order in which StubServer returns results.
        pick(form, form.findViewById(R.id.contact_us_form_search_button), ContactUsSearchActivity.class,
                search -> shadowOf((ListView) search.findViewById(R.id.contact_us_search_result_listview)).performItemClick(0));
        // The stop spinners fill only after the chosen service's stops arrive, so selection waits
        // until the boarding list holds more than one entry.
        waitFor(() -> ((Spinner) form.findViewById(R.id.bus_cleanliness_bus_stop_no_dropdown)).getCount() > 1);
        // The location is set before the stops. Each stop spinner gets a non-zero index.
        select(form, R.id.contact_us_form_location_of_incident_dropdown, 2);
        select(form, R.id.bus_cleanliness_bus_stop_no_dropdown, 1);
        select(form, R.id.bus_cleanliness_bus_alighting_stop_no_dropdown, 2);
        // Clicking the boarding time opens a TimePickerDialog. Its positive button accepts the
        // time the dialog opened with.
        form.findViewById(R.id.bus_cleanliness_form_boarding_time_value).performClick();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The prefix at position 1 and the number passed in make up the registration. The third
        // test passes 9999X here so that the form rejects it.
        select(form, R.id.bus_cleanliness_form_prefix_dropdown, 1);
        type(form, R.id.bus_cleanliness_form_bus_reg_input, number);
        fillParticulars(form);
    }

    /**
     * Next starts the preview only when validation passes. slide drags the preview's slider to
     * submit, and next then waits for the started acknowledgement screen and asserts its class.
     */
    private ContactUsAcknowledgementActivity send(ContactUsFormActivity form) {
        form.findViewById(R.id.contact_us_form_next_button).performClick();
        ContactUsPreviewActivity preview = next(form, ContactUsPreviewActivity.class);
        slide(preview.findViewById(R.id.ios_slider));
        return next(preview, ContactUsAcknowledgementActivity.class);
    }

    @Test
    public void busFeedbackIsAcceptedAndAcknowledged() throws Exception {
        ContactUsFormActivity form = openForm(true);
        fillBus(form, "3001A");
        ContactUsAcknowledgementActivity ack = send(form);

        String message = text(ack, R.id.contact_us_acknowledgement_message_text_view);
        // The acknowledgement text itself is the assertion message, so a failure prints what was
        // shown. The text must contain both Complaint and 7.
        assertTrue(message, message.contains("Complaint") && message.contains("7"));

        // Done returns to the menu, and the form closes when the preview hands back.
        ack.findViewById(R.id.contact_us_acknowledgement_done_button).performClick();
        // getNextStartedActivity removes the intent it returns, so each started screen is checked
        // once.
        assertEquals(MenuDrawerActivity.class.getName(), shadowOf(ack).getNextStartedActivity().getComponent().getClassName());
        // The result is delivered by hand with the preview request code and RESULT_OK, as the form
        // would receive it after the preview submits.
        form.onActivityResult(IntentKey.ContactUsPreviewRequest, Activity.RESULT_OK, null);
        assertTrue(form.isFinishing());
    }

    @Test
    public void trainFeedbackIsAcceptedAndAcknowledged() throws Exception {
        ContactUsFormActivity form = openForm(false);
        // Tapping the station value opens the search screen, and its first result becomes the
        // station.
        pick(form, form.findViewById(R.id.contact_us_form_station_value_text_view), ContactUsSearchActivity.class,
                search -> shadowOf((ListView) search.findViewById(R.id.contact_us_search_result_listview)).performItemClick(0));
        // The station label is read after the pick, so the test need not know which station the
        // server returned.
        String station = text(form, R.id.contact_us_form_station_value_text_view);
        fillParticulars(form);
        ContactUsAcknowledgementActivity ack = send(form);

        // Only the part before " - " must appear in the acknowledgement. For a label of the form
        // code - name, that is the code.
        assertTrue(text(ack, R.id.contact_us_acknowledgement_message_text_view).contains(station.split(" - ")[0]));
    }

    @Test
    public void missingFieldOrUnknownRegistrationStopsTheFormAndRefusalShowsTheError() throws Exception {
        ContactUsFormActivity form = openForm(true);
        // Next on an empty form must show the name, search and location errors and start no
        // screen.
        form.findViewById(R.id.contact_us_form_next_button).performClick();
        assertTrue(shown(form, R.id.contact_us_form_name_error_text_view));
        assertTrue(shown(form, R.id.bus_cleanliness_form_search_error_text_view));
        assertTrue(shown(form, R.id.contact_us_form_location_of_incident_error_text_view));
        assertNull(shadowOf(form).getNextStartedActivity());

        // With every other field filled, only the registration 9999X is left to fail. Its prefix
        // error appears some time after the click, so the test waits for it.
        fillBus(form, "9999X");
        form.findViewById(R.id.contact_us_form_next_button).performClick();
        waitFor(() -> shown(form, R.id.bus_cleanliness_form_prefix_error_text_view));
        // Runs the main looper for another half second, so any screen started after the error
        // would be queued before the null check.
        idle();
        assertNull(shadowOf(form).getNextStartedActivity());

        // The server refuses feedback without an email address.
        ContactUsSubmission submission = new ContactUsSubmission();
        // The preview is built straight from an intent carrying this submission under the
        // ContactUsSubmission key, so the form's own validation plays no part.
        submission.setNatureOfFeedback("Complaint");
        submission.setService("Train");
        Station station = new Station();
        station.codeNumber = "NS22";
        station.descp = "Orchard";
        submission.setTrain(station);
        submission.setName("Tan");
        submission.setFeedback("Too crowded");
        // The time is stored as a string of epoch milliseconds.
        submission.setDateTimeInMillis(String.valueOf(System.currentTimeMillis()));
        ContactUsPreviewActivity preview = Robolectric.buildActivity(ContactUsPreviewActivity.class,
                new Intent().putExtra("ContactUsSubmission", submission)).setup().get();
        slide(preview.findViewById(R.id.ios_slider));
        // The wait also requires the dialog_title view, so a dialog lacking that layout is not
        // taken for the error dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title) != null);
        // The dialog text must equal the app's error_message_server_2 string, and the preview must
        // start no screen.
        assertEquals(preview.getString(R.string.error_message_server_2),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text)).getText().toString());
        assertNull(shadowOf(preview).getNextStartedActivity());
    }
}
