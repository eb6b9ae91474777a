/*
 * Lets the user pick one bus stop from a list handed in by the caller and returns it as the
 * activity result. onCreate reads the title, the list and a currently chosen stop, marks the first
 * list entry with the same code as selected, and binds the list to the adapter. Typing filters the
 * adapter on each change. Tapping an item, or pressing search when exactly one item remains, goes
 * through setDataCallback, which returns RESULT_OK with the stop under "JourneyPlannerStop" and
 * finishes. finish is overridden so the soft keyboard is hidden on every exit.
 */
package sg.com.telbebex.irisdroid.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.adapter.JourneyPlannerStopAdapter;
import sg.com.telbebex.irisdroid.data.provider.BusStop;
import sg.com.telbebex.irisdroid.util.ViewUtil;

public class JourneyPlannerStopActivity extends Activity {

    private String TAG = "irisdroid.JourneyPlannerStopActivity";

    private JourneyPlannerStopAdapter busStopAdapter;
    private ListView busStopListView;
    private ArrayList<BusStop> busStopList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.journey_planner_stop);

        // Back Button
        ImageButton backButton = (ImageButton)findViewById(R.id.journeyp_stop_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Address Title
        String addressTitle = getIntent().getExtras().getString("JourneyPlannerStopAddressTitle");

        TextView textViewAddressTitle = (TextView) findViewById(R.id.journeyp_stop_address_title);
        if (addressTitle != null) {
            textViewAddressTitle.setText(addressTitle);
        }

        // Retrieve Extra from Journey Planner
        busStopList = getIntent().getExtras().getParcelableArrayList("JourneyPlannerStopList");

        // Without a list, only the back button and title are set up; search, selection and the map
        // button stay inactive.
        if (busStopList != null) {
            // The key is the same one setDataCallback returns, so a caller can pass back a
            // previous pick to have it pre-marked.
            BusStop iterateBusStop = (BusStop) getIntent().getParcelableExtra("JourneyPlannerStop");

            if (iterateBusStop != null) {
                boolean selected = false;

                // Matches codes case-insensitively and stops at the first match, so at most one
                // entry is marked selected.
                for (int i = 0; i < busStopList.size() && !selected; i++) {
                    if (busStopList.get(i).getCode().equalsIgnoreCase(iterateBusStop.getCode())) {
                        busStopList.get(i).setSelected(true);
                        selected = true;
                    }
                }
            }

            busStopListView = (ListView) findViewById(R.id.journeyp_stop_listview);
            busStopAdapter = new JourneyPlannerStopAdapter(getApplicationContext(), android.R.layout.simple_list_item_1, busStopList);
            busStopListView.setAdapter(busStopAdapter);

            busStopListView.setOnItemClickListener((parent, view, position, id) -> {
                // Reads from the adapter's item list so that, after filtering, the position refers
                // to the visible filtered rows rather than busStopList.
                BusStop busStop = busStopAdapter.getItemList().get(position);
                setDataCallback(busStop);
            });

            EditText busStopEditText = (EditText) findViewById(R.id.journeyp_stop_search_edittext);
            busStopEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable arg0) {
                }

                @Override
                public void beforeTextChanged(CharSequence text, int arg1, int arg2, int arg3) {
                }

                @Override
                public void onTextChanged(CharSequence text, int arg1, int arg2, int arg3) {
                    busStopAdapter.getFilter().filter(text);
                }
            });

            busStopEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView arg0, int actionId, KeyEvent arg2) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        ViewUtil.hideSoftKeyboard(JourneyPlannerStopActivity.this);

                        // The search action picks a stop only when the filter leaves exactly one
                        // match; otherwise it just hides the keyboard and the list stays open.
                        if (busStopAdapter.getItemList().size() == 1) {
                            BusStop busStop = busStopAdapter.getItemList().get(0);
                            setDataCallback(busStop);
                        }

                        // Returning true consumes the search action; other editor actions fall
                        // through to default handling.
                        return true;
                    }
                    return false;
                }
            });

            ImageButton imageButtonMap = (ImageButton) findViewById(R.id.journeyp_stop_map);
            imageButtonMap.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    redirectToMapPage();
                }
            });
        }
    }

    /**
     * Sends the full unfiltered list, with MapFromService false.
     */
    private void redirectToMapPage() {
        Intent intent = new Intent(this, MapActivity.class);

        intent.putExtra("MapFromService", false);
        intent.putExtra("MapTitle", JourneyPlannerStopActivity.this.getString(R.string.title_journeyp));
        intent.putParcelableArrayListExtra("MapBusStopList", this.busStopList);
        startActivity(intent);
    }

    /**
     * RESULT_OK plus the chosen stop lets the caller read it back in onActivityResult under the
     * "JourneyPlannerStop" key.
     */
    private void setDataCallback(BusStop data) {
        Intent intent = new Intent();
        intent.putExtra("JourneyPlannerStop", data);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void finish() {
        ViewUtil.hideSoftKeyboard(this);
        super.finish();
    }
}
