/*
 * Rotates through fixed lists of ad zone id strings, one list per ad type chosen at construction.
 * Each getZoneId call returns the zone at the current position, then advances a per-instance
 * counter that wraps after five calls, so successive calls cycle through the five zones of that
 * type.
 */
package sg.com.telbebex.irisdroid.data.model.iris;

public class Advertisement {

    public static final int NEARBY_ADS_TYPE = 0;
    public static final int BUS_ADS_TYPE = 1;
    public static final int TRAIN_ADS_TYPE = 2;
    public static final int SHOP_ADS_TYPE = 3;

    public static final String[] NEARBY_ADS_ZONE = new String[] { "1", "2", "3", "4", "5" };
    public static final String[] BUS_ADS_ZONE = new String[] { "6", "7", "8", "9", "10" };
    public static final String[] TRAIN_ADS_ZONE = new String[] { "11", "12", "13", "14", "15" };
    public static final String[] SHOP_ADS_ZONE = new String[] { "11", "12", "13", "14", "15" };

    private int type;
    /**
     * Position in the type's zone array, kept in 0..4 by the modulo in getZoneId.
     */
    private int iterator = 0;

    public Advertisement(int type) {
        this.type = type;
    }

    public String getZoneId() {
        String result = null;

        // A type outside 0..3 matches no branch, so null is returned, yet the counter still
        // advances. Example: a bus instance returns "6", "7", "8", "9", "10", then "6" again.
        if (this.type == NEARBY_ADS_TYPE) {
            result = NEARBY_ADS_ZONE[iterator];
        } else if (this.type == BUS_ADS_TYPE) {
            result = BUS_ADS_ZONE[iterator];
        } else if (this.type == TRAIN_ADS_TYPE) {
            result = TRAIN_ADS_ZONE[iterator];
        } else if (this.type == SHOP_ADS_TYPE) {
            result = SHOP_ADS_ZONE[iterator];
        }

        iterator = (iterator + 1) % 5;

        return  result;
    }
}
