/*
 * Shows a list of address search results handed over in the launching intent and sends the tapped
 * one back to the caller as this activity's result.
 */
package sg.com.telbebex.irisdroid.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import java.util.ArrayList;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.adapter.AddressAdapter;
import sg.com.telbebex.irisdroid.data.model.maps.onemap.OneMapResult;

public class AddressListActivity extends Activity {

    private ListView addressListView;
    private AddressAdapter addressAdapterNew;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_list);

        ImageButton buttonBack = (ImageButton) findViewById(R.id.address_list_back);
        buttonBack.setOnClickListener(view -> finish());

        Intent intent = getIntent();
        // The caller must supply the results under the "AddressList" key; when it is absent the
        // list is never bound and only the back button does anything.
        ArrayList<OneMapResult> results = intent.getParcelableArrayListExtra("AddressList");

        if(results != null) {

            addressListView = (ListView) this.findViewById(R.id.address_list_listview);
            addressAdapterNew = new AddressAdapter(getApplicationContext(), android.R.layout.simple_list_item_1, results);
            addressListView.setAdapter(addressAdapterNew);
            addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped row is looked up by position in the adapter's item list.
                    OneMapResult result = addressAdapterNew.getItemList().get(position);
                    Intent intent = new Intent();
                    // The caller reads the chosen result from the "Address" extra with RESULT_OK;
                    // leaving through the back button sets no result, so Android reports
                    // RESULT_CANCELED.
                    intent.putExtra("Address", result);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }

    }
}
