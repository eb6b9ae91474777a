/*
 * Lets the user pick a train station from a searchable list read from the local database. It then
 * opens UpdateDetailActivity in train mode with that station's code, which there selects the
 * station's first and last train page. Typing filters the adapter, and the search key opens the
 * station directly when exactly one item remains.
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.adapter.UpdateStationSelectionAdapter;
import sg.com.telbebex.irisdroid.data.provider.Station;
import sg.com.telbebex.irisdroid.util.DatabaseUtil;
import sg.com.telbebex.irisdroid.util.ViewUtil;

public class UpdateStationSelectionActivity extends Activity {
    private ListView stationListView;
    private EditText stationSearchEditText;
    private UpdateStationSelectionAdapter stationAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_station_selection);

        ImageButton ib_back = (ImageButton) findViewById(R.id.update_station_selection_back_button);
        ib_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });

        this.stationListView = (ListView) findViewById(R.id.update_station_listview);
        // Read once here; later searches filter this adapter and do not query the database again.
        List<Station> stationList = DatabaseUtil.getStationNonRedundantRecordDatabase(getApplicationContext());
        this.stationAdapter = new UpdateStationSelectionAdapter(getApplicationContext(),
                android.R.layout.simple_list_item_1, stationList);
        this.stationListView.setAdapter(stationAdapter);

        this.stationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long itemId) {
                // The tapped position is looked up in the adapter's item list, and only the
                // station code is passed on.
                Station clickedItem = stationAdapter.getItemList().get(position);
                redirectToUpdateTrainDetailPage(clickedItem.getCode());
            }
        });

        this.stationSearchEditText = (EditText) findViewById(R.id.update_search_station_edittext);
        this.stationSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Sends the full current text on each change; Android's Filter runs the filtering
                // off the main thread and publishes the result afterwards.
                stationAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        this.stationSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ViewUtil.hideSoftKeyboard(UpdateStationSelectionActivity.this);
                    // Exactly one match opens it at once. With zero or several matches only the
                    // keyboard is hidden, and the action is still consumed.
                    if(stationAdapter.getItemList().size() == 1) {
                        Station station = stationAdapter.getItemList().get(0);
                        redirectToUpdateTrainDetailPage(station.getCode());
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Sets no delay or operation-hours flags, so UpdateDetailActivity falls through to its
     * station-code branch and loads the station page in its web view.
     */
    private void redirectToUpdateTrainDetailPage(String stationCode) {
        Intent updateTrainDetailIntent = new Intent(this, UpdateDetailActivity.class);
        updateTrainDetailIntent.putExtra("UpdateStationCode", stationCode);
        updateTrainDetailIntent.putExtra("UpdateDetailTrain", true);
        startActivity(updateTrainDetailIntent);
    }
}
