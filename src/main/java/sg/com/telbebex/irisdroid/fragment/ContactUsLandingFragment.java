/*
 * Feedback landing screen with a menu button and two choices, bus and train, each starting
 * ContactUsNatureOfFeedbackActivity for a result with "IsBus" set to true or false. The host
 * activity must implement MenuListener and FinishLoadingListener; it is told loading has finished
 * on every resume and each time the fragment is shown again. When any result returns, the app-wide
 * acknowledgement flag in IrisApp is cleared if it is set.
 */
package sg.com.telbebex.irisdroid.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import sg.com.telbebex.irisdroid.IrisApp;
import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.activity.ContactUsNatureOfFeedbackActivity;
import sg.com.telbebex.irisdroid.constant.IntentKey;
import sg.com.telbebex.irisdroid.listener.FinishLoadingListener;
import sg.com.telbebex.irisdroid.listener.MenuListener;

public class ContactUsLandingFragment extends Fragment {

	private String TAG = "irisdroid.ContactUsLandingFragment";

	private static final String EMPTY_TEXT = "";
	private static final String BUS = "Bus";
	private static final String TRAIN = "Train";

	private MenuListener mCallback;
	private FinishLoadingListener mFinishLoadingCallback;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.contact_us_landing, container,
				false);

		initView(view);

		return view;
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		try {
			// A host lacking either interface fails here with its own name in the message.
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
		mFinishLoadingCallback.onFinishLoading();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			mFinishLoadingCallback.onFinishLoading();
		}
	}
	
	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	private void initView(View view) {

		ImageButton openMenuButton = (ImageButton) view
				.findViewById(R.id.contact_us_menu_button);
		// The menu button only forwards to the host's MenuListener.
		openMenuButton.setOnClickListener(v -> mCallback.onMenuButtonSelected());

		View busRelativeLayout = view.findViewById(R.id.bus_layout);
		busRelativeLayout.setOnClickListener(v -> {
			Intent intent = new Intent(getActivity(),
					ContactUsNatureOfFeedbackActivity.class);
			intent.putExtra("IsBus", true);

			// Both choices use ContactUsFormRequest and differ only in the "IsBus" extra.
			startActivityForResult(intent, IntentKey.ContactUsFormRequest);
		});

		View mrtRelativeLayout = view.findViewById(R.id.mrt_layout);
		mrtRelativeLayout.setOnClickListener(v -> {
			Intent intent = new Intent(getActivity(),
					ContactUsNatureOfFeedbackActivity.class);
			intent.putExtra("IsBus", false);

			startActivityForResult(intent, IntentKey.ContactUsFormRequest);
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The flag is cleared whatever the request or result code, so returning through any path
		// resets it.
		if (IrisApp.isFromAcknowledgement()) {
			IrisApp.setIsFromAcknowledgement(false);
		}
	}

}
