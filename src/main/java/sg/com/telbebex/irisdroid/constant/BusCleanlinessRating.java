/*
 * Rating levels, each with a display name and an index; a static map turns an index back into its
 * level.
 */
package sg.com.telbebex.irisdroid.constant;

import java.util.HashMap;
import java.util.Map;

public enum BusCleanlinessRating {
    NONE(null, -1),
    POOR ("Poor", 0),
    FAIR ("Fair", 1),
    GOOD("Good", 2);

    private String stringValue;
    private int intValue;

    private static final Map<String, BusCleanlinessRating> lookup = new HashMap<>();

    static {
        for (BusCleanlinessRating x : BusCleanlinessRating.values()) {
            lookup.put(String.valueOf(x.getRatingIndex()), x);
        }
    }

    BusCleanlinessRating(String s, int i){
        this.stringValue = s;
        this.intValue = i;
    }

    public String getRatingName(){
        return this.stringValue;
    }

    public int getRatingIndex(){
        return this.intValue;
    }

    /**
     * Reads the map with the index as text: 2 yields GOOD, -1 yields NONE, and an unused index
     * such as 5 yields null.
     */
    public static BusCleanlinessRating getBasedOnRatingIndex(int ratingIndex) {
        return lookup.get(String.valueOf(ratingIndex));
    }

}
