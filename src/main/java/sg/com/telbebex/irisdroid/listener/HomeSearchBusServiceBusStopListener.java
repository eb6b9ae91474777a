/*
 * Callbacks asking the host to run the bus stop or bus service lookup, and reporting which result
 * row the user then picked.
 */
package sg.com.telbebex.irisdroid.listener;

import sg.com.telbebex.irisdroid.data.provider.BusService;

public interface HomeSearchBusServiceBusStopListener {
    public void onCallBusStopAPI();

    public void onCallBusServiceAPI();

    public void onClickBusServiceItem(BusService busService);

    public void onClickBusStopItem(String busStopCode, String busStopName, String roadName);
}
