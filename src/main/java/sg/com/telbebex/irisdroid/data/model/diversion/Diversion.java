package sg.com.telbebex.irisdroid.data.model.diversion;

import java.util.Date;

/**
 * One "Msg" row of a delay or diversion feed: a service affected at one stop on one road, with its
 * period, posting date and reason. The updates screens group these rows by road, stop and service.
 */
public class Diversion {
    private Date startDate;
    private Date endDate;
    private Date postOn;
    private String code;
    private String stopDesc;
    /**
     * Road, stop code and service are the grouping keys; the index lookups compare them with
     * equals, so they must match exactly between rows.
     */
    private String roadName;
    private String reason;
    private String service;

    /**
     * The setters fill the row field by field while the feed is read; anything the row lacks stays
     * null.
     */
    public Diversion() {
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Date getPostOn() {
        return postOn;
    }

    public void setPostOn(Date postOn) {
        this.postOn = postOn;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getStopDesc() {
        return stopDesc;
    }

    public void setStopDesc(String stopDesc) {
        this.stopDesc = stopDesc;
    }

    public String getRoadName() {
        return roadName;
    }

    public void setRoadName(String roadName) {
        this.roadName = roadName;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }
}
