/*
 * Delivers the list of bus stops found by a search for nearby stops.
 */
package sg.com.telbebex.irisdroid.listener;

import java.util.ArrayList;

import sg.com.telbebex.irisdroid.data.provider.BusStop;

public interface OnSearchNearbyBusListener {
	public void onSearchResult(ArrayList<BusStop> busStop);
}
