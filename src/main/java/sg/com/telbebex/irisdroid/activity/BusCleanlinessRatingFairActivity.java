/*
 * Asks a user who rated a bus as fair whether to fill in the detailed form. Yes opens the form
 * with the current submission. No stamps the current date and time, submits at once and, on
 * success, opens the thank-you screen with a fair rating and a NO answer. The form's OK result
 * replaces the local submission, and the system back key hands it back to the rating screen.
 */
package sg.com.telbebex.irisdroid.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;

import java.text.SimpleDateFormat;
import java.util.Date;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.constant.BusCleanlinessFairRating;
import sg.com.telbebex.irisdroid.constant.BusCleanlinessRating;
import sg.com.telbebex.irisdroid.constant.IntentKey;
import sg.com.telbebex.irisdroid.data.api.IrisAPI;
import sg.com.telbebex.irisdroid.data.handler.sax.BusCleanlinessSubmissionParserHandler;
import sg.com.telbebex.irisdroid.data.model.iris.BusCleanlinessSubmission;
import sg.com.telbebex.irisdroid.util.DialogUtil;
import sg.com.telbebex.irisdroid.util.DialogWithTitle;
import sg.com.telbebex.irisdroid.view.button.HelveticaBoldButton;

public class BusCleanlinessRatingFairActivity extends Activity {

    private final int FAIR = 1;
    private final String TAG = "irisdroid.BusCleanlinessFairActivity";

    private BusCleanlinessSubmission busCleanlinessSubmission;

    private HelveticaBoldButton yesButton;
    private HelveticaBoldButton noButton;
    private DialogWithTitle dialog;
    private Dialog dialogLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_cleanliness_rating_fair);

        // Defaults to an empty submission so the screen still has an object to send when the
        // caller passes no extra.
        busCleanlinessSubmission = new BusCleanlinessSubmission();

        if (getIntent().hasExtra("busCleanlinessSubmission")) {
            busCleanlinessSubmission = getIntent().getParcelableExtra("busCleanlinessSubmission");
        }

        initView();
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super finishes the activity, so that the rating screen
        // receives the submission.
        onBackToPreviousStep();
        super.onBackPressed();
    }

    private void onBackToPreviousStep() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("busCleanlinessSubmission", busCleanlinessSubmission);
        setResult(Activity.RESULT_OK, resultIntent);
    }

    public void initView() {
        dialogLoading = DialogUtil.loadingDialog(this);
        dialog = DialogUtil.dismissDialog(this);

        ImageButton backButton = (ImageButton) findViewById(R.id.bus_cleanliness_preview_back_button);
        // Finishes without a result, so the caller keeps its own copy.
        backButton.setOnClickListener(view -> finish());

        yesButton = (HelveticaBoldButton) findViewById(R.id.bus_cleanliness_yes_button);
        yesButton.setOnClickListener(view -> onGoToForm());

        noButton = (HelveticaBoldButton) findViewById(R.id.bus_cleanliness_no_button);
        noButton.setOnClickListener(view -> submitFairSubmission());
    }

    private void submitFairSubmission() {
        if (!dialogLoading.isShowing()) {
            dialogLoading.show();
        }

        // Date and time use the formats the preview screen parses, in the device's default zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        busCleanlinessSubmission.setDate(simpleDateFormat.format(new Date()));

        SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("HH:mm:ss");
        busCleanlinessSubmission.setTime(simpleTimeFormat.format(new Date()));

        IrisAPI.generateBusCleanlinessSubmission(this, busCleanlinessSubmission, (response, origin) -> {
            if (dialogLoading.isShowing()) {
                dialogLoading.dismiss();
            }

            BusCleanlinessSubmissionParserHandler result = (BusCleanlinessSubmissionParserHandler) response;
            // Success needs a parsed result with no error and a success flag. Otherwise an error
            // dialog shows and the user can press no again.
            if (result != null && !result.isError() && result.isSuccess()) {
                Intent intent = new Intent(this, BusCleanlinessThankYouActivity.class);
                intent.putExtra("BusCleanlinessRating", BusCleanlinessRating.FAIR);
                intent.putExtra("BusCleanlinessFairRating", BusCleanlinessFairRating.NO);
                // NO_HISTORY keeps the thank-you screen off the back stack once it is left.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivityForResult(intent, IntentKey.BusCleanlinessFormSubmission);
            } else {
                dialog.show();
                dialog.setTitleMesage(getResources().getString(R.string.error_title), getResources().getString(R.string.error_message_server_2));
            }
        });
    }

    private void onGoToForm() {
        Intent intent = new Intent(this, BusCleanlinessFormActivity.class);
        intent.putExtra("busCleanlinessSubmission", busCleanlinessSubmission);
        startActivityForResult(intent, IntentKey.BusCleanlinessFormSubmission);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result under the form request code replaces the submission, so edits made in
        // the form carry through to the next step or to the back key.
        if (resultCode == RESULT_OK && requestCode == IntentKey.BusCleanlinessFormSubmission) {
            busCleanlinessSubmission = data.getParcelableExtra("busCleanlinessSubmission");
        }
    }
}
