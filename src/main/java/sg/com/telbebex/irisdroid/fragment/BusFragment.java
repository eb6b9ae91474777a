/*
 * Shows three tabs (bus services, bus stops and MRT stations), each a list loaded from the local
 * database through DatabaseUtil and filtered live by its own search box. Tapping a row, or
 * pressing search when the filter leaves exactly one row, opens BusServiceActivity or
 * BusStopActivity. Picking an MRT station instead asks IrisAPI for its bus stops and swaps the
 * station list for a stop list in the same tab. An address picked elsewhere returns through
 * onActivityResult and fills the bus-stop tab with stops near that point. An advertisement loaded
 * in an off-screen WebView decides whether a banner shows and how tall every list is.
 */
package sg.com.telbebex.irisdroid.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.activity.BusServiceActivity;
import sg.com.telbebex.irisdroid.activity.BusStopActivity;
import sg.com.telbebex.irisdroid.activity.MenuDrawerActivity;
import sg.com.telbebex.irisdroid.adapter.BusServiceAdapter;
import sg.com.telbebex.irisdroid.adapter.BusStopAdapter;
import sg.com.telbebex.irisdroid.adapter.MRTAdapter;
import sg.com.telbebex.irisdroid.comparator.BusStopComparator;
import sg.com.telbebex.irisdroid.constant.IntentKey;
import sg.com.telbebex.irisdroid.data.api.IrisAPI;
import sg.com.telbebex.irisdroid.data.handler.sax.BusStopParserHandler;
import sg.com.telbebex.irisdroid.data.model.iris.Advertisement;
import sg.com.telbebex.irisdroid.data.model.lta.NextBus;
import sg.com.telbebex.irisdroid.data.model.maps.onemap.OneMapResult;
import sg.com.telbebex.irisdroid.data.provider.BusService;
import sg.com.telbebex.irisdroid.data.provider.BusStop;
import sg.com.telbebex.irisdroid.data.provider.MRT;
import sg.com.telbebex.irisdroid.listener.FinishLoadingListener;
import sg.com.telbebex.irisdroid.listener.MenuListener;
import sg.com.telbebex.irisdroid.listener.OnBusStopClickListener;
import sg.com.telbebex.irisdroid.util.DatabaseUtil;
import sg.com.telbebex.irisdroid.util.DialogUtil;
import sg.com.telbebex.irisdroid.util.DialogWithTitle;
import sg.com.telbebex.irisdroid.util.ViewUtil;

public class BusFragment extends Fragment implements TabHost.OnTabChangeListener {

	private TabHost tabHost;

	/**
	 * One loading dialog shared by both stop searches: shown before each IrisAPI request and
	 * hidden in its callback. It is created in initListView and dismissed in onDestroy, so
	 * onCreateView must have run first.
	 */
	private Dialog dialogLoading;
	private ListView busStopListView;
	/**
	 * Holds both a full list (set via setAllItemList on reload) and a displayed list (set via
	 * setItemList by the nearby search).
	 */
	private BusStopAdapter busStopAdapter;
	private ListView busServiceListView;
	private BusServiceAdapter busServiceAdapter;
	private ListView mrtListView;
	private ListView mrtBusStopListView;
	private MRTAdapter mrtAdapter;
	/**
	 * Starts empty and is filled only by callGenerateBusStopsListByMRT; its list view and
	 * mrtListView are shown one at a time.
	 */
	private BusStopAdapter mrtBusStopAdapter;
	private TextView busStopTextView;

	/**
	 * Both callbacks are the host activity itself, cast in onAttach.
	 */
	private MenuListener mCallback;
	private FinishLoadingListener mFinishLoadingCallback;

	private DialogWithTitle dialog;
	private EditText busServiceSearchEditText;
	private EditText busStopsSearchEditText;
	private EditText mrtSearchEditText;
	
	private RelativeLayout layoutAdvertisement;
	
	/**
	 * Its zone id builds both the advertisement page URL and the banner's click target.
	 */
	private Advertisement advertisement;
	
	private String TAG = "irisdroid.BusFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// initListView runs before initView because the search boxes filter adapters it builds and
		// the advertisement callback resizes its list views.
		View view = inflater.inflate(R.layout.fragment_bus, container, false);

		// tab
		initTabView(view);

		// Init List View
		initListView(view);

		// Set View Member
		initView(view);

		return view;
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement both interfaces fails here with its own name in the
			// message, before any view is built.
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
		// Tells the host on every resume that this screen has finished loading.
		mFinishLoadingCallback.onFinishLoading();
	}

	@Override
	public void onDestroy() {
		dialogLoading.dismiss();
		dialog.dismiss();
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			// AddressListRequest is the request code for an address pick; the result must carry a
			// bundle, and requireNonNull throws if it has no extras at all. A missing "Address"
			// entry is ignored.
			if (requestCode == IntentKey.AddressListRequest) {
				Bundle bundle = data.getExtras();
				Objects.requireNonNull(bundle);
				OneMapResult result = bundle.getParcelable("Address");
				if (result != null) {
					// Coordinates go on as strings; the reply replaces only the displayed list of
					// the bus-stop tab.
					callGenerateBusStopsListNearbyAPI(result.getlATITUDE(),
							result.getlONGITUDE());
				}
			}
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Runs only when the fragment is shown again. Clearing a non-empty search box fires its
		// TextWatcher with empty text, which resets that adapter's filter and, for MRT, switches
		// back to the station list.
		if (!hidden) {
			updateData();
			loadAdvertisement();
			busServiceSearchEditText.getText().clear();
			busStopsSearchEditText.getText().clear();
			mrtSearchEditText.getText().clear();

			mFinishLoadingCallback.onFinishLoading();
		}
	}

	public void updateData() {
		// Reload bus services when the back stack flag is set and the count changed
		if (MenuDrawerActivity.getAddToBackStack()) {
			List<BusService> busServices = DatabaseUtil
					.getBusServiceRecordDatabase(getActivity()
							.getApplicationContext());
			// Only the counts are compared, so equal sizes (for example 12 in the database and 12
			// in the adapter) skip the reload.
			if (busServices.size() != busServiceAdapter.getAllItemList().size()) {
				busServiceAdapter.setItemList(busServices);
				busServiceAdapter.notifyDataSetChanged();
			}
		}

		// Bus stops and MRT stations are refetched only when the adapter's full list is empty;
		// otherwise the current lists, including a nearby-search result, stay as they are.
		if (busStopAdapter.getAllItemList().size() <= 0) {
			// Reload from Database
			List<BusStop> busStops = DatabaseUtil
					.getBusStopRecordDatabase(getActivity()
							.getApplicationContext());
			busStopAdapter.setAllItemList(busStops);
			busStopAdapter.notifyDataSetChanged();
		}

		if (mrtAdapter.getAllItemList().size() <= 0) {
			// Reload from Database
			List<MRT> mrt = DatabaseUtil.getMRTRecordDatabase(getActivity()
					.getApplicationContext());
			mrtAdapter.setItemList(mrt);
			mrtAdapter.notifyDataSetChanged();
		}
	}

	private void initTabView(View view) {
		tabHost = (TabHost) view.findViewById(android.R.id.tabhost);
		// setup() must come before addTab when the TabHost is not hosted by a TabActivity.
		tabHost.setup();

		// Tabs are added in order service, stops, MRT, so tab index 0 selected below is the
		// bus-service tab.
		setupTab(getString(R.string.bus_tag_tab_service),
				getString(R.string.bus_title_tab_service),
				R.id.bus_tab_service);
		setupTab(getString(R.string.bus_tag_tab_bus_stop),
				getString(R.string.bus_title_tab_bus_stop), R.id.bus_tab_stops);
		setupTab(getString(R.string.bus_tag_tab_mrt),
				getString(R.string.bus_title_tab_mrt), R.id.bus_tab_mrt);

		// onTabChanged does nothing; the listener only satisfies the interface.
		tabHost.setOnTabChangedListener(this);
		tabHost.setCurrentTab(0);
	}

	private void initListView(View view) {

		dialogLoading = DialogUtil.loadingDialog(getActivity());

		// Bus Stop
		initBusStopTabListView(view);

		// Bus Service
		initBusServiceTabListView(view);

		// MRT
		initMRTTabListView(view);

	}

	private void initBusServiceTabListView(View view) {
		// Bus Service
		busServiceListView = (ListView) view
				.findViewById(R.id.bus_service_listview);

		List<BusService> busServices = DatabaseUtil
				.getBusServiceRecordDatabase(getActivity()
						.getApplicationContext());
		busServiceAdapter = new BusServiceAdapter(getActivity()
				.getApplicationContext(), android.R.layout.simple_list_item_1,
				busServices);
		busServiceListView.setAdapter(busServiceAdapter);
		// The row is looked up in getItemList(), the same list the search handler checks for a
		// single match.
		busServiceListView.setOnItemClickListener((parent,
				clickedView, position, id) -> {
			BusService busService = busServiceAdapter.getItemList().get(
					position);
			redirectToBusServicePage(busService);
		});
	}

	private void initBusStopTabListView(View view) {
		// Bus Stop
		busStopTextView = (TextView) view.findViewById(R.id.bus_stops_text);
		busStopListView = (ListView) view
				.findViewById(R.id.bus_stops_listview);

		List<BusStop> busStops = DatabaseUtil
				.getBusStopRecordDatabase(getActivity()
						.getApplicationContext());

		busStopAdapter = new BusStopAdapter(getActivity()
				.getApplicationContext(), android.R.layout.simple_list_item_1,
				busStops, false, count -> {
					if (count > 0) {
						busStopListView.setVisibility(View.VISIBLE);
						busStopTextView.setVisibility(View.GONE);
					} else {
						busStopListView.setVisibility(View.GONE);
						busStopTextView.setVisibility(View.VISIBLE);

					}
				}, new OnBusStopClickListener() {
					@Override
					public void onClick(String code, String road,
							String description) {
						redirectToBusStopPage(code, road, description);
					}

					@Override
					public void onClick(String code, String road,
							String description, int position) {

					}

					@Override
					public void onClickETA(NextBus nextBus,
							NextBus nextBus2, boolean search) {

					}

					@Override
					public void onClickETA(NextBus nextBus,
							NextBus nextBus2, boolean search,
							int position) {

					}
				});
		busStopListView.setAdapter(busStopAdapter);
	}

	private void initMRTTabListView(View view) {
		mrtListView = (ListView) view.findViewById(R.id.bus_mrt_listview);
		List<MRT> mrts = DatabaseUtil.getMRTRecordDatabase(getActivity()
				.getApplicationContext());
		mrtAdapter = new MRTAdapter(getActivity().getApplicationContext(),
				android.R.layout.simple_list_item_1, mrts);
		mrtListView.setAdapter(mrtAdapter);
		mrtListView.setOnItemClickListener((parent, clickedView,
				position, id) -> {
			MRT mrt = mrtAdapter.getItemList().get(position);
			// A null entry at the tapped position is ignored rather than sent to the API.
			if (mrt != null) {
				callGenerateBusStopsListByMRT(mrt);
			}
		});

		mrtBusStopListView = (ListView) view
				.findViewById(R.id.bus_mrt_stops_listview);

		// Passes null for the count callback, so this list never toggles an empty-text view.
		List<BusStop> busStops = new ArrayList<>();
		mrtBusStopAdapter = new BusStopAdapter(getActivity()
				.getApplicationContext(), android.R.layout.simple_list_item_1,
				busStops, false, null, new OnBusStopClickListener() {
					@Override
					public void onClick(String code, String road,
							String description) {
						redirectToBusStopPage(code, road, description);
					}

					@Override
					public void onClick(String code, String road,
							String description, int position) {

					}

					@Override
					public void onClickETA(NextBus nextBus,
							NextBus nextBus2, boolean search) {

					}

					@Override
					public void onClickETA(NextBus nextBus,
							NextBus nextBus2, boolean search,
							int position) {

					}
				});
		mrtBusStopListView.setAdapter(mrtBusStopAdapter);
	}

	private void initView(View view) {
		// This dialog is only dismissed in onDestroy within this class.
		dialog = DialogUtil.dismissDialog(getActivity());

		ImageButton openMenuButton = (ImageButton) view
				.findViewById(R.id.bus_menu_button);
		openMenuButton.setOnClickListener(v -> {
			// The keyboard is hidden before the host opens its menu.
			ViewUtil.hideSoftKeyboard(getActivity());
			mCallback.onMenuButtonSelected();
		});

		// Bus Service EditText
		busServiceSearchEditText = (EditText) view
				.findViewById(R.id.bus_search_service_edittext);
		busServiceSearchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each keystroke refilters the service list with the whole current text.
				busServiceAdapter.getFilter().filter(s);
			}
		});
		// Returning true consumes the search action; any other action returns false so the default
		// handling runs.
		busServiceSearchEditText.setOnEditorActionListener((v, actionId, event) -> {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				ViewUtil.hideSoftKeyboard(getActivity());

				// Exactly one match opens it directly; zero or several matches only hide the
				// keyboard.
				if (busServiceAdapter.getItemList().size() == 1) {
					BusService busService = busServiceAdapter
							.getItemList().get(0);
					redirectToBusServicePage(busService);
				}

				return true;
			} else {
				return false;
			}
		});

		// MRT EditText
		mrtSearchEditText = (EditText) view
				.findViewById(R.id.bus_search_mrt_edittext);
		mrtSearchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				mrtAdapter.getFilter().filter(s);

				// Emptying the MRT box undoes the station-to-stops swap made after a station was
				// picked.
				if (s.toString().isEmpty()) {
					mrtBusStopListView.setVisibility(View.GONE);
					mrtListView.setVisibility(View.VISIBLE);
				}
			}
		});
		// Tapping the box while the stop list is shown brings the station list back without
		// clearing the text.
		mrtSearchEditText.setOnClickListener(v -> {
			if (mrtListView.getVisibility() == View.GONE) {
				mrtBusStopListView.setVisibility(View.GONE);
				mrtListView.setVisibility(View.VISIBLE);
			}
		});
		mrtSearchEditText.setOnEditorActionListener((v, actionId, event) -> {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				ViewUtil.hideSoftKeyboard(getActivity());

				// A single remaining station loads its bus stops as if it had been tapped.
				if (mrtAdapter.getItemList().size() == 1) {
					MRT mrt = mrtAdapter.getItemList().get(0);
					callGenerateBusStopsListByMRT(mrt);
				}

				return true;
			} else {
				return false;
			}
		});

		// Bus Stop EditText
		busStopsSearchEditText = (EditText) view
				.findViewById(R.id.bus_search_stops_edittext);
		busStopsSearchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				busStopAdapter.getFilter().filter(s);
			}
		});
		// Same single-match rule as the service box, passing the stop's code, road and
		// description.
		busStopsSearchEditText.setOnEditorActionListener((v, actionId, event) -> {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				ViewUtil.hideSoftKeyboard(getActivity());

				if (busStopAdapter.getItemList().size() == 1) {
					BusStop filteredBusStop = busStopAdapter
							.getItemList().get(0);
					redirectToBusStopPage(filteredBusStop.getCode(),
							filteredBusStop.getRoad(),
							filteredBusStop.getDescription());
				}

				return true;
			} else {
				return false;
			}
		});
		
		// Advertisement layout
		layoutAdvertisement = (RelativeLayout) view.findViewById(R.id.layout_bus_ads);
		advertisement = new Advertisement(1);
		// The first load happens here; onHiddenChanged reloads it each time the fragment is shown
		// again.
		loadAdvertisement();
	}
	
	private void callGenerateBusStopsListNearbyAPI(String latitude,
			String longitude) {
		// Showing only when not already visible lets overlapping requests share the one dialog.
		if (!dialogLoading.isShowing()) {
			dialogLoading.show();
		}

		IrisAPI.generateBusStopsListNearbyTask(getActivity()
				.getApplicationContext(), latitude, longitude, "0.6", (result, isTimeout) -> {
					dialogLoading.hide();
					BusStopParserHandler busStopParserHandler = (BusStopParserHandler) result;
					if (busStopParserHandler != null) {
						// Stops are sorted in place with BusStopComparator before the adapter sees
						// them.
						Collections.sort(busStopParserHandler.getBusStops(),
								new BusStopComparator());

						// Only the displayed list is replaced, so updateData does not overwrite it
						// while the full list is non-empty.
						busStopAdapter.setItemList(busStopParserHandler
								.getBusStops());
						busStopAdapter.notifyDataSetChanged();
					}
				});
	}

	private void callGenerateBusStopsListByMRT(final MRT mrt) {
		if (!dialogLoading.isShowing()) {
			dialogLoading.show();
		}

		IrisAPI.generateBusStopsListByMRTTask(getActivity()
				.getApplicationContext(), mrt.getCode(), (result, isTimeout) -> {
					dialogLoading.hide();
					BusStopParserHandler busStopParserHandler = (BusStopParserHandler) result;
					if (busStopParserHandler != null) {
						Collections.sort(busStopParserHandler.getBusStops(),
								new BusStopComparator());

						mrtBusStopAdapter.setItemList(busStopParserHandler
								.getBusStops());
						mrtBusStopAdapter.notifyDataSetChanged();

						// The stop list takes the station list's place. Setting the box to the
						// station's description fires its TextWatcher, which filters stations by
						// that text; because the text is not empty, the stop list stays visible.
						mrtBusStopListView.setVisibility(View.VISIBLE);
						mrtListView.setVisibility(View.GONE);
						mrtSearchEditText.setText(mrt.getDescription());
					}
				});
	}
	
	private void loadAdvertisement() {
		String urlString = IrisAPI.getAdvertisementURL(advertisement.getZoneId());
		Log.d(TAG, "urlString = " + urlString);

		// A new WebView is made on each call and never added to the layout; it only loads the page
		// and hands the URL it finished on to callGenerateAdvertisementAPI.
		WebView webView = new WebView(getActivity());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(urlString);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Log.d(TAG, "onPageFinished : " + url);
				callGenerateAdvertisementAPI(url);
			}
		});

		// Add target url
		layoutAdvertisement.setOnClickListener(v -> {
			String target = IrisAPI.getAdvertisementTargetURL(advertisement.getZoneId());

			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
			startActivity(intent);
		});
	}
	
	private void callGenerateAdvertisementAPI(String url) {
		IrisAPI.generateAdvertisement(url, (result, isTimeout) -> {
			// The callback's second value is used as a hide flag: true hides the banner, false
			// shows it with the returned drawable as background.
			Drawable drawable = (Drawable) result;
			boolean isHideLayout = (boolean) isTimeout;
			// If the fragment has lost its activity by the time the callback runs, nothing is
			// changed, since setListViewHeight needs the activity.
			if (getActivity() != null) {
				if (!isHideLayout) {
					// With the banner 230 dp are left out of each list's height and without it 160
					// dp, so hiding the banner makes every list 70 dp taller.
					setListViewHeight(busStopListView, 230);
					setListViewHeight(busServiceListView, 230);
					setListViewHeight(mrtListView, 230);
					setListViewHeight(mrtBusStopListView, 230);

					layoutAdvertisement.setVisibility(View.VISIBLE);
					ViewUtil.setBackground(layoutAdvertisement, drawable);
				} else {
					setListViewHeight(busStopListView, 160);
					setListViewHeight(busServiceListView, 160);
					setListViewHeight(mrtListView, 160);
					setListViewHeight(mrtBusStopListView, 160);

					layoutAdvertisement.setVisibility(View.GONE);
				}
			}
		});
	}

	private void redirectToBusServicePage(BusService busService) {
		Intent intent = new Intent(getActivity(), BusServiceActivity.class);
		// The service page is told it came from nearby and not from home, while the stop page gets
		// FromNearby false.
		intent.putExtra("BusService", busService);
		intent.putExtra("FromNearby", true);
		intent.putExtra("IsFromHome", false);
		startActivity(intent);
	}

	@Override
	public void onTabChanged(String tabId) {
	}

	private void setupTab(String tag, final String title, int content) {

		// Each tab uses a custom indicator inflated from tab_background, and its content is an
		// existing view id in this layout.
		View tabview = createTabView(tabHost.getContext(), title);

		TabHost.TabSpec setContent = tabHost.newTabSpec(tag)
				.setIndicator(tabview).setContent(content);

		tabHost.addTab(setContent);

	}

	private View createTabView(final Context context, final String title) {
		View view = LayoutInflater.from(context).inflate(R.layout.tab_background,
				null);
		TextView tv = (TextView) view.findViewById(R.id.tabText);
		tv.setText(title);
		return view;
	}

	private void redirectToBusStopPage(String code, String road,
			String description) {
		Intent intent = new Intent(getActivity(), BusStopActivity.class);
		intent.putExtra("BusStopCode", code);
		intent.putExtra("BusStopRoad", road);
		intent.putExtra("BusStopDescription", description);
		intent.putExtra("FromNearby", false);
		startActivity(intent);
	}
	
	/**
	 * Sets the list height to the display height minus the given dp and the status bar. The list's
	 * layout params must be LinearLayout.LayoutParams or the cast throws.
	 */
	private void setListViewHeight(ListView listView, int heightDpExcluded) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView
				.getLayoutParams();

		// Example: with density 3.0, 230 dp becomes 690 px. On a 1920 px display with a 72 px
		// status bar, the height is 1920 - 690 - 72 = 1158 px.
		int heightExcluded = (int) (heightDpExcluded * ViewUtil.getDisplayDensity(getActivity().getApplicationContext()));
		params.height = ViewUtil.getDisplayHeight(getActivity().getApplicationContext())
				- heightExcluded - ViewUtil.getStatusBarHeight(getActivity());

		listView.setLayoutParams(params);
	}
}
