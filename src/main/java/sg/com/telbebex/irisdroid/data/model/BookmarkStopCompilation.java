/*
 * Pairs a Bookmark with a delete-layout visibility flag, which the instance initializer sets false
 * and only setDeleteLayoutVisible changes afterwards.
 */
package sg.com.telbebex.irisdroid.data.model;

import sg.com.telbebex.irisdroid.data.provider.Bookmark;

public class BookmarkStopCompilation {

    private Bookmark bookmark;
    private boolean deleteLayoutVisible;

    {
        deleteLayoutVisible = false;
    }

    /**
     * No constructor sets the bookmark, so it is null until this setter runs.
     */
    public void setBookmark(Bookmark value) {
        bookmark = value;
    }

    public Bookmark getBookmark() {
        return bookmark;
    }

    public void setDeleteLayoutVisible(boolean visible) {
        deleteLayoutVisible = visible;
    };

    public boolean getDeleteLayoutVisible() {
        return deleteLayoutVisible;
    };
}
