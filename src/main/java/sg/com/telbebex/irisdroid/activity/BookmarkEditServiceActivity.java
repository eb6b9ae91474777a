/*
 * Lets the user pick a bus service for a bookmark, hands the choice to a stop picker, and passes
 * the returned service and stop back to its own caller. The first list holds every service record
 * from DatabaseUtil. Picking one looks up the records for that service number: if there are
 * several, a second list of those records replaces the first so one can be chosen; if there is
 * exactly one, it goes straight to the stop picker. The search box filters the first list, and the
 * search key acts like a tap when the filter leaves exactly one entry.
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

import java.util.ArrayList;
import java.util.List;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.adapter.BookmarkServiceSelectionAdapter;
import sg.com.telbebex.irisdroid.constant.IntentKey;
import sg.com.telbebex.irisdroid.data.provider.BusService;
import sg.com.telbebex.irisdroid.data.provider.BusStop;
import sg.com.telbebex.irisdroid.util.DatabaseUtil;
import sg.com.telbebex.irisdroid.util.ViewUtil;

public class BookmarkEditServiceActivity extends Activity {
	private ListView busServiceListView;
	private BookmarkServiceSelectionAdapter busServiceAdapter;
	/**
	 * Second list, filled only after a picked service has more than one record; its adapter starts
	 * with an empty list.
	 */
	private ListView busServiceTowardListView;
	private BookmarkServiceSelectionAdapter busServiceTowardAdapter;
	private EditText busServiceSearchEditText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookmark_edit_service_selection);
		
		ImageButton backButton = (ImageButton)findViewById(R.id.bookmark_edit_service_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		busServiceListView = (ListView)findViewById(R.id.bookmark_edit_service_listview);
		List<BusService> busServiceList = DatabaseUtil.getBusServiceRecordDatabase(getApplicationContext());
		busServiceAdapter = new BookmarkServiceSelectionAdapter(getApplicationContext(), 
				android.R.layout.simple_list_item_1, 
				busServiceList,
				false);
		busServiceListView.setAdapter(busServiceAdapter);
		busServiceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BusService busService = busServiceAdapter.getItemList().get(position);
				String serviceNo = busService.getServiceNo();
				// The cast assumes the lookup returns an ArrayList; any other List type would
				// throw ClassCastException here.
				ArrayList<BusService> serviceList = (ArrayList<BusService>) 
						DatabaseUtil.getBusServiceRecordByServiceNoDatabase(getApplicationContext(), serviceNo);	
				// Several records swap in the second list; zero records do nothing, so the tap is
				// ignored.
				if(serviceList.size()>1) {
					busServiceListView.setVisibility(View.GONE);
					busServiceTowardListView.setVisibility(View.VISIBLE);
					busServiceTowardAdapter.setItemList(serviceList);
					busServiceTowardAdapter.notifyDataSetChanged();
				}
				else if(serviceList.size()==1) {
					BusService selectedService = serviceList.get(0);
					redirectToBookmarkStopPage(selectedService);
				}
			}
		});
		
		// The first list's click handler uses this view and adapter, which are only set from here
		// on; that works because no click can arrive before onCreate returns.
		busServiceTowardListView = (ListView)findViewById(R.id.bookmark_edit_service_toward_listview);
		busServiceTowardAdapter = new BookmarkServiceSelectionAdapter(getApplicationContext(), 
				android.R.layout.simple_list_item_1, 
				new ArrayList<BusService>(),
				true);
		busServiceTowardListView.setAdapter(busServiceTowardAdapter);
		busServiceTowardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BusService busService = busServiceTowardAdapter.getItemList().get(position);
				redirectToBookmarkStopPage(busService);
			}
		});
		
		busServiceSearchEditText = (EditText)findViewById(R.id.bookmark_edit_search_service_edittext);
		busServiceSearchEditText.addTextChangedListener(new TextWatcher() {

			@Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	// The adapter's Filter runs asynchronously, so the rows may change after this
            	// method returns.
            	busServiceAdapter.getFilter().filter(s);
            	// Clearing the search text brings back the first list and hides any second list
            	// still showing.
            	if(s.toString().isEmpty()) {
            		busServiceListView.setVisibility(View.VISIBLE);
    				busServiceTowardListView.setVisibility(View.GONE);
            	}
            }

			@Override
            public void afterTextChanged(Editable s) {
				//Do nothing
            }

			@Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				//Do nothing
            }
        });
		// Tapping the box also returns to the first list so a new search starts from it.
		busServiceSearchEditText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				busServiceListView.setVisibility(View.VISIBLE);
				busServiceTowardListView.setVisibility(View.GONE);
			}
		});
		busServiceSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action is consumed (true); other editor actions return false so
				// their default handling still runs.
				if(actionId == EditorInfo.IME_ACTION_SEARCH) {
					ViewUtil.hideSoftKeyboard(BookmarkEditServiceActivity.this);
					// Exactly one filtered entry is treated like tapping it; with zero or several
					// entries the only effect is hiding the keyboard.
					if(busServiceAdapter.getItemList().size() == 1) {
						BusService busService = busServiceAdapter.getItemList().get(0);
						String serviceNo = busService.getServiceNo();
						ArrayList<BusService> serviceList = (ArrayList<BusService>) 
								DatabaseUtil.getBusServiceRecordByServiceNoDatabase(getApplicationContext(), serviceNo);	
						if(serviceList.size()>1) {
							busServiceListView.setVisibility(View.GONE);
							busServiceTowardListView.setVisibility(View.VISIBLE);
							busServiceTowardAdapter.setItemList(serviceList);
							busServiceTowardAdapter.notifyDataSetChanged();
						}
						else if(serviceList.size()==1) {
							BusService selectedService = serviceList.get(0);
							redirectToBookmarkStopPage(selectedService);
						}
					}
					return true;
				}
				return false;
			}
		});
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);                                                             
        // BookmarkEditServiceRequest is the request code used by redirectToBookmarkStopPage. The
        // stop page sends back both the service and the stop, and both are passed on to the
        // caller.
        if ((resultCode == RESULT_OK) && (requestCode == IntentKey.BookmarkEditServiceRequest)) {
        	BusService service = intent.getExtras().getParcelable("BookmarkEditService");
        	BusStop stop = intent.getExtras().getParcelable("BookmarkEditStop");
        	// If either extra is missing, this screen stays open and nothing is returned.
        	if(service!=null && stop!=null) {
        		setDataCallback(service, stop);	
        	}
        }
    }
	
	/**
	 * Returns the pair under the same extra keys it received, then closes, so the caller reads
	 * BookmarkEditService and BookmarkEditStop.
	 */
	private void setDataCallback(BusService service, BusStop stop) {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("BookmarkEditService", service);
		returnIntent.putExtra("BookmarkEditStop", stop);
		setResult(RESULT_OK,returnIntent);
		finish();
	}
	
	private void redirectToBookmarkStopPage(BusService busService) {
		Intent intent = new Intent(this, BookmarkEditStopActivity.class);
		// The chosen service travels under the extra key BookmarkEditStop, the same key the result
		// uses for the stop.
		intent.putExtra("BookmarkEditStop", busService);
		startActivityForResult(intent, IntentKey.BookmarkEditServiceRequest);
	}
	
	@Override
	public void finish() {
		// The keyboard is hidden on every exit path, including the back button and the result
		// path.
		ViewUtil.hideSoftKeyboard(this);
		super.finish();
	}
}
