/*
 * Shows a station's exit map as web content, loaded from a URL that IrisAPI builds from the
 * station's code number. A loading dialog stays up across one extra reload, which onPageFinished
 * drives through the isExitMapWebViewLoadingFinish flag.
 */
package sg.com.telbebex.irisdroid.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.data.api.IrisAPI;
import sg.com.telbebex.irisdroid.data.provider.Station;
import sg.com.telbebex.irisdroid.util.DialogUtil;

public class StationFacilityExitMapActivity extends Activity {

    private Station station;
    private String TAG = "irisdroid.StationFacilityExitMapActivity";
    private Dialog dialogLoading;

    /**
     * This flag is set on the first onPageFinished and never reset, so only one reload happens per
     * activity instance; any later page finish just hides the dialog.
     */
    private boolean isExitMapWebViewLoadingFinish = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.station_facility_exitmap);

        this.dialogLoading = DialogUtil.loadingDialog(this);

        ImageButton backButton = findViewById(R.id.station_facility_exitmap_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        this.station = getIntent().getExtras().getParcelable("Station");
        if (this.station != null) {
            // Without a Station extra the dialog is never shown and nothing loads.
            this.dialogLoading.show();

            TextView stationFacilityTextView = findViewById(R.id.station_facility_exitmap_title);
            stationFacilityTextView.setText(this.station.getDescription());

            WebView webView = findViewById(R.id.station_facility_exitmap_map);
            // The cache is cleared each time the screen opens, so the first load comes from the
            // network. With LOAD_CACHE_ELSE_NETWORK, the reload can then use resources cached by
            // that first load.
            webView.clearCache(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setUseWideViewPort(true);
            // Pinch zoom is enabled through the built-in zoom controls, while their on-screen
            // buttons stay hidden.
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            webView.getSettings().setLoadWithOverviewMode(true);

            webView.setWebViewClient(new WebViewClient() {
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    Log.d(TAG, "onPageFinished : " + url + " " + view.getMeasuredHeight());
                    // The first finished load triggers one reload; the loading dialog closes after the second.
                    if (!StationFacilityExitMapActivity.this.isExitMapWebViewLoadingFinish) {
                        StationFacilityExitMapActivity.this.isExitMapWebViewLoadingFinish = true;
                        view.loadUrl(url);
                    } else {
                        dialogLoading.hide();
                    }
                }
            });

            // The page address comes from the station's code number, and the same URL is reused
            // for the single reload in onPageFinished.
            webView.loadUrl(IrisAPI.getExitMapURL(this.station.getCodeNumber()));
        }
    }

    @Override
    public void onDestroy() {
        this.dialogLoading.dismiss();
        super.onDestroy();
    }
}
