/*
 * Lets the user pick one of three cleanliness ratings, highlights the chosen icon, stores its
 * index in the submission and then acts on it. Poor opens the full form and fair opens the fair
 * follow-up screen. Good stamps the current date and time, submits at once and opens the thank-you
 * screen on success. Child screens return the edited submission as their result, which replaces
 * the local copy, and the system back key returns it to this screen's caller.
 */
package sg.com.telbebex.irisdroid.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.text.SimpleDateFormat;
import java.util.Date;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.constant.BusCleanlinessRating;
import sg.com.telbebex.irisdroid.constant.IntentKey;
import sg.com.telbebex.irisdroid.data.api.IrisAPI;
import sg.com.telbebex.irisdroid.data.handler.sax.BusCleanlinessSubmissionParserHandler;
import sg.com.telbebex.irisdroid.data.model.iris.BusCleanlinessSubmission;
import sg.com.telbebex.irisdroid.util.DialogUtil;
import sg.com.telbebex.irisdroid.util.DialogWithTitle;
import sg.com.telbebex.irisdroid.util.ImageUtil;

public class BusCleanlinessRatingActivity extends Activity {

    private final String TAG = "irisdroid.BusCleanlinessRatingActivity";

    private BusCleanlinessSubmission busCleanlinessSubmission;
    /**
     * The rating last chosen. NONE and -1 mean nothing has been picked yet.
     */
    private BusCleanlinessRating selectedRating = BusCleanlinessRating.NONE;
    private int selectedRatingViewID = -1;
    private DialogWithTitle dialog;
    private Dialog dialogLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_cleanliness_rating);

        // No default submission is created here, so the caller must supply this extra, because
        // initView reads it straight away.
        if (getIntent().hasExtra("busCleanlinessSubmission")) {
            busCleanlinessSubmission = getIntent().getParcelableExtra("busCleanlinessSubmission");
        }

        initView();
    }

    @Override
    public void onBackPressed() {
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
        // The back button finishes without setting a result, unlike the system back key, which
        // returns the submission.
        backButton.setOnClickListener(view -> finish());

        ImageView poor = (ImageView) findViewById(R.id.bus_cleanliness_rating_poor);
        ImageView fair = (ImageView) findViewById(R.id.bus_cleanliness_rating_fair);
        ImageView good = (ImageView) findViewById(R.id.bus_cleanliness_rating_good);

        // Each icon passes its own rating index and view ID, plus all three views so that
        // selectRating can clear the other two.
        poor.setOnClickListener(view -> selectRating(BusCleanlinessRating.POOR.getRatingIndex(), view.getId(), poor, fair, good));

        fair.setOnClickListener(view -> selectRating(BusCleanlinessRating.FAIR.getRatingIndex(), view.getId(), poor, fair, good));

        good.setOnClickListener(view -> selectRating(BusCleanlinessRating.GOOD.getRatingIndex(), view.getId(), poor, fair, good));

        // A rating above -1 means the submission already has one, so it is shown again. This goes
        // through selectRating and therefore also repeats that rating's action, such as reopening
        // the form for poor. An index matching none of the three leaves selectedRatingViewID at
        // its previous value, -1 on first run.
        if (busCleanlinessSubmission.getBusCleanlinessRating() > -1) {
            if (busCleanlinessSubmission.getBusCleanlinessRating() == BusCleanlinessRating.POOR.getRatingIndex()) {
                selectedRatingViewID = poor.getId();
            } else if (busCleanlinessSubmission.getBusCleanlinessRating() == BusCleanlinessRating.FAIR.getRatingIndex()) {
                selectedRatingViewID = fair.getId();
            } else if (busCleanlinessSubmission.getBusCleanlinessRating() == BusCleanlinessRating.GOOD.getRatingIndex()) {
                selectedRatingViewID = good.getId();
            }

            selectRating(busCleanlinessSubmission.getBusCleanlinessRating(), selectedRatingViewID, poor, fair, good);
        }
    }

    /**
     * Clears all three icons first so that only the chosen one ends up highlighted, then stores
     * the rating and dispatches on it.
     */
    private void selectRating(int ratingIndex, int selectedViewID, ImageView poor, ImageView fair, ImageView good) {
        ImageUtil.setImageDrawable(this, poor, R.drawable.poor_nonselected);
        ImageUtil.setImageDrawable(this, fair, R.drawable.fair_nonselected);
        ImageUtil.setImageDrawable(this, good, R.drawable.good_nonselected);

        selectedRatingViewID = selectedViewID;
        // The index is mapped to a rating and back before it is stored, so the submission keeps
        // the rating's own index.
        selectedRating = BusCleanlinessRating.getBasedOnRatingIndex(ratingIndex);
        busCleanlinessSubmission.setBusCleanlinessRating(selectedRating.getRatingIndex());

        // Stays 0 for an index that matches no rating. In that case no icon is highlighted and
        // findViewById is not called.
        int drawableResourceID = 0;

        if (ratingIndex == BusCleanlinessRating.POOR.getRatingIndex()) {
            drawableResourceID = R.drawable.poor_selected;
        } else if (ratingIndex == BusCleanlinessRating.FAIR.getRatingIndex()) {
            drawableResourceID = R.drawable.fair_selected;
        } else if (ratingIndex == BusCleanlinessRating.GOOD.getRatingIndex()) {
            drawableResourceID = R.drawable.good_selected;
        }

        if (drawableResourceID != 0) {
            ImageView imageView = (ImageView) findViewById(selectedViewID);
            ImageUtil.setImageDrawable(this, imageView, drawableResourceID);
        }

        // At most one follow-up runs, chosen by the stored index. An index matching none of the
        // three does nothing further.
        if (busCleanlinessSubmission.getBusCleanlinessRating() == BusCleanlinessRating.POOR.getRatingIndex()) {
            onGoToForm();
        } else if (busCleanlinessSubmission.getBusCleanlinessRating() == BusCleanlinessRating.FAIR.getRatingIndex()) {
            onGoToFormForFair();
        } else if (busCleanlinessSubmission.getBusCleanlinessRating() == BusCleanlinessRating.GOOD.getRatingIndex()) {
            submitGoodSubmission();
        }
    }

    private void submitGoodSubmission() {
        if (!dialogLoading.isShowing()) {
            dialogLoading.show();
        }

        // Stamps the send time in the device's default zone, using the same yyyy-MM-dd and
        // HH:mm:ss formats the preview screen parses.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        busCleanlinessSubmission.setDate(simpleDateFormat.format(new Date()));

        SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("HH:mm:ss");
        busCleanlinessSubmission.setTime(simpleTimeFormat.format(new Date()));

        IrisAPI.generateBusCleanlinessSubmission(this, busCleanlinessSubmission, (response, origin) -> {
            if (dialogLoading.isShowing()) {
                dialogLoading.dismiss();
            }

            BusCleanlinessSubmissionParserHandler result = (BusCleanlinessSubmissionParserHandler) response;

            // On success the thank-you screen is opened with GOOD. On failure an error dialog is
            // shown and the user stays here and can tap again.
            if (result != null && !result.isError() && result.isSuccess()) {
                Intent intent = new Intent(this, BusCleanlinessThankYouActivity.class);
                intent.putExtra("BusCleanlinessRating", BusCleanlinessRating.GOOD);
                startActivityForResult(intent, IntentKey.BusCleanlinessFormSubmission);
            } else {
                dialog.show();
                dialog.setTitleMesage(getResources().getString(R.string.error_title), getResources().getString(R.string.error_message_server_2));
            }
        });
    }

    private void onGoToFormForFair() {
        Intent intent = new Intent(this, BusCleanlinessRatingFairActivity.class);
        intent.putExtra("busCleanlinessSubmission", busCleanlinessSubmission);
        // Both child screens use the same request code, so onActivityResult treats their results
        // alike.
        startActivityForResult(intent, IntentKey.BusCleanlinessFormSubmission);
    }

    private void onGoToForm() {
        Intent intent = new Intent(this, BusCleanlinessFormActivity.class);
        intent.putExtra("busCleanlinessSubmission", busCleanlinessSubmission);
        startActivityForResult(intent, IntentKey.BusCleanlinessFormSubmission);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both child screens return under BusCleanlinessFormSubmission. Their OK result replaces
        // the local submission, so later steps see the user's edits.
        if (resultCode == RESULT_OK && requestCode == IntentKey.BusCleanlinessFormSubmission) {
            busCleanlinessSubmission = data.getParcelableExtra("busCleanlinessSubmission");
        }
    }
}
