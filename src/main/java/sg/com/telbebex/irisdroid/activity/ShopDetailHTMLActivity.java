/*
 * Shows a shop's detail page as web content. It reads a Shop passed under the "Shop" extra, sets
 * the title from its name, and loads a URL that IrisAPI builds from the shop's encoded name. A
 * loading dialog is shown before the load starts and hidden when the page finishes.
 */
package sg.com.telbebex.irisdroid.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.data.api.IrisAPI;
import sg.com.telbebex.irisdroid.data.model.iris.Shop;
import sg.com.telbebex.irisdroid.util.DialogUtil;

public class ShopDetailHTMLActivity extends Activity {

    private Shop shop;
    private String TAG = "irisdroid.ShopDetailHTMLActivity";
    private Dialog dialogLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_detail_html);

        this.dialogLoading = DialogUtil.loadingDialog(this);

        ImageButton backButton = findViewById(R.id.shop_detail_html_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Without a Shop extra nothing is loaded and the loading dialog is never shown.
        this.shop = getIntent().getExtras().getParcelable("Shop");
        if (this.shop != null) {
            TextView shopNameTextView = findViewById(R.id.shop_detail_html_title);
            shopNameTextView.setText(this.shop.getName());

            dialogLoading.show();

            WebView webView = findViewById(R.id.shop_detail_html_webview);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.setWebViewClient(new WebViewClient() {
                // This runs for each finished page load, so navigation inside the page calls hide
                // again, which does nothing once the dialog is hidden.
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    Log.d(TAG, url);
                    dialogLoading.hide();
                }
            });
            webView.loadUrl(IrisAPI.getShopDetailURL(this.shop.getEncodeName()));
        }
    }

    @Override
    public void onDestroy() {
        // The dialog is created in onCreate before any check, so it exists here even when no Shop
        // was passed.
        this.dialogLoading.dismiss();
        super.onDestroy();
    }
}
