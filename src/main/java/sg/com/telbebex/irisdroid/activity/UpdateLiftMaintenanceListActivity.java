/*
 * Fetches a list of lifts under maintenance and shows it, and places a phone call to a lift's
 * contact number when its row is tapped. onCreate binds an adapter with an empty list and then
 * starts the request. The callback parses the JSON response with the parser handler and replaces
 * the adapter's items. Response errors and malformed JSON are shown as a snackbar, and calling
 * requires the CALL_PHONE permission.
 */
package sg.com.telbebex.irisdroid.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.adapter.UpdateLiftMaintenanceAdapter;
import sg.com.telbebex.irisdroid.data.api.SSCSAPI;
import sg.com.telbebex.irisdroid.data.handler.VolleyCallback;
import sg.com.telbebex.irisdroid.data.handler.sax.LiftMaintenanceParserHandler;
import sg.com.telbebex.irisdroid.data.model.iris.LiftMaintenance;

public class UpdateLiftMaintenanceListActivity extends AppCompatActivity {
    private ListView liftMaintenanceListView;
    private TextView headerTextView;
    private UpdateLiftMaintenanceAdapter liftMaintenanceAdapter;

    /**
     * Request code passed with the permission prompt. The tap that prompted is not retried after
     * permission is granted, so the user has to tap again.
     */
    private final int CALL_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_lift_maintenance_list);

        ImageButton ib_back = findViewById(R.id.update_announcement_list_back);
        ib_back.setOnClickListener(view -> finish());

        this.headerTextView = findViewById(R.id.lift_maintenance_status_text_view);

        // Starts empty; the callback later replaces the list, and the header text with it.
        this.liftMaintenanceAdapter = new UpdateLiftMaintenanceAdapter(getApplicationContext(),
                android.R.layout.simple_list_item_1,
                new ArrayList<>());

        this.liftMaintenanceListView = findViewById(R.id.list_view);
        this.liftMaintenanceListView.setOnItemClickListener((parent, view, position, itemId) -> {
            // The tapped position indexes the adapter's current item list directly.
            LiftMaintenance clickedItem = liftMaintenanceAdapter.getItemList().get(position);
            callPhoneNumber(clickedItem);
        });
        this.liftMaintenanceListView.setAdapter(this.liftMaintenanceAdapter);

        // Called after the adapter is attached so the callback can update it in place.
        callGetLiftMaintenanceAPI();
    }

    private void callGetLiftMaintenanceAPI() {
        SSCSAPI.retrieveLiftMaintenance(getBaseContext(), new VolleyCallback() {
            @Override
            public void onParsingCompleted(Object responseString) {
                LiftMaintenanceParserHandler liftMaintenanceParserHandler = new LiftMaintenanceParserHandler();

                try {
                    JSONObject jsonObject = new JSONObject(responseString.toString());
                    liftMaintenanceParserHandler.parseJSON(jsonObject);

                    // When the handler reports an error, nothing changes: the header keeps its
                    // layout text and the list stays empty.
                    if (!liftMaintenanceParserHandler.isError()) {
                        int liftSize = liftMaintenanceParserHandler.getLiftMaintenanceList().size();

                        // The header depends only on the count: zero lifts means all are working,
                        // otherwise the list names the exceptions.
                        headerTextView.setText(liftSize == 0 ? "All lifts are operating as usual" : "All lifts are working as usual except:");
                        liftMaintenanceAdapter.setItemList(liftMaintenanceParserHandler.getLiftMaintenanceList());
                        liftMaintenanceAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException jsonException) {
                    // Malformed JSON is reported with the parser's message, and the list is left
                    // as it was.
                    Snackbar.make(liftMaintenanceListView, jsonException.getLocalizedMessage(), Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(String statusMessage) {
                Snackbar.make(liftMaintenanceListView, statusMessage, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    private void callPhoneNumber(LiftMaintenance clickedItem) {
        try { //check if user given permission else prompt them to give
            // From API 23 the permission is granted at run time. If it is missing, the prompt is
            // shown and no call is placed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, CALL_REQUEST);
                    return;
                }
            }
            // ACTION_CALL dials straight away without the dialer screen; the number is appended to
            // "tel:" as stored.
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + clickedItem.getLiftContactNo()));
            startActivity(callIntent);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("error call phone" + e.getLocalizedMessage());
        }
    }
}
