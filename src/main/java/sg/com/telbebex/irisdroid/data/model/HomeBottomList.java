/*
 * Holds a list of bookmark ETA entries and a list of nearby bus service ETA entries, plus a string
 * naming the current list. setCurrentList accepts any string; nothing checks it against the two
 * constants returned by the static getters.
 */
package sg.com.telbebex.irisdroid.data.model;

import java.util.ArrayList;

public class HomeBottomList {

    private static final String HOME_BOTTOM_LIST_BOOKMARK_LIST = "Bookmarks";
    private static final String HOME_BOTTOM_LIST_NEARBY_LIST = "Nearby";

    /**
     * These loading flags are static, so every instance and caller shares one copy of each; both
     * start false.
     */
    private static boolean isBookmarkLoading;
    private static boolean isNearbyLoading;

    private String currentList;
    /**
     * Both lists are null until their setters run, and the setters keep the caller's list object
     * itself, so later changes made through that reference show through the getters.
     */
    private ArrayList<BookmarkServiceStopETACompilation> bookmarks;
    private ArrayList<BusServiceETACompilation> nearbyBusServicesByBusStop;

    public String getCurrentList() {
        return currentList;
    }

    public void setCurrentList(String currentList) {
        this.currentList = currentList;
    }

    public ArrayList<BookmarkServiceStopETACompilation> getBookmarks() {
        return bookmarks;
    }

    public void setBookmarks(ArrayList<BookmarkServiceStopETACompilation> value) {
        bookmarks = value;
    }

    public ArrayList<BusServiceETACompilation> getNearbyBusServicesByBusStop() {
        return nearbyBusServicesByBusStop;
    }

    public void setNearbyBusServicesByBusStop(ArrayList<BusServiceETACompilation> value) {
        nearbyBusServicesByBusStop = value;
    }

    public static boolean isBookmarkLoading() {
        return isBookmarkLoading;
    }

    public static void setIsBookmarkLoading(boolean value) {
        isBookmarkLoading = value;
    }

    public static boolean isNearbyLoading() {
        return isNearbyLoading;
    }

    public static void setIsNearbyLoading(boolean value) {
        isNearbyLoading = value;
    }

    public static String getHomeBottomListBookmarkList() {
        return HOME_BOTTOM_LIST_BOOKMARK_LIST;
    }

    public static String getHomeBottomListNearbyList() {
        return HOME_BOTTOM_LIST_NEARBY_LIST;
    }
}
