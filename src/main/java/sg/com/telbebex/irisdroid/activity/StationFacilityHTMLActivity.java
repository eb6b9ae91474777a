/*
 * Shows one station's details from the Station parcelable passed under "Station" in the launching
 * intent: its name, a colour-coded station code, and three web views loaded from IrisAPI URLs for
 * first and last trains, the exit map and the facility page. One shared loading dialog is shown
 * before the loads start, and it is hidden by whichever page-finished callback reaches its hide
 * call first. The exit-map and facility views each load their page twice, guarded by a per-view
 * boolean flag. Only on the second finish do they decide, from measured height, whether to show
 * the exit-map search icon or the facility section. Tapping the exit map or its icon opens
 * StationFacilityExitMapActivity with the same station.
 */
package sg.com.telbebex.irisdroid.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import sg.com.telbebex.irisdroid.IrisApp;
import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.data.api.IrisAPI;
import sg.com.telbebex.irisdroid.data.provider.Station;
import sg.com.telbebex.irisdroid.util.DialogUtil;
import sg.com.telbebex.irisdroid.view.OnFlingGestureListener;

public class StationFacilityHTMLActivity extends Activity {

    private String TAG;

    private Station station;

    private WebView firstLastTrainWebView;
    private WebView facilityWebView;
    private WebView exitMapWebView;
    /**
     * Each flag is set true on the first onPageFinished of its view, so the next finish for that
     * view is treated as the final one.
     */
    private boolean isExitMapWebViewLoadingFinish;
    private boolean isFacilityWebViewLoadingFinish;

    private View facilityLine;

    private ImageView exitMapImageView;

    private Dialog dialogLoading;

    public StationFacilityHTMLActivity() {
        TAG = "irisdroid.StationFacilityHTMLActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.station_facility_html);

        // Create the loading dialog.
        dialogLoading = DialogUtil.loadingDialog(this);

        ((ImageButton) findViewById(R.id.station_facility_html_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // When this extra is missing, station stays null and nothing below is set up, so the
        // title, code and web views keep their layout defaults and the dialog is never shown.
        station = getIntent().getParcelableExtra("Station");

        if (station != null) {
            ((TextView) findViewById(R.id.station_facility_html_title)).setText(station.getDescription());
            TextView codeTextView = (TextView) findViewById(R.id.station_facility_html_code);
            codeTextView.setText(station.getCodeNumber());

            // The tests run in this order and use contains, so the first match wins. For example,
            // a code such as "NE6" gets the NE colour, and a code matching none of the three gets
            // the LRT colour.
            if (station.getCodeNumber().contains("NE")) {
                codeTextView.setBackgroundColor(IrisApp.getColorNE());
            } else if (station.getCodeNumber().contains("NS")) {
                codeTextView.setBackgroundColor(IrisApp.getColorNS());
            } else if (station.getCodeNumber().contains("DT")) {
                codeTextView.setBackgroundColor(IrisApp.getColorDT());
            } else {
                codeTextView.setBackgroundColor(IrisApp.getColorLRT());
            }

            // Shown once here; the first-last-train and facility callbacks hide it on every
            // finish, the exit-map callback only on its second.
            dialogLoading.show();

            firstLastTrainWebView = (WebView) findViewById(R.id.station_facility_html_first_last_train_webview);
            firstLastTrainWebView.getSettings().setJavaScriptEnabled(true);
            firstLastTrainWebView.getSettings().setUseWideViewPort(true);
            firstLastTrainWebView.getSettings().setSupportZoom(false);
            firstLastTrainWebView.getSettings().setBuiltInZoomControls(false);
            firstLastTrainWebView.getSettings().setLoadWithOverviewMode(true);

            // This URL is built from getCode(), while the exit-map and facility URLs use
            // getCodeNumber().
            firstLastTrainWebView.loadUrl(IrisAPI.getFirstLastTrainURL(station.getCode()));
            firstLastTrainWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    Log.d(TAG, "onPageFinished : " + url);

                    dialogLoading.hide();
                }
            });

            exitMapImageView = (ImageView) findViewById(R.id.station_facility_html_search_icon);
            exitMapWebView = (WebView) findViewById(R.id.station_facility_html_exitmap_webview);

            // The cache is cleared before this view's first load, so that load cannot be served
            // from stale cache; LOAD_CACHE_ELSE_NETWORK then lets the reload in onPageFinished use
            // what the first load stored.
            exitMapWebView.clearCache(true);
            exitMapWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            exitMapWebView.getSettings().setUseWideViewPort(true);
            exitMapWebView.getSettings().setLoadWithOverviewMode(true);
            exitMapWebView.getSettings().setSupportZoom(true);
            exitMapWebView.getSettings().setBuiltInZoomControls(true);
            exitMapWebView.getSettings().setDisplayZoomControls(false);
            exitMapWebView.getSettings().setJavaScriptEnabled(true);

            exitMapWebView.loadUrl(IrisAPI.getExitMapURL(station.getCodeNumber()));
            // Reset before any callback can run, so the first onPageFinished always takes the
            // reload branch.
            isExitMapWebViewLoadingFinish = false;
            exitMapWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    Log.d(TAG, "onPageFinished : " + url + " " + view.getMeasuredHeight());

                    // Load the page a second time before checking its height.
                    if (!isExitMapWebViewLoadingFinish) {
                        // The flag is set before reloading, so the reload's own onPageFinished
                        // falls to the else branch and the cycle stops after two loads.
                        isExitMapWebViewLoadingFinish = true;
                        view.loadUrl(url);
                    } else {
                        dialogLoading.hide();
                        // Measured height is in pixels. For example, a view measured at 40 hides
                        // the icon, while one at 300 shows it.
                        if (view.getMeasuredHeight() > 50) {
                            exitMapImageView.setVisibility(View.VISIBLE);
                        } else {
                            exitMapImageView.setVisibility(View.GONE);
                        }
                    }
                }
            });

            // Capture the on touch listener event to redirect to the Exit Map page.
            exitMapWebView.setOnTouchListener(new OnFlingGestureListener(this, exitMapWebView) {

                @Override
                public void onClick() {
                    redirectToExitMapPage();
                }

                // Only taps act on the exit map; these swipe callbacks are empty, so flings on it
                // do nothing.
                public void onBottomToTop() {
                }

                public void onLeftToRight() {
                }

                public void onRightToLeft() {
                }

                public void onTopToBottom() {
                }

            });

            exitMapImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    redirectToExitMapPage();
                }
            });

            // This divider is hidden and shown together with the facility web view.
            facilityLine = findViewById(R.id.station_facility_html_content_line);

            facilityWebView = (WebView) findViewById(R.id.station_facility_html_content_webview);
            facilityWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            facilityWebView.getSettings().setJavaScriptEnabled(true);
            facilityWebView.setBackgroundColor(Color.parseColor("#f8f6f8"));

            isFacilityWebViewLoadingFinish = false;
            facilityWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    // Unlike the exit-map view, this hides the dialog on the first finish too,
                    // before the reload.
                    dialogLoading.hide();

                    Log.d(TAG, "onPageFinished : " + url + " " + view.getContentHeight());

                    // Load the page a second time before checking its height.
                    if (!isFacilityWebViewLoadingFinish) {
                        isFacilityWebViewLoadingFinish = true;
                        facilityWebView.loadUrl(url);
                    } else {
                        // A measured height of zero or less removes both the divider and the view
                        // from the layout; any positive height shows both.
                        if (view.getMeasuredHeight() <= 0) {
                            facilityLine.setVisibility(View.GONE);
                            facilityWebView.setVisibility(View.GONE);
                        } else {
                            facilityLine.setVisibility(View.VISIBLE);
                            facilityWebView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
            // Loading starts only after the client is attached, unlike the other two views, which
            // call loadUrl before setWebViewClient.
            facilityWebView.loadUrl(IrisAPI.getStationFacilityURL(station.getCodeNumber()));
        }
    }

    public void redirectToExitMapPage() {
        Intent intent = new Intent(this, StationFacilityExitMapActivity.class);
        // The same "Station" key that onCreate reads, so the exit-map screen gets the same
        // station.
        intent.putExtra("Station", station);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // The dialog is created before the null check in onCreate, so it exists here even when no
        // station was passed.
        dialogLoading.dismiss();
        super.onDestroy();
    }

}
