/*
 * Reports how many results a search produced, as a single total count.
 */
package sg.com.telbebex.irisdroid.listener;

public interface OnSearchListener {
	public void onSearchResult(int totalResult);
}
