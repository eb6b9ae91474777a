package sg.com.telbebex.irisdroid.listener;

import sg.com.telbebex.irisdroid.data.provider.BusStop;

/**
 * click event from bus stop near address search
 */
public interface HomeSearchAddressBusStopClickListener {
    /**
     * The first overload passes plain address text, the second a bus stop.
     */
    public void onAddressClick(String address);

    public void onAddressBusStopClick(BusStop address);
}
