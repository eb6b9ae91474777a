/*
 * Holds one BusStop with its ETA data, a BusETAInformation and a BusArrival, plus the time string
 * stored with them, a progress flag, a near-current-position flag and an ErrorResponse. Error
 * state here is only the ErrorResponse reference; there is no separate error flag. All fields are
 * plain getter and setter pairs with no checks.
 */
package sg.com.telbebex.irisdroid.data.model;

import sg.com.telbebex.irisdroid.data.model.iris.BusETAInformation;
import sg.com.telbebex.irisdroid.data.model.lta.BusArrival;
import sg.com.telbebex.irisdroid.data.network.ErrorResponse;
import sg.com.telbebex.irisdroid.data.provider.BusStop;

public class BusStopETACompilation {

    private BusStop busStop;
    private BusETAInformation busETAInformation;
    private boolean progressDialogVisible;
    private boolean nearCurrentPosition;

    //LTA
    private ErrorResponse errorResponse;
    /**
     * Neither constructor sets currentTime or busArrival, so both stay null until their setters
     * run.
     */
    private String currentTime;
    private BusArrival busArrival;

    public String getCurrentTime() {
        return this.currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public BusArrival getBusArrival() {
        return busArrival;
    }

    public void setBusArrival(BusArrival busArrival) {
        this.busArrival = busArrival;
    }

    /**
     * Both constructors set nearCurrentPosition false, matching its field default, so a stop
     * counts as not near until setNearCurrentPosition(true) is called.
     */
    public BusStopETACompilation() {
        nearCurrentPosition = false;
    }

    public BusStopETACompilation(BusStop busStop, BusETAInformation busETAInformation) {
        this.busStop = busStop;
        this.busETAInformation = busETAInformation;

        progressDialogVisible = false;
        nearCurrentPosition = false;
    }

    public BusStop getBusStop() {
        return busStop;
    }

    public BusETAInformation getBusETAInformation() {
        return busETAInformation;
    }

    public boolean getProgressDialogVisible() {
        return progressDialogVisible;
    }

    public void setBusStop(BusStop busStop) {
        this.busStop = busStop;
    }

    public void setBusETAInformation(BusETAInformation busETAInformation) {
        this.busETAInformation = busETAInformation;
    }

    public void setProgressDialogVisible(boolean visible) {
        this.progressDialogVisible = visible;
    }

    /**
     * Only this setter changes the flag after construction; the value is read back through
     * getNearCurrentPostion.
     */
    public void setNearCurrentPosition(boolean value) {
        nearCurrentPosition = value;
    }

    public boolean getNearCurrentPostion() {
        return nearCurrentPosition;
    }

    public ErrorResponse getErrorResponse() {
        return errorResponse;
    }

    public void setErrorResponse(ErrorResponse errorResponse) {
        this.errorResponse = errorResponse;
    }
}
