/*
 * Reports a scroll position and a count of search results to the host.
 */
package sg.com.telbebex.irisdroid.listener;

public interface UpdatesListener {
    public void onScrollPosition(int scrollPosition);

    public void onSearchResultCount(int count);
}
