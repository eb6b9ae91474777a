/*
 * Holds one leg of a planned journey: a service number, a time, a stop number and the ordered bus
 * stops, with helpers for the first and last stop.
 */
package sg.com.telbebex.irisdroid.data.model.iris;

import java.util.ArrayList;

import sg.com.telbebex.irisdroid.data.provider.BusStop;

public class JourneyPlannerTrip {
    private String serviceNo;
    private String time;
    private String stopNumber;
    /**
     * Empty by default, so the first-stop and last-stop helpers return null when nothing was set;
     * they need the list itself to be non-null.
     */
    private ArrayList<BusStop> busStopList = new ArrayList<>();

    public void setServiceNo(String serviceNo) {
        this.serviceNo = serviceNo;
    }
    public void setTime(String time) {
        this.time = time;
    }
    public void setStopNumber(String stopNumber) {
        this.stopNumber = stopNumber;
    }
    public void setBusStopList(ArrayList<BusStop> busStopList) {
        this.busStopList = busStopList;
    }

    public String getServiceNo() {
        return this.serviceNo;
    }
    public String getTime() {
        return this.time;
    }
    public String getStopNumber() {
        return this.stopNumber;
    }
    public ArrayList<BusStop> getBusStopList() {
        return this.busStopList;
    }

    /**
     * For stops [A, B, C] this returns A; for an empty list it returns null, so callers must check
     * the result.
     */
    public BusStop getFirstBusStop() {
        return (this.busStopList.size() > 0) ? this.busStopList.get(0) : null;
    }
    /**
     * Reads index size minus one, so three stops give index 2; with a single stop, the first and
     * last stop are the same object.
     */
    public BusStop getLastBusStop() {
        return (this.busStopList.size() > 0) ? this.busStopList.get(this.busStopList.size() - 1) : null;
    }
}
