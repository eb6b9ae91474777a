package sg.com.telbebex.irisdroid.listener;

import sg.com.telbebex.irisdroid.data.provider.BusStop;

/**
 * first bus stop call back from bottom shrinkable
 */
public interface HomeFirstBusStopListener {
    /**
     * Delivers the first bus stop found by the bottom shrinkable list.
     */
    public void onFinishGetFirstBusStop(BusStop busStop);
}
