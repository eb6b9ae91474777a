/*
 * Holds one feedback submission: the feedback text and its nature, the bus service, stops or
 * station involved, the place and time of the incident, and the sender's contact details. It
 * carries these between Android components as a Parcelable. The Parcel constructor and
 * writeToParcel must handle the same fields in the same order, because a Parcel is a flat stream
 * that is read back by position. Status and Message carry Gson names, so a JSON reply can fill
 * them on this same object.
 */
package sg.com.telbebex.irisdroid.data.model.iris;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import sg.com.telbebex.irisdroid.data.provider.BusService;
import sg.com.telbebex.irisdroid.data.provider.BusStop;
import sg.com.telbebex.irisdroid.data.provider.Station;

public class ContactUsSubmission implements Parcelable {

    private String natureOfFeedback;
    private String service;
    /**
     * Parcelled as a single byte, 1 for true and 0 for false, and read back by treating any
     * non-zero byte as true.
     */
    private boolean isBus;
    private BusService busService;
    private Station train;
    private BusStop busStop;
    private BusStop busAlightingStop;
    private String locationOfIncident;
    private String date;
    private String time;
    /**
     * Stored as text; nothing in this class checks that it holds a number.
     */
    private String dateTimeInMillis;
    private String name;
    private String email;
    private String contactNumber;
    private String ezLinkCardNumber;

    private String boardingTime;
    private String busRegistrationNumber;
    private String feedback;

    // Status and message are not written to the parcel
    @SerializedName("Status")
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Gson maps the JSON key Message, with its capital M, to this field; fields without the
     * annotation use their Java names as keys.
     */
    @SerializedName("Message")
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Leaves every field at its Java default, null for references and false for isBus, so callers
     * fill it through the setters.
     */
    public ContactUsSubmission() {

    }

    /**
     * Rebuilds the object from a Parcel written by writeToParcel, reading strictly in the written
     * order. A new field must go in at the same position in both methods, or every later value
     * shifts into the wrong field. Each nested object is read with its own class's loader so the
     * Parcel can create it.
     */
    protected ContactUsSubmission(Parcel in) {
        natureOfFeedback = in.readString();
        service = in.readString();
        isBus = in.readByte() != 0;
        // readParcelable returns null where writeParcelable wrote null, so an unset bus service,
        // station or stop comes back as null.
        busService = in.readParcelable(BusService.class.getClassLoader());
        train = in.readParcelable(Station.class.getClassLoader());
        busStop = in.readParcelable(BusStop.class.getClassLoader());
        busAlightingStop = in.readParcelable(BusStop.class.getClassLoader());
        locationOfIncident = in.readString();
        date = in.readString();
        time = in.readString();
        dateTimeInMillis = in.readString();
        name = in.readString();
        email = in.readString();
        contactNumber = in.readString();
        ezLinkCardNumber = in.readString();
        // feedback is read before boardingTime and busRegistrationNumber to match the write order,
        // not the order of the field declarations.
        feedback = in.readString();
        boardingTime = in.readString();
        busRegistrationNumber = in.readString();
    }

    public String getNatureOfFeedback() {
        return this.natureOfFeedback;
    }

    public void setNatureOfFeedback(String natureOfFeedback) {
        this.natureOfFeedback = natureOfFeedback;
    }

    public String getService() {
        return this.service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public boolean isBus() {
        return this.isBus;
    }

    public void setIsBus(boolean isBus) {
        this.isBus = isBus;
    }

    public BusService getBusService() {
        return this.busService;
    }

    public void setBusService(BusService busService) {
        this.busService = busService;
    }

    public BusStop getBusStop() {
        return this.busStop;
    }

    public void setBusStop(BusStop busStop) {
        this.busStop = busStop;
    }

    public BusStop getBusAlightingStop() {
        return this.busAlightingStop;
    }

    public void setBusAlightingStop(BusStop busAlightingStop) {
        this.busAlightingStop = busAlightingStop;
    }

    public Station getTrain() {
        return this.train;
    }

    public void setTrain(Station station) {
        this.train = station;
    }

    public String getLocationOfIncident() {
        return this.locationOfIncident;
    }

    public void setLocationOfIncident(String locationOfIncident) {
        this.locationOfIncident = locationOfIncident;
    }

    public String getDate() {
        return this.date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return this.time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDateTimeInMillis() {
        return this.dateTimeInMillis;
    }

    public void setDateTimeInMillis(String dateTimeInMillis) {
        this.dateTimeInMillis = dateTimeInMillis;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getContactNumber() {
        return this.contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public String getEZLinkCardNumber() {
        return this.ezLinkCardNumber;
    }

    public void setEZLinkCardNumber(String ezLinkCardNumber) {
        this.ezLinkCardNumber = ezLinkCardNumber;
    }

    public String getBoardingTime() {
        return this.boardingTime;
    }

    public void setBoardingTime(String boardingTime) {
        this.boardingTime = boardingTime;
    }

    public String getBusRegistrationNumber() {
        return this.busRegistrationNumber;
    }

    public void setBusRegistrationNumber(String busRegistrationNumber) {
        this.busRegistrationNumber = busRegistrationNumber;
    }

    public String getFeedback() {
        return this.feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    /**
     * Lets Android recreate instances from a Parcel and allocate typed arrays; newArray returns an
     * array of the given size whose slots are null.
     */
    public static final Creator<ContactUsSubmission> CREATOR = new Creator<ContactUsSubmission>() {
        @Override
        public ContactUsSubmission createFromParcel(Parcel in) {
            return new ContactUsSubmission(in);
        }

        @Override
        public ContactUsSubmission[] newArray(int size) {
            return new ContactUsSubmission[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(natureOfFeedback);
        dest.writeString(service);
        dest.writeByte((byte) (isBus ? 1 : 0));
        // flags is passed on to each nested Parcelable so it writes with the same context as this
        // object.
        dest.writeParcelable(busService, flags);
        dest.writeParcelable(train, flags);
        dest.writeParcelable(busStop, flags);
        dest.writeParcelable(busAlightingStop, flags);
        dest.writeString(locationOfIncident);
        dest.writeString(date);
        dest.writeString(time);
        dest.writeString(dateTimeInMillis);
        dest.writeString(name);
        dest.writeString(email);
        dest.writeString(contactNumber);
        dest.writeString(ezLinkCardNumber);
        dest.writeString(feedback);
        dest.writeString(boardingTime);
        dest.writeString(busRegistrationNumber);
    }
}
