/*
 * Reports a delay/diversion tap state and the bus service number concerned.
 */
package sg.com.telbebex.irisdroid.listener;

public interface OnDelayDiversionClickListener {
	public void onDelayDiversionClick(boolean isClick, String serviceNo);
}
