package sg.com.telbebex.irisdroid.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.activity.AlternativeTransportInfoActivity;
import sg.com.telbebex.irisdroid.adapter.AlternativeTransportAdapter;
import sg.com.telbebex.irisdroid.data.api.IrisAPI;
import sg.com.telbebex.irisdroid.data.handler.sax.AlternativeTransportHandler;
import sg.com.telbebex.irisdroid.data.model.iris.AlternativeTransport;
import sg.com.telbebex.irisdroid.listener.FinishLoadingListener;
import sg.com.telbebex.irisdroid.listener.MenuListener;

/**
 * Lists the stations with alternative transport options; a station opens its information page.
 */
public class AlternativeTransportFragment extends Fragment {

	private MenuListener mCallback;
	private FinishLoadingListener mFinishLoadingCallback;
	private final ArrayList<AlternativeTransport> stations = new ArrayList<>();
	private AlternativeTransportAdapter adapter;
	private TextView emptyText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_alternative_transport, container, false);

		ImageButton openMenuButton = (ImageButton) view.findViewById(R.id.alternative_transport_menu_button);
		openMenuButton.setOnClickListener(v -> mCallback.onMenuButtonSelected());

		emptyText = (TextView) view.findViewById(R.id.alternative_transport_empty_text);
		ListView listView = (ListView) view.findViewById(R.id.alternative_transport_listview);
		adapter = new AlternativeTransportAdapter(getActivity(), R.layout.alternative_transport_item, stations);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener((parent, v, position, id) -> {
			AlternativeTransport station = stations.get(position);
			Intent intent = new Intent(getActivity(), AlternativeTransportInfoActivity.class);
			intent.putExtra("AlternativeTransportStationCodeNum", station.getStationCodeNum());
			intent.putExtra("AlternativeTransportStationDesc", station.getStationDesc());
			startActivity(intent);
		});

		IrisAPI.generateAlternativeTransportListTask(getActivity(), (result, extra) -> {
			if (!isAdded()) {
				return;
			}
			AlternativeTransportHandler handler = (AlternativeTransportHandler) result;
			stations.clear();
			if (handler != null && !handler.isError()) {
				stations.addAll(handler.getAlternativeTransports());
			} else {
				emptyText.setText(R.string.error_message_server);
			}
			emptyText.setVisibility(stations.isEmpty() ? View.VISIBLE : View.GONE);
			adapter.notifyDataSetChanged();
		});
		return view;
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		mCallback = (MenuListener) activity;
		mFinishLoadingCallback = (FinishLoadingListener) activity;
	}

	@Override
	public void onResume() {
		super.onResume();
		mFinishLoadingCallback.onFinishLoading();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			mFinishLoadingCallback.onFinishLoading();
		}
	}
}
