/*
 * Holds one BusService with its ETA data, a BusETAInformation and a BusArrival, plus the time
 * string stored with them, a sort rank, a progress flag and error state. All fields are plain
 * getter and setter pairs with no checks or derived values.
 */
package sg.com.telbebex.irisdroid.data.model;

import sg.com.telbebex.irisdroid.data.model.iris.BusETAInformation;
import sg.com.telbebex.irisdroid.data.model.lta.BusArrival;
import sg.com.telbebex.irisdroid.data.network.ErrorResponse;
import sg.com.telbebex.irisdroid.data.provider.BusService;

public class BusServiceETACompilation {

    private BusService busService;
    private BusETAInformation busETAInformation;
    private boolean progressDialogVisible;
    /**
     * Neither constructor sets this, so every entry starts at 0 and entries whose rank is never
     * set all tie if callers sort on it.
     */
    private int sortRank;
    // LTA
    private boolean isError;
    private ErrorResponse errorResponse;
    private BusArrival busArrival;
    private String currentTime;

    public BusArrival getBusArrival() {
        return this.busArrival;
    }

    public void setBusArrival(BusArrival busArrival) {
        this.busArrival = busArrival;
    }

    public String getCurrentTime() {
        return this.currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    /**
     * Leaves every reference null and every flag false by field defaults, the same starting flags
     * as the two-argument constructor.
     */
    public BusServiceETACompilation() {
    }

    public BusServiceETACompilation(BusService busService, BusETAInformation busETAInformation) {
        this.busService = busService;
        this.busETAInformation = busETAInformation;
        // Matches the boolean default of false, so this line changes nothing about the initial
        // state.
        progressDialogVisible = false;
    }

    public BusService getBusService() {
        return busService;
    }

    public BusETAInformation getBusETAInformation() {
        return busETAInformation;
    }

    public boolean getProgressDialogVisible() {
        return progressDialogVisible;
    }

    public void setBusService(BusService busService) {
        this.busService = busService;
    }

    public void setBusETAInformation(BusETAInformation busETAInformation) {
        this.busETAInformation = busETAInformation;
    }

    public void setProgressDialogVisible(boolean visible) {
        progressDialogVisible = visible;
    }

    public int getSortRank() {
        return sortRank;
    }

    public void setSortRank(int sortRank) {
        this.sortRank = sortRank;
    }

    public boolean isError() {
        return isError;
    }

    /**
     * Setting the flag leaves errorResponse as it was; the flag and the response are stored
     * separately and a caller must set both.
     */
    public void setIsError(boolean isError) {
        this.isError = isError;
    }

    public ErrorResponse getErrorResponse() {
        return errorResponse;
    }

    public void setErrorResponse(ErrorResponse errorResponse) {
        this.errorResponse = errorResponse;
    }
}
