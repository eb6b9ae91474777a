/*
 * Shows bus stops near the device in a pull-to-refresh list, with a search filter, a three-step
 * radius seek bar, a bike-radius spinner and an advertisement banner. Nearby stops come from
 * IrisAPI using IrisApp's stored latitude and longitude and the current radius string. Each load
 * replaces busStopList and rebuilds anyWheelBicycleInfoMasterList, a parallel list of AnyWheelInfo
 * entries that starts every stop at counter -1 and state NONE. After a reload, a scroll that comes
 * to rest or a spinner change, a posted task asks AnyWheelAPI about each stop in the visible
 * window and writes the number of group-2 devices back into that stop's entry. The host context
 * must implement both MenuListener and FinishLoadingListener.
 */
package sg.com.telbebex.irisdroid.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import sg.com.telbebex.irisdroid.IrisApp;
import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.activity.BusStopActivity;
import sg.com.telbebex.irisdroid.activity.MapActivity;
import sg.com.telbebex.irisdroid.activity.MenuDrawerActivity;
import sg.com.telbebex.irisdroid.adapter.AnyWheelRadiusAdapter;
import sg.com.telbebex.irisdroid.adapter.BusStopNearbyAdapter;
import sg.com.telbebex.irisdroid.comparator.BusStopComparator;
import sg.com.telbebex.irisdroid.comparator.BusStopNearbyComparator;
import sg.com.telbebex.irisdroid.constant.AnyWheelInfoRequestState;
import sg.com.telbebex.irisdroid.data.api.AnyWheelAPI;
import sg.com.telbebex.irisdroid.data.api.IrisAPI;
import sg.com.telbebex.irisdroid.data.handler.VolleyCallback;
import sg.com.telbebex.irisdroid.data.handler.sax.BusStopParserHandler;
import sg.com.telbebex.irisdroid.data.model.anywheel.AnyWheelInfo;
import sg.com.telbebex.irisdroid.data.model.anywheel.AnyWheelRadiusItem;
import sg.com.telbebex.irisdroid.data.model.anywheel.Device;
import sg.com.telbebex.irisdroid.data.model.anywheel.NearbyDevices;
import sg.com.telbebex.irisdroid.data.model.iris.Advertisement;
import sg.com.telbebex.irisdroid.data.model.lta.NextBus;
import sg.com.telbebex.irisdroid.data.provider.BusStop;
import sg.com.telbebex.irisdroid.listener.FinishLoadingListener;
import sg.com.telbebex.irisdroid.listener.MenuListener;
import sg.com.telbebex.irisdroid.listener.OnBusStopClickListener;
import sg.com.telbebex.irisdroid.listener.OnSearchNearbyBusListener;
import sg.com.telbebex.irisdroid.util.DatabaseUtil;
import sg.com.telbebex.irisdroid.util.DialogUtil;
import sg.com.telbebex.irisdroid.util.DialogWithTitle;
import sg.com.telbebex.irisdroid.util.ViewUtil;
import sg.com.telbebex.irisdroid.view.listview.PullToRefreshListView;

public class NearbyFragment extends Fragment {

	private final String TAG = "irisdroid.NearbyFragment";

	/**
	 * Both listeners are cast from the host context in onAttach. The menu button and the resume or
	 * re-show paths call them without a null check.
	 */
	private MenuListener mCallback;
	private FinishLoadingListener mFinishLoadingCallback;
	/**
	 * Created in initView and dismissed in onDestroy, so onDestroy relies on initView having run.
	 */
	private DialogWithTitle dialog;
	private SeekBar radiusSeekBar;
	private PullToRefreshListView busStopNearbyListView;
	private BusStopNearbyAdapter busStopNearbyAdapter;

    private Spinner spinner;
    private ArrayList<AnyWheelRadiusItem> radiusList;
    private AnyWheelRadiusAdapter radiusAdapter;

	/**
	 * Stops currently shown, indexed like the list rows. callAnyWheelNearbyDeviceAPI reads it by
	 * window index, and a search result replaces it with the filtered list.
	 */
	private ArrayList<BusStop> busStopList = new ArrayList<>();
	/**
	 * Base list of stops that the adapter's filter searches. In initView it is loaded from the
	 * database and sorted with BusStopComparator before it is handed to setAllItemList.
	 */
	private List<BusStop> allBusStopList = new ArrayList<>();
	/**
	 * Sent as-is to the nearby-stops API. The seek bar listener only ever sets it to "0.4", "0.6"
	 * or "0.8".
	 */
	private String radius = "0.6";

	//Advertisement
	private Advertisement advertisement;
	private RelativeLayout layoutAdvertisement;

    /**
     * Radius value sent to AnyWheelAPI. The default of 50 matches the first spinner entry, and a
     * spinner selection replaces it with that item's value.
     */
    private Integer anyWheelRadius = 50;
    /**
     * One AnyWheelInfo per stop, looked up by stop code rather than by position. A counter of -1
     * means no count has been received yet.
     */
    private ArrayList<AnyWheelInfo> anyWheelBicycleInfoMasterList = new ArrayList<>();

    //Lazy loading
    private int currentVisibleItemCount = 0;
    private int currentFirstVisibleItem = 0;
    /**
     * True while the search box holds text. In that mode, stops that already have a counter are
     * not queried again.
     */
    private boolean isSearchingMode = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_nearby, container, false);
		// initView also starts the first nearby-stops request, so data loading begins as soon as
		// the view is created.
		initView(rootView);
		return rootView;
	}

	@Override
	public void onAttach(final Context context) {
		super.onAttach(context);
		Log.d(TAG, "onAttach Nearby");
		// Both casts share one try block, so a host that lacks either interface fails attachment
		// with a ClassCastException.
		try {
			mCallback = (MenuListener)context;
			mFinishLoadingCallback = (FinishLoadingListener)context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString() + " must implement OnHeadlineSelectedListener");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mFinishLoadingCallback.onFinishLoading();
	}

	@Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On being shown again, refreshes the location, rebuilds the data and reloads the ad
        // before reporting that loading is finished.
        if (!hidden) {
            IrisApp.initIrisLocation(getActivity().getApplicationContext());
            updateData();
            loadAdvertisement();
            mFinishLoadingCallback.onFinishLoading();
        }
    }

    private void updateData() {
		// The rebuild happens only when MenuDrawerActivity.getAddToBackStack() returns true.
		// Otherwise the view keeps its current data.
		if (MenuDrawerActivity.getAddToBackStack()) {
			allBusStopList = DatabaseUtil.getBusStopRecordDatabase(getActivity().getApplicationContext());
			Collections.sort(allBusStopList, new BusStopComparator());

			// Rebuilt from busStopList rather than allBusStopList, so every visible stop's count
			// is reset to -1 and NONE and then queried again.
			anyWheelBicycleInfoMasterList = new ArrayList<>();
			for (int i = 0; i < busStopList.size(); i++) {
				BusStop busStop = busStopList.get(i);
				AnyWheelInfo item = new AnyWheelInfo(-1, AnyWheelInfoRequestState.NONE, busStop);
				anyWheelBicycleInfoMasterList.add(item);
			}

			busStopNearbyAdapter.setItemList(busStopList);
            busStopNearbyAdapter.setAnyWheelBicycleInfoList(anyWheelBicycleInfoMasterList);
			currentFirstVisibleItem = 0;
			// The first window is min(size, 10) rows. For example, 4 stops give 0 to 3, and 25
			// stops give 0 to 9.
			currentVisibleItemCount = (busStopList.size() < 10) ? busStopList.size() : 10;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override public void run() {
                    callAnyWheelNearbyDeviceAPI(currentFirstVisibleItem, currentVisibleItemCount);
                }
            }, 500);
		}
	}

	@Override
	public void onDestroy() {
		// Assumes dialog was set in initView. If the view was never created, this dereference
		// fails.
		dialog.dismiss();
		super.onDestroy();
	}

	/**
	 * Linear scan that returns the first entry whose stop code equals the given one
	 * (Objects.equals allows null codes), or null if none matches. On null, reading the counter in
	 * callAnyWheelNearbyDeviceAPI throws, and its catch moves on to the next stop.
	 */
	private AnyWheelInfo getAnyWheelInfoByBusStop(BusStop busStop) {
        Boolean isFound = false;
        AnyWheelInfo infoFound = null;
        for (int i = 0; i < anyWheelBicycleInfoMasterList.size(); i++) {
            if (!isFound) {
                AnyWheelInfo info = anyWheelBicycleInfoMasterList.get(i);
                if (Objects.equals(info.busStop.code, busStop.code)) {
                    isFound = true;
                    infoFound = info;
                }
            } else {
                break;
            }
        }
        return infoFound;
    }

	/****************************************************************************
	 * InitView
	 ***************************************************************************/
	private void initView(View rootView) {
		dialog = DialogUtil.dismissDialog(getActivity());

		//Menu Button
		ImageButton menuButton = (ImageButton) rootView.findViewById(R.id.nearby_menu_button);
		menuButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mCallback.onMenuButtonSelected();
			}
		});

		//Map Button
		ImageButton mapButton = (ImageButton) rootView.findViewById(R.id.nearby_map_button);
		mapButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Opens the map with the nearby stop list. busStopList is passed as a parcelable
				// list, so whatever it holds at click time, filtered or full, is what the map
				// shows.
				Intent intent = new Intent(v.getContext(), MapActivity.class);
				intent.putExtra("MapFromService", false);
				intent.putExtra("MapFromNearby", true);
				intent.putExtra("MapTitle", getString(R.string.title_nearby));
				intent.putParcelableArrayListExtra("MapBusStopList", busStopList);
				startActivity(intent);
			}
		});

		//Listview
		allBusStopList = DatabaseUtil.getBusStopRecordDatabase(getActivity().getApplicationContext());
		Collections.sort(allBusStopList, new BusStopComparator());
		busStopNearbyAdapter = new BusStopNearbyAdapter(getActivity().getApplicationContext(), android.R.layout.simple_list_item_1,
				new ArrayList<BusStop>(), true, new OnSearchNearbyBusListener() {
			@Override
			public void onSearchResult(final ArrayList<BusStop> busStopList) {
				// Only busStopList is replaced, not the master counter list. Filtered stops are
				// then matched by code against the entries from the last full load, and stops with
				// no entry are skipped in the query loop.
				NearbyFragment.this.busStopList = busStopList;

                currentFirstVisibleItem = 0;
                currentVisibleItemCount = (NearbyFragment.this.busStopList.size() < 10) ? NearbyFragment.this.busStopList.size() : 10;
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override public void run() {
                        callAnyWheelNearbyDeviceAPI(currentFirstVisibleItem, currentVisibleItemCount);
                    }
                }, 0);
			}
		}, new OnBusStopClickListener() {
			@Override public void onClickETA(final NextBus nextBus, NextBus delayNextBus, boolean isTomorrow, final int anyWheelCounter) {
				// Not implemented
			}

			@Override public void onClickETA(final NextBus nextBus, NextBus delayNextBus, boolean isTomorrow) {
				// Not implemented
			}

			@Override public void onClick(final String code, final String road, final String description) {
				// A click without a counter opens the stop page with a count of 0.
				redirectToBusStopPage(code, road, description, 0);
			}

			@Override public void onClick(final String code, final String road, final String description, final int anyWheelCounter) {
				redirectToBusStopPage(code, road, description, anyWheelCounter);
			}
		});
		busStopNearbyAdapter.setAllItemList(allBusStopList);
		busStopNearbyListView = (PullToRefreshListView) rootView.findViewById(R.id.nearby_stops_listview);
		// Pulling down reloads nearby stops for the current location and radius.
		busStopNearbyListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override public void onRefresh() {
				callGenerateNearbyBusStopAPI();
			}
		});
		busStopNearbyListView.setAdapter(busStopNearbyAdapter);
		busStopNearbyListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Queries only when scrolling stops, using the window last recorded by onScroll. A
				// fling therefore triggers one batch of requests rather than one per scroll event.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override public void run() {
                            callAnyWheelNearbyDeviceAPI(currentFirstVisibleItem, currentVisibleItemCount);
                        }
                    }, 500);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Stores the window only; requests are sent from onScrollStateChanged.
				currentVisibleItemCount = visibleItemCount;
				currentFirstVisibleItem = firstVisibleItem;
			}
		});

		//Search Stop Field
		EditText searchStops = (EditText) rootView.findViewById(R.id.nearby_search_stops_edittext);
		searchStops.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				// Not implemented
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Not implemented
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Non-empty text filters the adapter and turns off pull-to-refresh by removing the
				// listener and hiding the header.
				if (!s.toString().isEmpty()) {
					isSearchingMode = true;
					busStopNearbyAdapter.getFilter().filter(s);
					busStopNearbyListView.setOnRefreshListener(null);
					busStopNearbyListView.hideHeaderView();
				} else {
					// Clearing the text restores the header and the refresh listener, then reloads
					// nearby stops, which also rebuilds the counters.
					isSearchingMode = false;
					busStopNearbyListView.showHeaderView();
					busStopNearbyListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
						@Override public void onRefresh() {
							callGenerateNearbyBusStopAPI();
						}
					});
					callGenerateNearbyBusStopAPI();
				}
			}
		});
		searchStops.setOnEditorActionListener(new EditText.OnEditorActionListener() {
					@Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							ViewUtil.hideSoftKeyboard(getActivity());
							// The search key opens a stop directly only when the filter left
							// exactly one row. Otherwise it just hides the keyboard.
							if (busStopNearbyAdapter.getItemList().size() == 1) {
								BusStop busStop = busStopNearbyAdapter.getItemList().get(0);
								redirectToBusStopPage(busStop.getCode(), busStop.getRoad(), busStop.getDescription(), 0);
							}
							// Returning true consumes the search action, so the IME does not
							// handle it further.
							return true;
						}
						return false;
					}
				}
		);

		//SeekBar
		radiusSeekBar = (SeekBar) rootView.findViewById(R.id.nearby_seekbar);
		// Progress runs from 0 to 100 and starts at 50 to match the initial radius "0.6". On
		// release it snaps to 0, 50 or 100.
		radiusSeekBar.setMax(100);
		radiusSeekBar.setProgress(50);
		radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// progressChanged holds the last reported progress. radiusSelected is kept per
			// listener and starts equal to the initial radius.
			int progressChanged;
			String radiusSelected = "0.6";

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				progressChanged = progress;
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
				// Not implemented
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Snaps to the bucket that covers the release point. For example, 20 snaps to 0
				// and "0.4", 30 snaps to 50 and "0.6", and 80 snaps to 100 and "0.8".
				if (progressChanged >= 0 && progressChanged <= 25) {
					seekBar.setProgress(0);
                    radiusSelected = "0.4";
				} else if (progressChanged > 25 && progressChanged <= 75) {
					seekBar.setProgress(50);
                    radiusSelected = "0.6";
				} else if (progressChanged > 75 && progressChanged <= 100) {
					seekBar.setProgress(100);
                    radiusSelected = "0.8";
				}

                // Reloads only when the bucket changes. Dragging from 50 to 60 snaps back to 50,
                // and no request is sent.
                if (!radius.equals(radiusSelected)) {
                    radius = radiusSelected;
                    busStopNearbyListView.setRefreshing();
                    callGenerateNearbyBusStopAPI();
                }
			}
		});

		//Advertisement
		layoutAdvertisement = (RelativeLayout) rootView.findViewById(R.id.layout_nearby_ads);
		// The banner uses zone 0 for both the image URL and the click target.
		advertisement = new Advertisement(0);
		loadAdvertisement();

		//Init Dropdown Spinner
		initAnyWheelDropDown(rootView);

        //Auto init data call API
        busStopNearbyListView.setRefreshing();
		callGenerateNearbyBusStopAPI();
	}

    /****************************************************************************
     * Init AnyWheel Radius List
     ***************************************************************************/
    private void initAnyWheelRadiusList() {
        // The spinner shows entries in list order, and index 0 is the one shown as selected.
        radiusList = new ArrayList<>();
        radiusList.add(new AnyWheelRadiusItem("50m", 50, R.drawable.ic_anywheel, true));
        radiusList.add(new AnyWheelRadiusItem("50m", 50, R.drawable.ic_anywheel, true));
        radiusList.add(new AnyWheelRadiusItem("100m", 100, R.drawable.ic_anywheel, false));
        radiusList.add(new AnyWheelRadiusItem(" 200m", 200, R.drawable.ic_anywheel, false));
    }

    private void initAnyWheelDropDown(View rootView) {
        initAnyWheelRadiusList();
        spinner = (Spinner) rootView.findViewById(R.id.any_wheel_radius_spinner);
        radiusAdapter = new AnyWheelRadiusAdapter(getContext(), radiusList);
        spinner.setAdapter(radiusAdapter);
        radiusAdapter.notifyDataSetChanged();

        // The initial selection is set before the listener is attached.
        spinner.setSelection(0, false);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Scrolls to the top because the query window is reset to the first rows below.
                busStopNearbyListView.smoothScrollToPosition(0);
                //set all "selected" attributes to false.
                for (AnyWheelRadiusItem item : radiusList) {
                    item.setSelected(false);
                }

                AnyWheelRadiusItem item = radiusList.get(position);
                item.setSelected(true);
                radiusAdapter.notifyDataSetChanged();

                // A new bike radius makes every earlier count stale, so each entry goes back to
                // NONE and -1 before any query runs.
                for (int i = 0; i < anyWheelBicycleInfoMasterList.size(); i++) {
                    AnyWheelInfo info = anyWheelBicycleInfoMasterList.get(i);
                    info.anyWheelInfoRequestState = AnyWheelInfoRequestState.NONE;
                    info.anyWheelBicycleCounter = -1;
                }

                // move the selected item to the top of the list
                radiusList.set(0, item);

                // After index 0 has been overwritten with the chosen item, its value becomes the
                // radius used by all later AnyWheelAPI calls.
                anyWheelRadius = item.getRadiusValue();
                busStopNearbyAdapter.setAnyWheelBicycleInfoList(anyWheelBicycleInfoMasterList);
                currentFirstVisibleItem = 0;
                currentVisibleItemCount = (busStopList.size() < 10) ? busStopList.size() : 10;
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override public void run() {
                        callAnyWheelNearbyDeviceAPI(currentFirstVisibleItem, currentVisibleItemCount);
                    }
                }, 500);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Counts only devices whose group is 2. For example, groups [2, 1, 2, 3] give 2, and an empty
     * data list gives 0.
     */
    private Integer getAnyWheelBicycle(NearbyDevices response) {
        Integer counter = 0;
        List<Device> listAnyWheelBicycle = new ArrayList<>();
        for (int i = 0; i < response.getData().size(); i++) {
            Device device = response.getData().get(i);
            if (device.getGroup() == 2) {
                listAnyWheelBicycle.add(device);
            }
        }
        counter = listAnyWheelBicycle.size();
        return counter;
    }

    /**
     * Outside search mode every visible stop is queried. In search mode only stops whose counter
     * is still -1 are queried.
     */
    private boolean isShouldCallAnyWheelAPI(AnyWheelInfo info) {
        boolean isShouldHitAPI = true;
        if (isSearchingMode) {
            isShouldHitAPI = (info.anyWheelBicycleCounter == -1);
        }
        return isShouldHitAPI;
    }

    /**
     * The last parameter is named like the enum type it holds. Inside the method that name refers
     * to the parameter. The first entry with a matching code gets the new state and counter, and
     * no match leaves the list unchanged.
     */
    private void updateAnywheelInfoByBusStop(List<AnyWheelInfo> items, BusStop busStop, int counter, AnyWheelInfoRequestState AnyWheelInfoRequestState) {
        Boolean isFound = false;
        for (int i = 0; i < items.size(); i++) {
            if (!isFound) {
                AnyWheelInfo info = items.get(i);
                if (Objects.equals(info.busStop.code, busStop.code)) {
                    isFound = true;
                    info.anyWheelInfoRequestState = AnyWheelInfoRequestState;
                    info.anyWheelBicycleCounter = counter;
                    items.set(i, info);
                }
            } else {
                break;
            }
        }
    }

    private void callAnyWheelNearbyDeviceAPI(int firstVisibleItem, int visibleItemCount) {
        // With no counter entries, for example before the first load finishes, nothing is
        // requested.
        if (!anyWheelBicycleInfoMasterList.isEmpty()) {
            // The upper bound is first + count, so exactly count stops are queried.
            // With first 0 and count 10, stops 0 to 9 are requested.
            for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
                try {
                    // An index past the end of busStopList throws here. The catch below absorbs it
                    // and the loop goes on, so a window wider than the list is harmless.
                    final BusStop busStop = busStopList.get(i);
                    AnyWheelInfo info = getAnyWheelInfoByBusStop(busStop);
                    // Read before the request so that onError can write the same value back. A
                    // failed request keeps the previous count (for example -1) and only changes
                    // the state to FINISH_REQUEST.
                    int bicycleCount = info.anyWheelBicycleCounter;
                    if (isShouldCallAnyWheelAPI(info)) {
                        // Marks the entry as in flight and pushes the list so the adapter can show
                        // it is loading.
                        info.anyWheelInfoRequestState = AnyWheelInfoRequestState.ON_REQUEST;
                        busStopNearbyAdapter.setAnyWheelBicycleInfoList(anyWheelBicycleInfoMasterList);
                        // The timestamp is in whole seconds since the epoch.
                        Long unixTimestamp = System.currentTimeMillis() / 1000L;
                        // Latitude and longitude are stored as strings. A parse failure throws
                        // NumberFormatException, which the outer catch absorbs for that stop only.
                        AnyWheelAPI.searchDeviceNearby(getContext(), Double.parseDouble(busStop.latitude), Double.parseDouble(busStop.longitude), anyWheelRadius, unixTimestamp, new VolleyCallback() {
                            @Override
                            public void onParsingCompleted(Object objResult) {
                                try {
                                    NearbyDevices resultData = (NearbyDevices) objResult;
                                    Integer totalBicycle = getAnyWheelBicycle(resultData);
                                    // The result is written by stop code into whatever master list
                                    // the field holds when the response arrives. If a reload
                                    // happened in between, the new list's matching entry receives
                                    // the count.
                                    updateAnywheelInfoByBusStop(anyWheelBicycleInfoMasterList, busStop, totalBicycle, AnyWheelInfoRequestState.FINISH_REQUEST);
                                    busStopNearbyAdapter.setAnyWheelBicycleInfoList(anyWheelBicycleInfoMasterList);
                                } catch (Exception ex) {
                                    //Not implemented
                                }
                            }

                            @Override
                            public void onError(String errorMessage) {
                                try {
                                    updateAnywheelInfoByBusStop(anyWheelBicycleInfoMasterList, busStop, bicycleCount, AnyWheelInfoRequestState.FINISH_REQUEST);
                                    busStopNearbyAdapter.setAnyWheelBicycleInfoList(anyWheelBicycleInfoMasterList);
                                } catch (Exception ex) {
                                    //Not implemented
                                }
                            }
                        });
                    } else {
                        // No request is sent, but the adapter still gets the current list so rows
                        // show the counts already known.
                        busStopNearbyAdapter.setAnyWheelBicycleInfoList(anyWheelBicycleInfoMasterList);
                    }
                } catch (Exception ex) {
                    //Not implemented
                }
            }
        }
    }

	/****************************************************************************
	 * Call Generate Nearby Bus Stop API
	 ***************************************************************************/
	private void callGenerateNearbyBusStopAPI() {
		// The seek bar stays disabled until the callback runs, so a second radius change cannot
		// start an overlapping request.
		radiusSeekBar.setEnabled(false);
		IrisAPI.generateBusStopsListNearbyTask(getActivity().getApplicationContext(), String.valueOf(IrisApp.getLatitude()), String.valueOf(IrisApp.getLongitude()), radius, (objResult, isCancelled) -> {
				radiusSeekBar.setEnabled(true);
				// Refresh ends and the seek bar is re-enabled whatever the result. A null or error
				// result leaves the current list and counters unchanged.
				busStopNearbyListView.onRefreshComplete();

				BusStopParserHandler result = (BusStopParserHandler) objResult;
				if (result != null) {
					if (!result.isError()) {
						busStopList = result.getBusStops();
						allBusStopList = result.getBusStops();
                        // Stops are sorted with BusStopNearbyComparator before the counter list is
                        // built, so row order and the master list order match.
                        Collections.sort(busStopList, new BusStopNearbyComparator());
                        anyWheelBicycleInfoMasterList = new ArrayList<>();
                        for (int i = 0; i < busStopList.size(); i++) {
                            BusStop busStop = busStopList.get(i);
                            AnyWheelInfo item = new AnyWheelInfo(-1, AnyWheelInfoRequestState.NONE, busStop);
                            anyWheelBicycleInfoMasterList.add(item);
                        }

                        busStopNearbyAdapter.setItemList(busStopList);
                        busStopNearbyAdapter.setAnyWheelBicycleInfoList(anyWheelBicycleInfoMasterList);
						currentFirstVisibleItem = 0;
						// As elsewhere, the first min(size, 10) rows are queried after 500 ms.
						currentVisibleItemCount = (busStopList.size() < 10) ? busStopList.size() : 10;
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override public void run() {
                                callAnyWheelNearbyDeviceAPI(currentFirstVisibleItem, currentVisibleItemCount);
                            }
                        }, 500);
					}
				}
		});
	}

	/****************************************************************************
	 * Advertisement
	 ***************************************************************************/
	private void loadAdvertisement() {
		// The WebView is never added to a layout. It only loads the ad URL, and the URL reported
		// on page finish is passed to callGenerateAdvertisementAPI to fetch the image.
		String advertisementURL = IrisAPI.getAdvertisementURL(advertisement.getZoneId());
		WebView webView = new WebView(getActivity());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(advertisementURL);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Log.d(TAG, "onPageFinished : " + url);
				callGenerateAdvertisementAPI(url);
			}
		});

		// Tapping the banner opens the zone's target URL with ACTION_VIEW in whichever app handles
		// it.
		layoutAdvertisement.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View view) {
				String advertisementTargetURL = IrisAPI.getAdvertisementTargetURL(advertisement.getZoneId());
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(advertisementTargetURL)));
			}
		});
	}

	private void callGenerateAdvertisementAPI(String advertisementURL) {
		IrisAPI.generateAdvertisement(advertisementURL, (objResult, objCancelled) -> {
				Drawable displayItem = (Drawable) objResult;
				boolean isCancelled = (Boolean) objCancelled;
				// The response can arrive after the fragment is detached. setListViewHeight needs
				// the activity, so nothing is changed in that case.
				if (getActivity() != null) {
					if (!isCancelled) {
						// 240 dp is taken from the list height while the banner shows, and 170 dp
						// when it is hidden.
						setListViewHeight(busStopNearbyListView, 240);
						layoutAdvertisement.setVisibility(View.VISIBLE);
						ViewUtil.setBackground(layoutAdvertisement, displayItem);
					} else {
						setListViewHeight(busStopNearbyListView, 170);
						layoutAdvertisement.setVisibility(View.GONE);
					}
				}
		});
	}

	/****************************************************************************
	 * Others Method
	 ***************************************************************************/
	private void redirectToBusStopPage(final String code, final String road, final String description, final Integer anyWheelCounter) {
		Intent busStopIntent = new Intent(getActivity(), BusStopActivity.class);
		busStopIntent.putExtra("BusStopCode", code);
		busStopIntent.putExtra("BusStopRoad", road);
		busStopIntent.putExtra("BusStopDescription", description);
		// True only if the code matches a stop in the current busStopList, compared without regard
		// to case. During a search, busStopList is the filtered list.
		busStopIntent.putExtra("FromNearby", isExistInNearbyList(code));
        busStopIntent.putExtra("anyWheelCounter", anyWheelCounter);
		startActivity(busStopIntent);
	}

	private boolean isExistInNearbyList(final String busStopCode) {
		boolean result = false;

		// The loop condition stops the scan at the first match.
		for (int i = 0; i < busStopList.size() && !result; i++) {
			if (busStopList.get(i).getCode().equalsIgnoreCase(busStopCode)) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * The listener sets the list height to the screen height minus dp times the display density
	 * (truncated to int) minus the status bar height. For example, with a density of 2.0 and 170
	 * dp the deduction is 340 px, so a 1920 px screen with a 48 px status bar gives 1532 px. The
	 * cast requires the list's parent to supply LinearLayout.LayoutParams.
	 */
	private void setListViewHeight(final ListView listView, final int dp) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
		int density = (int) (dp * ViewUtil.getDisplayDensity(getActivity().getApplicationContext()));
		params.height = ViewUtil.getDisplayHeight(getActivity().getApplicationContext()) - density - ViewUtil.getStatusBarHeight(getActivity());
		listView.setLayoutParams(params);
	}
}
