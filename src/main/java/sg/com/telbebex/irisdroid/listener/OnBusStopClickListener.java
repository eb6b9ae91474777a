package sg.com.telbebex.irisdroid.listener;

import sg.com.telbebex.irisdroid.data.model.lta.NextBus;

/**
 * Click listener for bus stop listview
 */
public interface OnBusStopClickListener {
    /**
     * ro is passed through as given, and the overload adds the list row position.
     */
    public void onClick(String busStopCode, String serviceNo, String ro);

    public void onClick(String busStopCode, String serviceNo, String ro, int position);

    /**
     * Listener for eta click to show gone or visible
     *
     * @param nextBus
     * @param subsequentBus
     * @param isNextBusGone
     */
    public void onClickETA(NextBus nextBus, NextBus subsequentBus, boolean isNextBusGone);

    /**
     * Same as the overload above, with the list row position added.
     */
    public void onClickETA(NextBus nextBus, NextBus subsequentBus, boolean isNextBusGone, int position);
}
