/*
 * Reports a tapped bus service and whether the tap hit its radio button.
 */
package sg.com.telbebex.irisdroid.listener;

import sg.com.telbebex.irisdroid.data.provider.BusService;

public interface OnBusServiceClickListener {
	public void onBusServiceClick(boolean isRadioButton, BusService service);
}
