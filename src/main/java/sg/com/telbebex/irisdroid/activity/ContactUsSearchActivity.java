/*
 * Lets the user pick a bus service or a train station from a filterable list and hands the choice
 * back to the calling screen. The "IsBus" extra, true by default, decides which database list
 * feeds ContactUsSearchAdapter and which title and hint are shown. Each text change re-filters the
 * adapter. A tapped row is returned under "BusService" or "Station", together with IsBus, as
 * RESULT_OK before the activity finishes. Back hides the keyboard and finishes without setting a
 * result.
 */
package sg.com.telbebex.irisdroid.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.adapter.ContactUsSearchAdapter;
import sg.com.telbebex.irisdroid.data.provider.BusService;
import sg.com.telbebex.irisdroid.data.provider.Station;
import sg.com.telbebex.irisdroid.util.DatabaseUtil;

/**
 * Contact Us Search Page
 */
public class ContactUsSearchActivity extends Activity{

    /**
     * Filled only in bus mode; stays null otherwise.
     */
    private ArrayList<BusService> busServices;
    /**
     * Filled only in train mode; stays null otherwise.
     */
    private ArrayList<Station> stations;
    private ContactUsSearchAdapter contactUsSearchAdapter;

    private boolean isBus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.contact_us_search_activity);

        // Defaults to true, so a caller that passes no flag gets the bus list.
        isBus = getIntent().getBooleanExtra("IsBus", true);

        ImageButton backButton = (ImageButton)findViewById(R.id.contact_us_search_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before finishing so it does not stay open over the
                // previous screen.
                hideKeyboard();
                finish();
            }
        });

        ListView resultListView = (ListView)findViewById(R.id.contact_us_search_result_listview);
        EditText searchEditText = (EditText)findViewById(R.id.contact_us_search_station_edittext);

        // Both branches build the same adapter type and differ only in the data source, title and
        // hint.
        if (isBus){
            busServices = (ArrayList<BusService>)DatabaseUtil.getBusServiceRecordSBSTDatabase(this);
            contactUsSearchAdapter = new ContactUsSearchAdapter(this, android.R.layout.simple_list_item_1, busServices, isBus);

            ((TextView) findViewById(R.id.contact_us_search_menu_title)).setText(getResources().getString(R.string.contact_us_search_bus_title));
            searchEditText.setHint(getString(R.string.search_hint_search_service));
        } else {
            stations = (ArrayList<Station>)DatabaseUtil.getStationRecordDatabase(this);
            contactUsSearchAdapter = new ContactUsSearchAdapter(this, android.R.layout.simple_list_item_1, stations, isBus);

            ((TextView)findViewById(R.id.contact_us_search_menu_title)).setText(getResources().getString(R.string.contact_us_search_train_title));
            searchEditText.setHint(getString(R.string.train_hint_search_stops));
        }

        resultListView.setAdapter(contactUsSearchAdapter);
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                hideKeyboard();
                Intent intent = new Intent();
                // The tapped position indexes the adapter's getItemList(), not busServices or
                // stations directly.
                if (isBus)
                    intent.putExtra("BusService", (BusService) contactUsSearchAdapter.getItemList().get(position));
                else
                    intent.putExtra("Station", (Station) contactUsSearchAdapter.getItemList().get(position));
                // Returning the flag tells the caller which extra key, "BusService" or "Station",
                // holds the selection.
                intent.putExtra("IsBus", isBus);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change re-filters the adapter with the full current text.
                contactUsSearchAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Hides the soft keyboard for whichever view has focus; does nothing when no view has focus.
     */
    private void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

        }
    }
}
