package sg.com.telbebex.irisdroid.listener;

import sg.com.telbebex.irisdroid.data.provider.BookmarkJourneyPlanner;

public interface OnBookmarkJourneyPlannerClickListener {
	/**
	 * Delete is keyed by list position, whereas edit and click pass the bookmark itself.
	 */
	public void onBookmarkDeleteClick(int position);
	/**
	 * Listener for Bookmark Edit Click
	 * @param bookmark
	 */
	public void onBookmarkEditClick(BookmarkJourneyPlanner bookmark);
	/**
	 * Listener for Bookmark Item Click
	 * @param bookmark
	 */
	public void onBookmarkClick(BookmarkJourneyPlanner bookmark);
}
