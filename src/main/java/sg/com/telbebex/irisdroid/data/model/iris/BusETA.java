/*
 * Holds one arrival estimate for a bus: minutes or a status code, a WAB flag and a load value, all
 * as strings. getMessageDialog turns the estimate and WAB flag into one display line used by
 * BusETAInformation's dialog text; print logs all three fields.
 */
package sg.com.telbebex.irisdroid.data.model.iris;

import android.util.Log;

public class BusETA {

    public static final String SEATS_AVAILABLE = "1";
    public static final String STANDING_AVAILABLE = "2";
    public static final String LIMITED_STANDING = "3";

    private String estimatedTime;
    private String wab;
    private String TAG = "irisdroid.data.model.BusETA";
    private String load;

    public BusETA () {

    }

    public BusETA (String estimatedTime, String wab) {
        this.estimatedTime = estimatedTime;
        this.wab = wab;
    }

    public String getEstimatedTime() {
        return estimatedTime;
    }

    public String getWAB() {
        return wab;
    }

    public void setEstimatedTime(String estimatedTime) {
        this.estimatedTime = estimatedTime;
    }

    public void setWAB(String wab) {
        this.wab = wab;
    }

    public String getLoad() {
        return load;
    }

    public void setLoad(String load) {
        this.load = load;
    }

    public void print() {
        Log.d(TAG, "Estimated Time : " + estimatedTime);
        Log.d(TAG, "WAB : " + wab);
        Log.d(TAG, "Load : " + load);
    }

    /**
     * Estimate "0", "-1" and "-2" become fixed phrases; any other value is shown as minutes. WAB
     * "1" or "2" appends " (WAB) " and a newline, any other non-null WAB just the newline, and a
     * null WAB adds nothing. Example: "5" with "1" gives "5 min (WAB) \n".
     */
    public String getMessageDialog() {
        String msg = "";
        if (estimatedTime != null) {
            if (estimatedTime.equalsIgnoreCase("0"))
                msg = msg + "Arriving";
            else if (estimatedTime.equalsIgnoreCase("-1"))
                msg = msg + "No Est. Available";
            else if (estimatedTime.equalsIgnoreCase("-2"))
                msg = msg + "No operating now";
            else
                msg = msg + estimatedTime + " min";
        }

        if (wab != null) {
            if (wab.equalsIgnoreCase("1") || wab.equalsIgnoreCase("2"))
                msg = msg + " (WAB) \n";
            else
                msg = msg + "\n";
        }

        return msg;
    }
}
