/*
 * Shows the terms-and-conditions layout with a button that opens the menu, and calls the host's
 * onFinishLoading whenever the screen is resumed or shown again.
 */
package sg.com.telbebex.irisdroid.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.listener.FinishLoadingListener;
import sg.com.telbebex.irisdroid.listener.MenuListener;

/**
 * Terms and conditions of use, shown from the menu.
 */
public class TNCFragment extends Fragment {

	private MenuListener mCallback;
	private FinishLoadingListener mFinishLoadingCallback;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tnc, container, false);

		ImageButton openMenuButton = (ImageButton) view.findViewById(R.id.tnc_menu_button);
		// The host's MenuListener handles the tap.
		openMenuButton.setOnClickListener(v -> mCallback.onMenuButtonSelected());
		return view;
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// These casts throw ClassCastException unless the host implements both listener
		// interfaces.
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
			// Hide and show skip onResume, so the host is told here as well.
			mFinishLoadingCallback.onFinishLoading();
		}
	}
}
