package sg.com.telbebex.irisdroid.listener;

import sg.com.telbebex.irisdroid.data.provider.Bookmark;
import sg.com.telbebex.irisdroid.data.provider.BusService;

/**
 * bottom bookmark list item click listener
 */
public interface HomeBottomBookmarkListClickListener {
    /**
     * Passes the tapped bus service together with its bus stop code and the bookmark it belongs
     * to.
     */
    public void onBookmarkItemClick(BusService item, String busStopCode, Bookmark address);
}
