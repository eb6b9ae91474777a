/*
 * Shows a web page about one alternative transport service, identified by a code and a description
 * passed in the launching intent. The title shows the description with the code in parentheses. A
 * loading dialog covers the screen until the page finishes loading.
 */
package sg.com.telbebex.irisdroid.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.data.api.IrisAPI;
import sg.com.telbebex.irisdroid.util.DialogUtil;
import sg.com.telbebex.irisdroid.view.textview.HelveticaBoldTextView;

public class AlternativeTransportInfoActivity extends Activity {

    private Dialog dialogLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.alternative_transport_info_activity);

        dialogLoading = DialogUtil.loadingDialog(this);

        ImageButton buttonBack = (ImageButton) findViewById(R.id.alternative_transport_info_back);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Intent intent = getIntent();
        String alternativeTransportServiceNum = intent.getStringExtra("AlternativeTransportStationCodeNum");

        String alternativeTransportServiceDesc = intent.getStringExtra("AlternativeTransportStationDesc");
        HelveticaBoldTextView alternativeTransportServiceTitle = (HelveticaBoldTextView) AlternativeTransportInfoActivity.this.findViewById(R.id.alternative_transport_info_title);
        // Missing extras are concatenated as the text "null", e.g. a description with no code
        // shows "Desc (null)".
        alternativeTransportServiceTitle.setText(alternativeTransportServiceDesc + " (" + alternativeTransportServiceNum + ")");


        // Without a code no page is loaded and the loading dialog is never shown.
        if(alternativeTransportServiceNum != null) {
            dialogLoading.show();
            WebView wv = (WebView) this.findViewById(R.id.alternativeTransportWebview);
            // Wide viewport plus overview mode lets the page be laid out at its own width and
            // zoomed out to fit the screen.
            wv.getSettings().setUseWideViewPort(true);
            wv.getSettings().setLoadWithOverviewMode(true);
            wv.getSettings().setJavaScriptEnabled(true);
            wv.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // hide rather than dismiss keeps the dialog usable, and onDestroy still
                    // dismisses it.
                    dialogLoading.hide();
                }
            });
            // The page address is built from the service code by IrisAPI.
            wv.loadUrl(IrisAPI.getAlternativeTransportInfoURL(alternativeTransportServiceNum));
        }
    }

    @Override
    public void onDestroy(){
        // The dialog is created unconditionally in onCreate, so it can be dismissed here without a
        // null check, freeing its window before the activity goes away.
        dialogLoading.dismiss();
        super.onDestroy();

    }
}
