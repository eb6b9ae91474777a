/*
 * Shows a two-tab train screen: a searchable station list loaded from the local database, a
 * zoomable web map, and an ad strip below them. onCreateView builds the tabs, then the list and
 * its adapter, then the menu button, map, search box and ad. Typing in the search box filters the
 * adapter, and a tap on a row or a search that leaves one match opens StationFacilityHTMLActivity
 * for that station. When the fragment is shown again after being hidden, it reloads stations if
 * the list is empty, reloads the ad and clears the search. The ad callback resizes the map and the
 * list to make room for the ad, or to take that room back.
 */
package sg.com.telbebex.irisdroid.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.List;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.activity.StationFacilityHTMLActivity;
import sg.com.telbebex.irisdroid.adapter.StationAdapter;
import sg.com.telbebex.irisdroid.data.api.IrisAPI;
import sg.com.telbebex.irisdroid.data.handler.XMLParserHandlerListener;
import sg.com.telbebex.irisdroid.data.model.iris.Advertisement;
import sg.com.telbebex.irisdroid.data.provider.Station;
import sg.com.telbebex.irisdroid.listener.FinishLoadingListener;
import sg.com.telbebex.irisdroid.listener.MenuListener;
import sg.com.telbebex.irisdroid.util.DatabaseUtil;
import sg.com.telbebex.irisdroid.util.DialogUtil;
import sg.com.telbebex.irisdroid.util.ViewUtil;

public class TrainFragment extends Fragment implements TabHost.OnTabChangeListener {

    private String TAG = "irisdroid.TrainFragment";
    private WebView mapWebView;
    private ListView stationListView;
    private EditText stationSearchEditText;
    private StationAdapter stationAdapter;
    private TabHost tabHost;
    private MenuListener mCallback;
    private FinishLoadingListener mFinishLoadingCallback;
    private Dialog dialogLoading;
    private RelativeLayout layoutAdvertisement;
    private Advertisement advertisement;

    @SuppressLint("SetJavaScriptEnabled")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.train, container, false);
        // Order matters here: initListView creates stationAdapter and stationListView before
        // initView wires up the search box and the ad callback that use them.
        initTabView(view);
        initListView(view);
        initView(view);

        return view;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        // The host activity must implement both MenuListener and FinishLoadingListener. If either
        // cast fails, a new ClassCastException is thrown with the activity's string in its
        // message.
        try {
            mCallback = (MenuListener) activity;
            mFinishLoadingCallback = (FinishLoadingListener) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tells the host that this screen has finished loading each time the fragment resumes.
        mFinishLoadingCallback.onFinishLoading();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only when the fragment becomes visible again. Clearing a non-empty search text
        // fires the TextWatcher, which filters with an empty string so the full list shows again.
        if (!hidden) {
            updateData();
            loadAdvertisement();
            stationSearchEditText.getText().clear();
            mFinishLoadingCallback.onFinishLoading();
        }
    }

    @Override
    public void onDestroy() {
        dialogLoading.dismiss();
        super.onDestroy();
    }

    public void updateData() {
        // Reloads from the database only when the adapter's full list is empty, so a list that is
        // already loaded is kept. The check uses getAllItemList rather than the filtered list, so
        // a filter with no hits does not cause a reload.
        if (stationAdapter.getAllItemList().size() <= 0) {
            List<Station> stations = DatabaseUtil.getStationRecordDatabase(getActivity().getApplicationContext());
            stationAdapter.setItemList(stations);
            stationAdapter.notifyDataSetChanged();
        }
    }

    private void initTabView(View view) {
        tabHost = view.findViewById(android.R.id.tabhost);
        // setup() must run before any tab is added, because this TabHost comes from a layout and
        // is not hosted by a TabActivity.
        tabHost.setup();

        // Tab 0 is the station list and tab 1 is the map. Each tab's content is a view already in
        // the layout, picked by its id.
        setupTab(getString(R.string.train_tag_tab_station),
                getString(R.string.train_title_tab_station),
                R.id.train_tab_station);
        setupTab(getString(R.string.train_tag_tab_map),
                getString(R.string.train_title_tab_map),
                R.id.train_tab_map);

        tabHost.setOnTabChangedListener(this);
        tabHost.setCurrentTab(0);
    }

    private void initListView(View view) {
        // The loading dialog is only created here, and onDestroy dismisses it.
        dialogLoading = DialogUtil.loadingDialog(getActivity());
        initTrainStationListView(view);
    }

    @SuppressLint("SetJavaScriptEnabled")
	private void initView(View view) {
        ImageButton menuButton = view.findViewById(R.id.train_menu_button);
        menuButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ViewUtil.hideSoftKeyboard(getActivity());
                mCallback.onMenuButtonSelected();
            }
        });

        mapWebView = view.findViewById(R.id.train_map);
        // JavaScript is on for the map page. A wide viewport with overview mode fits the page to
        // the screen width, and pinch zoom works while the on-screen zoom buttons stay hidden.
        mapWebView.getSettings().setJavaScriptEnabled(true);
        mapWebView.getSettings().setUseWideViewPort(true);
        mapWebView.getSettings().setSupportZoom(true);
        mapWebView.getSettings().setBuiltInZoomControls(true);
        mapWebView.getSettings().setDisplayZoomControls(false);
        mapWebView.getSettings().setLoadWithOverviewMode(true);
        // An initial scale of 100 starts the page at 100 percent.
        mapWebView.setInitialScale(100);
        mapWebView.loadUrl("https://www.telbebex.com.sg/iris_enh_api/iRis_SysMapResponse.aspx?infotype=sysmaphtml&keyword=all");

        stationSearchEditText = view.findViewById(R.id.train_search_station_edittext);
        stationSearchEditText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke filters the adapter with the whole current text.
                stationAdapter.getFilter().filter(s);
            }

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
        });
        stationSearchEditText
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Only the search action is consumed. The keyboard hides, and if the
                        // filter has left exactly one station, that station opens; with zero or
                        // several matches nothing opens. Other actions return false, so the
                        // default handling runs.
                        if ((actionId == EditorInfo.IME_ACTION_SEARCH)) {
                            ViewUtil.hideSoftKeyboard(getActivity());
                            if (stationAdapter.getItemList().size() == 1) {
                                Station station = stationAdapter.getItemList().get(0);
                                redirectToStationFacilityPage(station);
                            }
                            return true;
                        }
                        return false;
                    }
                });

        layoutAdvertisement = view.findViewById(R.id.layout_train_ads);
        // The Advertisement must exist before loadAdvertisement, which reads its zone id.
        advertisement = new Advertisement(2);
        loadAdvertisement();
    }

    private void initTrainStationListView(View view) {
        stationListView = view.findViewById(R.id.train_station_listview);
        List<Station> stations = DatabaseUtil.getStationRecordDatabase(getActivity().getApplicationContext());
        stationAdapter = new StationAdapter(getActivity().getApplicationContext(),
                android.R.layout.simple_list_item_1, stations);
        stationListView.setAdapter(stationAdapter);
        // position indexes getItemList, the adapter's current and possibly filtered list, so a tap
        // opens the station shown in that row.
        stationListView.setOnItemClickListener((parent, itemView, position, id) -> {
            Station station = stationAdapter.getItemList().get(position);
            if (station != null) {
                redirectToStationFacilityPage(station);
            }
        });
    }

    @Override
    public void onTabChanged(String tabId) {

    }

    private void setupTab(final String tag, final String title, final int contentId) {
        // Each tab indicator is a tab_background view holding the title text, inflated with the
        // TabHost's context.
        View tabview = createTabView(tabHost.getContext(), title);

        TabHost.TabSpec setContent = tabHost.newTabSpec(tag).setIndicator(tabview)
                .setContent(contentId);
        tabHost.addTab(setContent);
    }

    private View createTabView(final Context context, final String text) {
        View view = LayoutInflater.from(context).inflate(R.layout.tab_background, null);
        TextView textView = view.findViewById(R.id.tabText);
        textView.setText(text);
        return view;
    }

    private void loadAdvertisement() {
        // The ad page loads in its own WebView. When the page finishes, the finished URL goes to
        // callGenerateAdvertisementAPI, which decides whether the ad strip shows. Each call also
        // replaces the ad strip's click listener.
        String advertisementURL = IrisAPI.getAdvertisementURL(advertisement.getZoneId());
        WebView mWebView = new WebView(getActivity());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(advertisementURL);
        mWebView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d(TAG, "onPageFinished : " + url);
                callGenerateAdvertisementAPI(url);
            }
        });
        layoutAdvertisement.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A tap opens the zone's target URL in whichever app handles ACTION_VIEW for it.
                String advertisementTargetURL = IrisAPI.getAdvertisementTargetURL(advertisement.getZoneId());
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(advertisementTargetURL));
                startActivity(browserIntent);
            }
        });
    }

    private void callGenerateAdvertisementAPI(String advertisementURL) {
        IrisAPI.generateAdvertisement(advertisementURL, new XMLParserHandlerListener() {
            @Override
            public void onParsingCompleted(Object object, Object hasId) {
                // The listener returns the ad image and a flag, and a true flag hides the strip.
                // The getActivity check drops results that arrive after the fragment is detached,
                // since setViewHeight needs the activity.
                Drawable drawable = (Drawable) object;
                boolean hideAds = (boolean) hasId;
                if (getActivity() != null) {
                    if (!hideAds) {
                        // With the ad shown, the map and the list are each sized 230 dp shorter
                        // than the screen. Without it they are only 160 dp shorter, so they grow
                        // into the freed space.
                        setViewHeight(mapWebView, 230);
                        setViewHeight(stationListView, 230);
                        layoutAdvertisement.setVisibility(View.VISIBLE);
                        ViewUtil.setBackground(layoutAdvertisement, drawable);
                    } else {
                        setViewHeight(mapWebView, 160);
                        setViewHeight(stationListView, 160);
                        layoutAdvertisement.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Sets a view's height to the screen height, minus height dp converted to pixels, minus the
     * status bar. For example, with density 2, a 1920 px screen and a 48 px status bar, height 230
     * gives 1920 - 460 - 48 = 1412 px. The view must sit in a LinearLayout or the cast throws, and
     * the fragment must be attached.
     */
    public void setViewHeight(View view, int height) {
        LinearLayout.LayoutParams params =
                (LinearLayout.LayoutParams) view.getLayoutParams();
        float pixels = height * ViewUtil.getDisplayDensity(getActivity().getApplicationContext());
        params.height = ViewUtil.getDisplayHeight(getActivity().getApplicationContext())
                - (int) pixels - ViewUtil.getStatusBarHeight(getActivity());
        view.setLayoutParams(params);
    }


    private void redirectToStationFacilityPage(Station station) {
        Intent stationFacilityIntent = new Intent(getActivity(),
                StationFacilityHTMLActivity.class);
        // Passes the Station under the key "Station". The putExtra overload used here requires
        // Station to be Parcelable or Serializable.
        stationFacilityIntent.putExtra("Station", station);
        startActivity(stationFacilityIntent);
    }

}
