package sg.com.telbebex.irisdroid.listener;

import sg.com.telbebex.irisdroid.data.provider.Bookmark;

/**
 * Edit and delete both pass the full service or stop bookmark.
 */
public interface OnBookmarkServiceStopClickListener {
	/**
	 * Listener for Bookmark Edit Click
	 * @param bookmark
	 */
	public void onBookmarkEditClick(Bookmark bookmark);
	
	public void onBookmarkDeleteClick(Bookmark bookmark);
}
