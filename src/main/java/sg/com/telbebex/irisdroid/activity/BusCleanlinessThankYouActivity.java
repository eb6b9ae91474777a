/*
 * Shows a thank-you message after a bus cleanliness rating, and when the user leaves it logs the
 * rating and returns to MenuDrawerActivity. onCreate reads the rating and the fair follow-up
 * answer from the intent extras, and initView then picks the message text from them. goBack can be
 * reached from the on-screen back button or the system back key; it sends the event for the stored
 * rating and opens the menu.
 */
package sg.com.telbebex.irisdroid.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import sg.com.telbebex.irisdroid.IrisApp;
import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.constant.BusCleanlinessFairRating;
import sg.com.telbebex.irisdroid.constant.BusCleanlinessRating;

public class BusCleanlinessThankYouActivity extends Activity {

    private final String TAG = "irisdroid.BusCleanlinessThankYouActivity";

    private BusCleanlinessRating rating;
    /**
     * The NO default holds only when the intent lacks "BusCleanlinessRating". When that extra is
     * present, this field is overwritten by the fair extra, and becomes null if that extra is
     * absent.
     */
    private BusCleanlinessFairRating fairRating = BusCleanlinessFairRating.NO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_cleanliness_thankyou);

        Intent intent = getIntent();
        if (intent.hasExtra("BusCleanlinessRating")) {
            // Both extras are read only when the rating extra exists. Otherwise rating stays null,
            // no event is logged and the content text is left as the layout defines it.
            rating = (BusCleanlinessRating) getIntent().getSerializableExtra("BusCleanlinessRating");
            fairRating = (BusCleanlinessFairRating) getIntent().getSerializableExtra("BusCleanlinessFairRating");
        }

        initView();
    }

    private void goBack() {
        sendFlurry(rating);
    }

    /**
     * Logs one of three event names with empty extra fields. It then starts the menu with NEW_TASK
     * and CLEAR_TOP, so an existing menu instance is brought forward and the activities above it
     * are cleared. A null rating skips logging but still navigates.
     */
    private void sendFlurry(BusCleanlinessRating rating) {
        if (rating == BusCleanlinessRating.GOOD) {
            IrisApp.sendFlurryLog("BusCleanlinessGoodSubmission", "", "");
        } else if (rating == BusCleanlinessRating.FAIR) {
            IrisApp.sendFlurryLog("BusCleanlinessFairSubmission", "", "");
        } else if (rating == BusCleanlinessRating.POOR) {
            IrisApp.sendFlurryLog("BusCleanlinessPoorSubmission", "", "");
        }

        Intent intent = new Intent(this, MenuDrawerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        goBack();
        // goBack has already started the menu, and the super call then finishes this activity.
        super.onBackPressed();
    }

    private void initView() {
        ImageButton backButton = findViewById(R.id.bus_cleanliness_thank_you_back_button);
        backButton.setOnClickListener(view -> goBack());

        TextView content = findViewById(R.id.bus_cleanliness_thank_you_content);

        if (rating == BusCleanlinessRating.GOOD) {
            content.setText(getString(R.string.bus_cleanliness_thank_you_good_day));
        } else if (rating == BusCleanlinessRating.FAIR) {
            // For FAIR, a NO answer shows the same text as GOOD, while any other value, including
            // null, shows the time/support text.
            if (fairRating == BusCleanlinessFairRating.NO) {
                content.setText(getString(R.string.bus_cleanliness_thank_you_good_day));
            } else {
                content.setText(getString(R.string.bus_cleanliness_thank_you_time_support));
            }
        } else if (rating == BusCleanlinessRating.POOR) {
            content.setText(getString(R.string.bus_cleanliness_thank_you_time_support));
        }
    }
}
