/*
 * Shows service updates either as two tabbed lists, delays and diversions, or as a web page,
 * depending on the extras of the launching intent. onCreate sets up the sort spinner, search box
 * and view pager. It then uses the bus or train flags to choose which of the two layouts is
 * visible and which tab or URL to open. The spinner and search box send their current values to
 * both fragment classes through static sortData and searchData calls. The static
 * updateTab...CountResult methods let any caller set the tab badges, which they reach through the
 * static tv_count array that prepareTabView fills.
 */
package sg.com.telbebex.irisdroid.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.adapter.UpdatesViewAdapter;
import sg.com.telbebex.irisdroid.fragment.UpdateBusDelayFragment;
import sg.com.telbebex.irisdroid.fragment.UpdateBusDiversionFragment;
import sg.com.telbebex.irisdroid.util.DialogUtil;
import sg.com.telbebex.irisdroid.util.ViewUtil;

public class UpdateDetailActivity extends AppCompatActivity {
    private ViewPager viewPager;
    private String TAG = "irisdroid.UpdatedetailActivity";
    /**
     * Only one of these is meant to be visible at a time: the list layout for bus delays and
     * diversions, or the web layout for every page loaded by URL.
     */
    private RelativeLayout OldWebViewLayout, NewExpandablelistviewLayout;

    private WebView webView;
    private EditText editSearchText;
    private TabLayout tabLayout;
    private ProgressBar progressBar;
    private Dialog dialogLoading;
    private ImageButton refreshButton;
    private UpdatesViewAdapter updatesViewAdapter;
    /**
     * Static so the static count methods can reach the badge views without an activity reference.
     * Index 0 is the delay tab and index 1 is the diversion tab. Each slot stays null until
     * setupTabIcons runs, and it is overwritten each time a tab view is prepared.
     */
    private static TextView[] tv_count =new TextView[2];;
    /**
     * spinnerItem holds the current sort label and searchItem the current search term. Both are
     * sent to the fragments on every sort, so a re-sort keeps the active filter.
     */
    private String spinnerItem, searchItem = "", serviceNo="";
    String[] tabTitle = { "Delays", "Diversions"};
    /**
     * Badge counts for the first tab views, in the same order as tabTitle; all zeros, so both
     * badges start hidden.
     */
    int[] resultCount = {0,0};



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_detail);
        Spinner updateSpinner = (Spinner) findViewById(R.id.updates_spinner);
        updateSpinner.getBackground().setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);

        final String[] spinnerArray = new String[] { "Most Recent", "Oldest"};
        spinnerItem = spinnerArray[0];
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(),
                R.layout.spinner_update_item, spinnerArray);
        adapter.setDropDownViewResource(R.layout.spinner_update_item);
        updateSpinner.setAdapter(adapter);
        updateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent,
                                       View view, int pos, long id) {
                // Re-sorts only when the label really changes; selecting the already active order
                // does nothing.
                if(!spinnerItem.equals(parent.getItemAtPosition(pos).toString())) {
                    spinnerItem = parent.getItemAtPosition(pos).toString();
                    UpdateBusDelayFragment.sortData(spinnerItem, searchItem);
                    UpdateBusDiversionFragment.sortData(spinnerItem, searchItem);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        editSearchText = (EditText) findViewById(R.id.updates_bus_search_edittext);

        // Requires the intent to carry extras: getExtras() returns null when there are none, and
        // these chained calls would then throw.
        boolean UpdateDetailBus = getIntent().getExtras().getBoolean("UpdateDetailBus", false);
        boolean UpdateDetailTrain = getIntent().getExtras().getBoolean("UpdateDetailTrain", false);

        // A passed service number prefills the search box.
        if (getIntent().getExtras().getString("serviceNo") != null) {
            serviceNo= getIntent().getExtras().getString("serviceNo");
            editSearchText.setText(serviceNo);
        }



        viewPager = (ViewPager)findViewById(R.id.pager);
        // The adapter receives searchItem while it is still "" and gets the prefilled service
        // number as its own argument.
        updatesViewAdapter
                = new UpdatesViewAdapter(getSupportFragmentManager(), getApplicationContext(), searchItem ,spinnerItem, serviceNo);
        // A limit of 2 is at least the number of other pages, so neither fragment is torn down
        // while the user switches tabs.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(updatesViewAdapter);
        // The prefilled box was set before the text watcher exists, so carry its term into later
        // searches and sorts.
        searchItem = serviceNo;

        tabLayout = (TabLayout) findViewById(R.id.updates_tab_layout);
        // Tabs must exist, which happens through setupWithViewPager, before setupTabIcons can give
        // them custom views.
        tabLayout.setupWithViewPager(viewPager);
        // If getTabAt returns null or inflation fails, the error is only printed, and the tabs
        // keep their default views with tv_count left null.
        try {
            setupTabIcons();
        } catch (Exception e) {
            e.printStackTrace();
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                viewPager.setCurrentItem(position,false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        editSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The term is saved on every change, but a search runs only for non-empty text;
                // clearing the box is handled in afterTextChanged.
                searchItem = s.toString();
                if (!s.toString().isEmpty()) {
                    UpdateBusDelayFragment.searchData(searchItem);
                    UpdateBusDiversionFragment.searchData(searchItem);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // When the box is cleared, both badges are reset to 0 (which hides them) and both
                // fragments receive "", the same path every other search uses.
                if (s.toString().isEmpty()) {
                    searchItem = "";
                    // update result count for Delay=0 Diversion=1
                    UpdateDetailActivity.updateTabDelayCountResult(0);
                    UpdateDetailActivity.updateTabDiversionCountResult(0);

                    UpdateBusDelayFragment.searchData(searchItem);
                    UpdateBusDiversionFragment.searchData(searchItem);
                }
            }
        });

        editSearchText.setOnEditorActionListener((view, actionId, keyEvent) -> {
            // The search key re-sends the current term, even an empty one, and returning true
            // consumes the action.
            if(actionId == EditorInfo.IME_ACTION_SEARCH){
                ViewUtil.hideSoftKeyboard(this);
                UpdateBusDelayFragment.searchData(searchItem);
                UpdateBusDiversionFragment.searchData(searchItem);
                return true;
            }
            return false;
        });

        OldWebViewLayout = (RelativeLayout)findViewById(R.id.old_updates_webview);
        NewExpandablelistviewLayout = (RelativeLayout)findViewById(R.id.new_updates_view);
        // Created before any loadWebView call, which shows it, and before onDestroy, which
        // dismisses it.
        dialogLoading = DialogUtil.loadingDialog(this);

        ImageButton ib_back = (ImageButton) findViewById(R.id.update_detail_back_button);
        ib_back.setOnClickListener(view -> finish());

        progressBar = findViewById(R.id.update_detail_progress_bar);
        refreshButton = findViewById(R.id.update_detail_refresh_button);

        String updateDetailBusNumber = getIntent().getExtras().getString("UpdateDetailBusNumber");
        Log.e(TAG, "onCreate: "+updateDetailBusNumber );
        // Stays null for bus delays and diversions, which use the list layout. A non-null value
        // switches to the web layout and loads that page.
        String url = null;
        if(UpdateDetailBus){
            boolean UpdateIsDelay = getIntent().getExtras().getBoolean("UpdateIsDelay", false);
            boolean UpdateIsDiversion = getIntent().getExtras().getBoolean("UpdateIsDiversion", false);
            boolean UpdateIsOperationHours = getIntent().getExtras().getBoolean("UpdateIsOperationHours", false);
            // Only the first true flag counts: delay opens tab 0, diversion opens tab 1, and
            // operation hours loads a page. If no flag is set, neither layout's visibility is
            // changed here.
            if(UpdateIsDelay) {
                NewExpandablelistviewLayout.setVisibility(View.VISIBLE);
                OldWebViewLayout.setVisibility(View.GONE);
                viewPager.setCurrentItem(0);
            }
            else if(UpdateIsDiversion){
                NewExpandablelistviewLayout.setVisibility(View.VISIBLE);
                OldWebViewLayout.setVisibility(View.GONE);
                viewPager.setCurrentItem(1);
            }
            else if(UpdateIsOperationHours) {
                    url = "https://www.transit-info.example/iris_api/bussvc_update.aspx";
            }
            if(url != null) {
                this.NewExpandablelistviewLayout.setVisibility(View.GONE);
                this.OldWebViewLayout.setVisibility(View.VISIBLE);
                loadWebView(url);
            }
        }
        else if(UpdateDetailTrain){

            boolean UpdateIsDelay = getIntent().getExtras().getBoolean("UpdateIsDelay", false);
            boolean UpdateIsOperationHours = getIntent().getExtras().getBoolean("UpdateIsOperationHours", false);
            String stationCode = getIntent().getExtras().getString("UpdateStationCode");

            if(UpdateIsDelay) {
                url = "https://www.transit-info.example/iris_api/rail_delay_msg_android.aspx";
            }
            else if(UpdateIsOperationHours) {
                    url = "https://www.transit-info.example/iris_api/rail_service_update.aspx";
            }
            else if (stationCode != null) {
                String stationUpdateUrl = "https://www.transit-info.example/iris_api/rail_firstlast_Train.aspx?StationCode=STATIONCODE";
                // The literal placeholder is replaced by the code exactly as given; for example, a
                // code "AB1" gives a query ending in StationCode=AB1.
                url = stationUpdateUrl.replace("STATIONCODE", stationCode);
            }
            if(url != null) {
                this.NewExpandablelistviewLayout.setVisibility(View.GONE);
                this.OldWebViewLayout.setVisibility(View.VISIBLE);
                loadWebView(url);
            }
        }
    }
    /**
     * Gives each tab a custom title-and-badge view. The tab layout needs at least as many tabs as
     * tabTitle has entries, or getTabAt returns null.
     */
    private void setupTabIcons() {
        for (int i = 0; i < tabTitle.length; i++) {
            tabLayout.getTabAt(i).setCustomView(prepareTabView(i,
                    resultCount[i]));
        }
    }
    /**
     * Inflates a tab view and stores its count TextView in the static slot for pos, replacing any
     * earlier view. For example, result 3 shows "3", while result 0 sets "0" but hides it.
     */
    private View prepareTabView(int pos, int result ) {

        View view = getLayoutInflater().inflate(R.layout.update_layout_custom_tab, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tab_text_title);
        tv_count[pos] = (TextView) view.findViewById(R.id.tab_text_count);
        tv_title.setText(tabTitle[pos]);
        if (result > 0) {
            tv_count[pos].setVisibility(View.VISIBLE);
            tv_count[pos].setText(String.valueOf(result));
        } else {
            tv_count[pos].setText(String.valueOf(result));
            tv_count[pos].setVisibility(View.GONE);
        }
        return view;
    }

    //updating result count on Tab
    public static void updateTabDelayCountResult(int result) {
        // Does nothing to the view until the tab has been prepared; the log line runs in every
        // case.
        if (tv_count[0] != null) {
            tv_count[0].setText(String.valueOf(result));
            if (result > 0) tv_count[0].setVisibility(View.VISIBLE);
            else tv_count[0].setVisibility(View.GONE);
        }
        Log.e("data delay", "delay"+ result);
    }

    public static void updateTabDiversionCountResult(int result) {
        if (tv_count[1] != null) {
            tv_count[1].setText(String.valueOf(result));
            if (result > 0) tv_count[1].setVisibility(View.VISIBLE);
            else tv_count[1].setVisibility(View.GONE);
        }
        Log.e("data diversion", "diversion"+ result);
    }

    @Override
    public void onDestroy() {
        // Dismissed before the activity is destroyed so the dialog's window is not left attached
        // to it.
        dialogLoading.dismiss();
        super.onDestroy();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadWebView(final String url) {
        // Stays up until the first onPageFinished hides it; later refreshes show the progress bar
        // instead.
        dialogLoading.show();
        // The listener only runs on a click, and by then webView has been assigned below. It
        // disables the button and hides the page until onPageFinished restores both.
        refreshButton.setOnClickListener(v -> {
            refreshButton.setEnabled(false);
            webView.loadUrl(url);
            webView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        });
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displaymetrics);
        // Screen width in density-independent pixels, used to scale the page; for example, 1080 px
        // at density 3.0 gives 360.
        final int width = (int) (displaymetrics.widthPixels/displaymetrics.density);
        webView = findViewById(R.id.update_detail_webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // A wide viewport with overview mode fits the whole page on screen. Pinch zoom stays
        // available without the on-screen zoom buttons.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        webView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Any navigation the page starts is replaced by a reload of the same URL, and
                // returning true cancels the original request, so the view never leaves this page.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Scales the body by the screen width divided by the page's scroll width; for
                // example, 360 / 720 gives a zoom of 0.5.
                view.loadUrl("javascript:var scale = " + width + " / document.body.scrollWidth; document.body.style.zoom = scale;");
                // hide keeps the dialog object for reuse, while onDestroy dismisses it for good.
                dialogLoading.hide();
                webView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                refreshButton.setEnabled(true);
            }
        });
        webView.loadUrl(url);
    }
}
