package sg.com.telbebex.irisdroid.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.constant.IntentKey;
import sg.com.telbebex.irisdroid.data.provider.BusStop;
import sg.com.telbebex.irisdroid.util.DatabaseUtil;
import sg.com.telbebex.irisdroid.util.DialogUtil;
import sg.com.telbebex.irisdroid.util.DialogWithTitle;
import sg.com.telbebex.irisdroid.util.ViewUtil;

/**
 * Saves the journey between the start and end stops passed by JourneyPlannerResultActivity in the
 * BookmarkJourneyPlanner table, under the route name the user types.
 */
public class JourneyPlannerBookmarkActivity extends Activity {

    private BusStop busStopStart, busStopEnd;
    private EditText routeNameEditText;
    private DialogWithTitle dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.journey_planner_bookmark);

        dialog = DialogUtil.dismissDialog(this);

        busStopStart = getIntent().getParcelableExtra(IntentKey.JourneyPlannerBookmarkStart);
        busStopEnd = getIntent().getParcelableExtra(IntentKey.JourneyPlannerBookmarkEnd);

        Button cancelButton = (Button) findViewById(R.id.journeyp_bookmark_cancel_button);
        cancelButton.setOnClickListener(v -> finish());

        routeNameEditText = (EditText) findViewById(R.id.journeyp_bookmark_route_name_value);

        TextView startTextView = (TextView) findViewById(R.id.journeyp_bookmark_start_value);
        startTextView.setText(busStopStart.getDescription() + ", " + busStopStart.getRoad());
        TextView endTextView = (TextView) findViewById(R.id.journeyp_bookmark_end_value);
        endTextView.setText(busStopEnd.getDescription() + ", " + busStopEnd.getRoad());

        Button saveButton = (Button) findViewById(R.id.journeyp_bookmark_save_button);
        saveButton.setOnClickListener(v -> {
            String routeName = routeNameEditText.getText().toString().trim();
            if (routeName.isEmpty()) {
                dialog.show();
                dialog.setTitleMesage(getString(R.string.journeyp_bookmark_title),
                        getString(R.string.journeyp_bookmark_name_empty));
                return;
            }
            DatabaseUtil.addBookmarkJourneyPlannerRecordDatabase(getApplicationContext(), routeName,
                    busStopStart.getCode(), busStopStart.getDescription(), busStopStart.getRoad(),
                    busStopEnd.getCode(), busStopEnd.getDescription(), busStopEnd.getRoad());
            setResult(RESULT_OK);
            finish();
        });
    }

    @Override
    public void onDestroy() {
        dialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void finish() {
        ViewUtil.hideSoftKeyboard(this);
        super.finish();
    }
}
