/*
 * Orders bookmarks by distance ascending, scaled by 100000 and truncated to int: 0.00123 against
 * 0.00456 gives 123 - 456. A zero distance on either side counts as equal.
 */
package sg.com.telbebex.irisdroid.comparator;

import java.util.Comparator;

import sg.com.telbebex.irisdroid.data.model.BookmarkServiceStopETACompilation;

public class HomeBookmarkComparator implements Comparator<BookmarkServiceStopETACompilation>{

    @Override
    public int compare(BookmarkServiceStopETACompilation f1, BookmarkServiceStopETACompilation f2) {
        double v1 = f1.getBookmark().getDistance();
        double v2 = f2.getBookmark().getDistance();
        if (v1 ==0  || v2==0)
            return 0;

        return (int)(v1*100000) - (int)(v2*100000);
    }
}
