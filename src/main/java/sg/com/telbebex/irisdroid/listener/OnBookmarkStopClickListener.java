package sg.com.telbebex.irisdroid.listener;

import sg.com.telbebex.irisdroid.data.provider.Bookmark;

/**
 * Delete and click both pass the stop bookmark.
 */
public interface OnBookmarkStopClickListener {
	public void onBookmarkDeleteClick(Bookmark bookmark);
	/**
	 * Listener for Bookmark Item Click
	 * @param bookmark
	 */
	public void onBookmarkClick(Bookmark bookmark);
}
