/*
 * Shows one announcement received as a parcelable under "UpdateDetailAnnouncement". It first asks
 * IrisAPI for the response header fields of the announcement URL, then picks a path from the first
 * Content-Type value. HTML is shown in an in-screen WebView with a refresh button, and PDF is
 * downloaded and handed to an external viewer through ACTION_VIEW. Any other type, a missing type
 * or a null result only hides the loading dialog. The loading dialog is shown before the header
 * request and hidden at the end of each path.
 */
package sg.com.telbebex.irisdroid.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import java.io.File;
import java.util.List;
import java.util.Map;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.data.api.IrisAPI;
import sg.com.telbebex.irisdroid.data.handler.XMLParserHandlerListener;
import sg.com.telbebex.irisdroid.data.model.iris.Announcement;
import sg.com.telbebex.irisdroid.util.DialogUtil;

public class UpdateAnnouncementDetailActivity extends Activity {

    private Dialog dialogLoading;

    private ProgressBar progressBar;

    private ImageButton refreshButton;

    private WebView announcementWebView;

    private Announcement announcement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.update_announcement_detail);

        // Create the loading dialog.
        dialogLoading = DialogUtil.loadingDialog(this);

        ((ImageButton) findViewById(R.id.update_announcement_detail_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.update_announcement_detail_progress_bar);
        refreshButton = (ImageButton) findViewById(R.id.update_announcement_detail_refresh_button);

        // A null announcement leaves the screen empty with no dialog shown and no request made.
        announcement = getIntent().getExtras().getParcelable("UpdateDetailAnnouncement");

        if (announcement != null) {
            dialogLoading.show();

            IrisAPI.generateHeaderField(announcement.getUrl(), new XMLParserHandlerListener() {
                @SuppressWarnings("unchecked")
                @Override
                public void onParsingCompleted(Object result, Object extra) {
                    // A null map, for example when no header fields could be obtained, only hides
                    // the dialog.
                    Map<String, List<String>> headerFields = (Map<String, List<String>>) result;
                    if (headerFields != null) {
                        // Only the first value of the header is used. A missing header gives
                        // null.
                        List<String> contentTypes = headerFields.get("Content-Type");
                        String contentType = contentTypes == null ? null : contentTypes.get(0);
                        if (contentType != null) {
                            // These are substring checks in this order. For example, "text/html;
                            // charset=UTF-8" takes the HTML path and "application/pdf" takes the
                            // PDF path.
                            if (contentType.contains("html")) {
                                loadWebView();
                            } else if (contentType.contains("pdf")) {
                                callDownloadPDFFileAPI();
                            } else {
                                dialogLoading.hide();
                            }
                        } else {
                            dialogLoading.hide();
                        }
                    } else {
                        dialogLoading.hide();
                    }
                }
            });
        }
    }

    /**
     * The refresh button gets its listener only here, so it does nothing unless the content type
     * was HTML.
     */
    private void loadWebView() {
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled and the page hidden behind the progress bar until
                // onPageFinished restores all three.
                refreshButton.setEnabled(false);
                announcementWebView.loadUrl(announcement.getUrl());
                announcementWebView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }
        });

        // The view is looked up here rather than in onCreate, so announcementWebView stays null on
        // the PDF and other paths.
        announcementWebView = (WebView) findViewById(R.id.update_announcement_detail_webview);
        announcementWebView.getSettings().setJavaScriptEnabled(true);
        announcementWebView.getSettings().setUseWideViewPort(true);
        announcementWebView.getSettings().setLoadWithOverviewMode(true);
        announcementWebView.getSettings().setSupportZoom(true);
        announcementWebView.getSettings().setBuiltInZoomControls(true);
        announcementWebView.getSettings().setDisplayZoomControls(false);
        announcementWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                dialogLoading.hide();

                announcementWebView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                refreshButton.setEnabled(true);
            }
        });
        announcementWebView.loadUrl(announcement.getUrl());
    }

    private void callDownloadPDFFileAPI() {
        // The listener's result is the downloaded File, or null; a null result leaves this screen
        // open with only the dialog hidden.
        IrisAPI.downloadPDFFile(getApplicationContext(), announcement.getUrl(), new XMLParserHandlerListener() {
            @Override
            public void onParsingCompleted(Object result, Object extra) {
                dialogLoading.hide();

                File pdfFile = (File) result;
                if (pdfFile != null) {
                    Uri uri = Uri.fromFile(pdfFile);
                    // If no installed app handles "application/pdf", the ActivityNotFoundException
                    // is swallowed and this screen stays open.
                    try {
                        Intent intentUrl = new Intent(Intent.ACTION_VIEW);
                        intentUrl.setDataAndType(uri, "application/pdf");
                        intentUrl.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intentUrl);
                        // This screen is finished after the viewer starts, so Back from the viewer
                        // does not return here.
                        finish();
                    } catch (ActivityNotFoundException e) {

                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // The dialog was created unconditionally in onCreate, so it is never null here.
        dialogLoading.dismiss();
        super.onDestroy();
    }

}
