/*
 * Holds one bookmark together with its ETA data, a BusETAInformation and a BusArrival, plus the
 * time string stored with them, an error flag with its ErrorResponse, and two UI visibility flags.
 * Every field is a plain getter and setter pair with no checks or derived values, so callers may
 * fill it in any order and unset references stay null. toString lists every field in one line for
 * logging.
 */
package sg.com.telbebex.irisdroid.data.model;

import sg.com.telbebex.irisdroid.data.model.iris.BusETAInformation;
import sg.com.telbebex.irisdroid.data.model.lta.BusArrival;
import sg.com.telbebex.irisdroid.data.network.ErrorResponse;
import sg.com.telbebex.irisdroid.data.provider.Bookmark;

public class BookmarkServiceStopETACompilation {

    private Bookmark bookmark;
    private BusETAInformation busETAInformation;
    private boolean progressDialogVisible;
    private boolean editLayoutVisible;
    private boolean isError;
    private ErrorResponse errorResponse;
    private BusArrival busArrival;
    private String currentTime;

    {
        // The instance initializer runs before either constructor body, so both constructors start
        // with the progress and edit flags false; isError is also false by field default.
        progressDialogVisible = false;
        editLayoutVisible = false;
    }

    public BookmarkServiceStopETACompilation() {
    }

    /**
     * Only the bookmark and BusETAInformation are set here; busArrival, currentTime and
     * errorResponse stay null until their setters are called.
     */
    public BookmarkServiceStopETACompilation(Bookmark bookmark, BusETAInformation busETAInformation) {
        this.bookmark = bookmark;
        this.busETAInformation = busETAInformation;
    }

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

    public Bookmark getBookmark() {
        return bookmark;
    }

    public BusETAInformation getBusETAInformation() {
        return busETAInformation;
    }

    public boolean getProgressDialogVisible() {
        return progressDialogVisible;
    }

    public boolean getEditLayoutVisible() {
        return editLayoutVisible;
    }

    public void setBookmark(Bookmark bookmark) {
        this.bookmark = bookmark;
    }

    public void setBusETAInformation(BusETAInformation busETA) {
        this.busETAInformation = busETA;
    }

    public void setProgressDialogVisible(boolean visible) {
        progressDialogVisible = visible;
    }

    public void setEditLayoutVisible(boolean visible) {
        editLayoutVisible = visible;
    }

    public ErrorResponse getErrorResponse() {
        return errorResponse;
    }

    public void setErrorResponse(ErrorResponse errorResponse) {
        this.errorResponse = errorResponse;
    }

    public boolean isError() {
        return this.isError;
    }

    /**
     * Setting this flag does not create, clear or touch errorResponse, so a caller can see
     * isError() true while getErrorResponse() still returns null; set both together.
     */
    public void setError(boolean isError) {
        this.isError = isError;
    }

    @Override
    public String toString() {
        // String concatenation prints any null reference as the text null, and only currentTime is
        // wrapped in single quotes, for example currentTime='null' when it was never set.
        return "BookmarkServiceStopETACompilation{" +
                "bookmark=" + bookmark +
                ", busETAInformation=" + busETAInformation +
                ", progressDialogVisible=" + progressDialogVisible +
                ", editLayoutVisible=" + editLayoutVisible +
                ", isError=" + isError +
                ", busArrival=" + busArrival +
                ", currentTime='" + currentTime + '\'' +
                ", errorResponse=" + errorResponse +
                '}';
    }
}
