/*
 * Lets the user pick a bus stop along a bus service passed in through the launching Intent, then
 * hands the chosen stop back to the caller. onCreate wires up the list, the search box and the
 * back button, then starts a fetch of the service's stops. The parser callback fills the adapter
 * and typing filters it. A tap, or a search key press with a single entry left, goes through
 * setDataCallback, which sets RESULT_OK and finishes. Without a BusService extra, only the back
 * button is wired and no fetch is made.
 */
package sg.com.telbebex.irisdroid.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.adapter.BookmarkStopSelectionAdapter;
import sg.com.telbebex.irisdroid.data.api.IrisAPI;
import sg.com.telbebex.irisdroid.data.handler.XMLParserHandlerListener;
import sg.com.telbebex.irisdroid.data.handler.sax.BusStopParserHandler;
import sg.com.telbebex.irisdroid.data.provider.BusService;
import sg.com.telbebex.irisdroid.data.provider.BusStop;
import sg.com.telbebex.irisdroid.util.DialogLoading;
import sg.com.telbebex.irisdroid.util.DialogUtil;
import sg.com.telbebex.irisdroid.util.DialogWithTitle;
import sg.com.telbebex.irisdroid.util.ViewUtil;

public class BookmarkEditStopActivity extends Activity {

    private String TAG = "irisdroid.BookmarkEditStopActivity";
    /**
     * Service whose stops are listed; read from the "BookmarkEditStop" extra and sent back in the
     * result so the caller gets both service and stop.
     */
    private BusService busService;
    private ListView busStopListView;
    private BookmarkStopSelectionAdapter busStopAdapter;
    private EditText busStopSearchEditText;
    private DialogLoading dialogLoading;
    private DialogWithTitle dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookmark_edit_stop_selection);

        // Both dialogs are created up front so onDestroy can dismiss them whichever branch
        // onCreate took.
        dialogLoading = (DialogLoading) DialogUtil.loadingDialog(this);
        dialog = DialogUtil.dismissDialog(this);

        ImageButton backButton = (ImageButton) findViewById(R.id.bookmark_edit_stop_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = this.getIntent();
        busService = (BusService) intent.getParcelableExtra("BookmarkEditStop");

        if (busService != null) {
            busStopListView = (ListView) findViewById(R.id.bookmark_edit_stop_listview);
            // Starts empty; stops arrive later through callGenerateBusStopsByBusService.
            busStopAdapter = new BookmarkStopSelectionAdapter(getApplicationContext(), android.R.layout.simple_list_item_1, new ArrayList<BusStop>());
            busStopListView.setAdapter(busStopAdapter);
            busStopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    BusStop busStop = busStopAdapter.getItemList().get(position);
                    setDataCallback(busStop);
                }
            });

            busStopSearchEditText = (EditText) findViewById(R.id.bookmark_edit_search_stop_edittext);
            busStopSearchEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Filters on every keystroke, so the list follows the query as it is typed.
                    busStopAdapter.getFilter().filter(s);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            busStopSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        ViewUtil.hideSoftKeyboard(BookmarkEditStopActivity.this);
                        // Acts only when exactly one stop is in the item list; with zero or
                        // several, the key press just hides the keyboard and is still reported as
                        // handled.
                        if (busStopAdapter.getItemList().size() == 1) {
                            BusStop busStop = busStopAdapter.getItemList().get(0);
                            setDataCallback(busStop);
                        }
                        handled = true;
                    }
                    return handled;
                }
            });

            // Runs last, after the adapter and listeners exist, because the completion callback
            // writes into busStopAdapter.
            callGenerateBusStopsByBusService();
        } else {
            Log.d(TAG, "bus service null");
        }
    }

    @Override
    protected void onDestroy() {
        dialogLoading.dismiss();
        dialog.dismiss();
        super.onDestroy();
    }

    /**
     * Returns the service under "BookmarkEditService" and the stop under "BookmarkEditStop" with
     * RESULT_OK, then closes through the overridden finish.
     */
    private void setDataCallback(BusStop busStop) {
        // Prepare data intent
        Intent data = new Intent();
        data.putExtra("BookmarkEditService", busService);
        data.putExtra("BookmarkEditStop", busStop);
        // Activity finished ok, return the data
        setResult(RESULT_OK, data);
        finish();
    }

    private void callGenerateBusStopsByBusService() {
        dialogLoading.show();
        // Stops are requested by service number and direction; the listener hides the loading
        // dialog first on every completion.
        IrisAPI.generateNewBusStopsByServiceListTask(getApplicationContext(), busService.getServiceNo(), busService.getDirection(), new XMLParserHandlerListener() {
            @Override
            public void onParsingCompleted(Object handlerObject, Object extra) {
                dialogLoading.hide();

                BusStopParserHandler busStopParserHandler = (BusStopParserHandler) handlerObject;
                // A null handler leaves the list as it was, with no message.
                if (busStopParserHandler != null) {
                    if (busStopParserHandler.isError()) {
                        // Skips the error dialog once the activity is closing.
                        if (!isFinishing()) {
                            dialog.show();
                            dialog.setTitleMesage(getString(R.string.error_title), busStopParserHandler.getErrorResponse().getErrorMsg());
                        }
                    } else {
                        // Replaces the whole list rather than appending, then notifies so the
                        // ListView redraws.
                        busStopAdapter.setItemList(busStopParserHandler.getBusStops());
                        busStopAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public void finish() {
        ViewUtil.hideSoftKeyboard(BookmarkEditStopActivity.this);
        super.finish();
    }

}
