/*
 * Describes a bus delay update: a message id, description and reason, posting, start and end
 * dates, the affected stop and road, a list of services, and optional delay tables. The
 * ten-argument constructor fills the message, date, stop, road and service-list fields. searchSVC,
 * service and delayBusTables are set only through their setters.
 */
package sg.com.telbebex.irisdroid.data.model.iris;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UpdateDelays {
    private String searchSVC;
    private String msgID;
    private String msgDesc;
    private String reason;
    private Date post;
    private Date startDate;
    private Date endDate;
    private String stopCode;
    private String stopDesc;
    private String road;
    private String service;
    /**
     * Empty by default, but the ten-argument constructor and setSvcList both replace it with the
     * caller's list as given, so it can end up null.
     */
    private List<String> svc = new ArrayList<>();
    /**
     * Null until setDelayBusTables is called, unlike svc, which starts as an empty list.
     */
    private List<UpdateDelayBusTable> delayBusTables;

    public UpdateDelays() {
    }

    /**
     * Stores the Date arguments as the same objects the caller passed, so later changes to those
     * Date objects show through this instance.
     */
    public UpdateDelays(String msgID, String msgDesc, String reason,
                        Date post, Date startDate, Date endDate, String stopCode, String stopDesc,
                        String road, List<String> svc) {
        this.msgID = msgID;
        this.msgDesc = msgDesc;
        this.reason = reason;
        this.post = post;
        this.startDate = startDate;
        this.endDate = endDate;
        this.stopCode = stopCode;
        this.stopDesc = stopDesc;
        this.road = road;
        this.svc = svc;
    }

    public String getSearchSVC() {return this.searchSVC; }

    public void setSearchSVC(String searchSVC) {this.searchSVC = searchSVC; }

    public String getMsgID() {
        return this.msgID;
    }

    public void setMsgID(String msgID) {
        this.msgID = msgID;
    }

    public String getMsgDesc() {
        return this.msgDesc;
    }

    public void setMsgDesc(String msgDesc) {
        this.msgDesc = msgDesc;
    }

    public String getReason() {
        return this.reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public Date getPost() {
        return this.post;
    }

    public void setPost(Date post) {
        this.post = post;
    }

    public Date getStartDate() {
        return this.startDate;
    }

    public void setStartDate(Date signOnTime) {
        this.startDate = signOnTime;
    }

    public Date getEndDate() {
        return this.endDate;
    }

    public void setEndDate(Date signOffTime) {
        this.endDate = signOffTime;
    }

    public String getStopCode() {
        return this.stopCode;
    }

    public void setStopCode(String stopCode) {
        this.stopCode = stopCode;
    }

    public String getStopDesc() {
        return this.stopDesc;
    }

    public void setStopDesc(String stopDesc) {
        this.stopDesc = stopDesc;
    }

    public String getRoad() {
        return this.road;
    }

    public void setRoad(String road) {
        this.road = road;
    }

    public String getService() {
        return this.service;
    }

    public void setService(String service) {
        this.service = service;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it change this object.
     */
    public List<String> getSvcList() {
        return this.svc;
    }

    public void setSvcList(List<String> svc) {
        this.svc = svc;
    }

    public List<UpdateDelayBusTable> getDelayBusTables() {
        return delayBusTables;
    }

    public void setDelayBusTables(List<UpdateDelayBusTable> delayBusTables) {
        this.delayBusTables = delayBusTables;
    }

    @Override
    public String toString() {
        // Prints only searchSVC; every other field is left out of the text.
        return "UpdateDelays{" +
                "searchSVC='" + searchSVC + '\'' +
                '}';
    }

}
