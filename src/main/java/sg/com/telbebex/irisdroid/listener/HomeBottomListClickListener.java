package sg.com.telbebex.irisdroid.listener;

import sg.com.telbebex.irisdroid.data.provider.BusService;

/**
 * bottom list item click listener
 */
public interface HomeBottomListClickListener {
    /**
     * Called with the bus service of the tapped bottom list row.
     */
    public void onItemClick(BusService item);
}
