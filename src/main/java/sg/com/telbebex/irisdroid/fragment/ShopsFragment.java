/*
 * Shows shop locations and shop types as two lists behind two tab buttons that swap which list is
 * visible, with a search box that filters only the locations and is visible only alongside them.
 * Tapping a row starts ShopListActivity with the tapped item as an extra. updateData fills each
 * empty adapter from DatabaseUtil, both at creation and each time the hidden fragment is shown
 * again. Every resume or re-show calls the host's onFinishLoading, and onAttach requires the host
 * to implement MenuListener and FinishLoadingListener.
 */
package sg.com.telbebex.irisdroid.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.activity.ShopListActivity;
import sg.com.telbebex.irisdroid.adapter.ShopLocationAdapter;
import sg.com.telbebex.irisdroid.adapter.ShopTypeAdapter;
import sg.com.telbebex.irisdroid.data.provider.ShopLocation;
import sg.com.telbebex.irisdroid.data.provider.ShopType;
import sg.com.telbebex.irisdroid.listener.FinishLoadingListener;
import sg.com.telbebex.irisdroid.listener.MenuListener;
import sg.com.telbebex.irisdroid.util.DatabaseUtil;
import sg.com.telbebex.irisdroid.util.ViewUtil;

/**
 * Shops at stations: the shop locations and the shop types from the local tables. Choosing one
 * lists its shops in ShopListActivity, which reads the "ShopLocation" or "ShopType" extra.
 */
public class ShopsFragment extends Fragment {

	/**
	 * Both are set in onAttach from the host activity and used by the click handlers and lifecycle
	 * callbacks, which run after attach.
	 */
	private MenuListener mCallback;
	private FinishLoadingListener mFinishLoadingCallback;

	private ShopLocationAdapter locationAdapter;
	private ShopTypeAdapter typeAdapter;
	private ListView locationListView;
	private ListView typeListView;
	private EditText searchEditText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_shops, container, false);

		ImageButton menuButton = (ImageButton) view.findViewById(R.id.shops_menu_button);
		menuButton.setOnClickListener(v -> {
			// Closes the keyboard the search box may have opened before control passes to the
			// host's menu.
			ViewUtil.hideSoftKeyboard(getActivity());
			mCallback.onMenuButtonSelected();
		});

		// Starts empty because updateData near the end of onCreateView loads the rows, so both
		// adapters must exist before that call.
		locationAdapter = new ShopLocationAdapter(getActivity(), R.layout.shop_location_item, new ArrayList<ShopLocation>());
		locationListView = (ListView) view.findViewById(R.id.shops_location_listview);
		locationListView.setAdapter(locationAdapter);
		locationListView.setOnItemClickListener((parent, v, position, id) -> {
			Intent intent = new Intent(getActivity(), ShopListActivity.class);
			// The item is taken from getItemList() at the tapped position, not from
			// getAllItemList().
			intent.putExtra("ShopLocation", locationAdapter.getItemList().get(position));
			startActivity(intent);
		});

		typeAdapter = new ShopTypeAdapter(getActivity(), R.layout.shop_type_item, new ArrayList<ShopType>());
		typeListView = (ListView) view.findViewById(R.id.shops_type_listview);
		typeListView.setAdapter(typeAdapter);
		typeListView.setOnItemClickListener((parent, v, position, id) -> {
			Intent intent = new Intent(getActivity(), ShopListActivity.class);
			intent.putExtra("ShopType", typeAdapter.getItemList().get(position));
			startActivity(intent);
		});

		searchEditText = (EditText) view.findViewById(R.id.shops_search_location_edittext);
		searchEditText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each change refilters the locations with the whole current text, while the type
				// list is never filtered.
				locationAdapter.getFilter().filter(s);
			}

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
		});

		Button locationTab = (Button) view.findViewById(R.id.shops_tab_location);
		Button typeTab = (Button) view.findViewById(R.id.shops_tab_type);
		locationTab.setOnClickListener(v -> showLocations(true));
		typeTab.setOnClickListener(v -> showLocations(false));

		updateData();
		// Opens on the location tab, and runs only after every view it touches has been found.
		showLocations(true);
		return view;
	}

	/**
	 * True shows the location list and search box and hides the types, and false does the reverse,
	 * so exactly one list is visible.
	 */
	private void showLocations(boolean locations) {
		locationListView.setVisibility(locations ? View.VISIBLE : View.GONE);
		searchEditText.setVisibility(locations ? View.VISIBLE : View.GONE);
		typeListView.setVisibility(locations ? View.GONE : View.VISIBLE);
	}

	/**
	 * Reads the tables again while a list is still empty, as the first sync may finish after this
	 * screen was made.
	 */
	private void updateData() {
		if (locationAdapter.getAllItemList().isEmpty()) {
			locationAdapter.setItemList(DatabaseUtil.getShopLocationRecordDatabase(getActivity().getApplicationContext()));
			locationAdapter.notifyDataSetChanged();
		}
		if (typeAdapter.getAllItemList().isEmpty()) {
			typeAdapter.setItemList(DatabaseUtil.getShopTypeRecordDatabase(getActivity().getApplicationContext()));
			typeAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// A host that does not implement MenuListener or FinishLoadingListener makes these casts
		// throw ClassCastException.
		mCallback = (MenuListener) activity;
		mFinishLoadingCallback = (FinishLoadingListener) activity;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Calls the host's onFinishLoading on every resume.
		mFinishLoadingCallback.onFinishLoading();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Hide and show do not run onResume, so showing again repeats the reload check and the
		// onFinishLoading call here.
		if (!hidden) {
			updateData();
			// When the box held text, clearing it fires onTextChanged, which filters the locations
			// with empty text again.
			searchEditText.getText().clear();
			mFinishLoadingCallback.onFinishLoading();
		}
	}
}
