/*
 * Holds a diversion stop record: its start, end and posting dates, a code, a description, a
 * reason, service names and related roads. The no-argument constructor starts with empty service
 * and road lists, while the full constructor and the list setters store the given lists
 * themselves, so the add methods then write into the caller's lists.
 */
package sg.com.telbebex.irisdroid.data.model.diversion;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DiversionStop {
    private Date startDate;
    private Date endDate;
    private Date postOn;
    private String code;
    private String stopDesc;
    private String reason;
    private List<String> serviceList = new ArrayList<>();
    private List<DiversionRoad> roadList = new ArrayList<>();

    public DiversionStop() {
    }

    public DiversionStop(Date startDate, Date endDate, Date postOn, String code, String stopDesc, String reason, List<String> serviceList, List<DiversionRoad> roadList) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.postOn = postOn;
        this.code = code;
        this.stopDesc = stopDesc;
        this.reason = reason;
        this.serviceList = serviceList;
        this.roadList = roadList;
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

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public List<String> getServiceList() {
        return serviceList;
    }

    public void setServiceList(List<String> serviceList) {
        this.serviceList = serviceList;
    }

    public List<DiversionRoad> getRoadList() {
        return roadList;
    }

    public void setRoadList(List<DiversionRoad> roadList) {
        this.roadList = roadList;
    }

    /**
     * Appends to the current road list; if a null or unmodifiable list was set, this throws
     * instead.
     */
    public void addToRoadList(DiversionRoad diversionRoad) {
        this.roadList.add(diversionRoad);
    }

    public void addToServiceList(String service) {
        this.serviceList.add(service);
    }

    /**
     * Linear search returning the first index whose road name equals roadName, or -1 when none
     * does; e.g. roads named A and B with roadName B give 1. A road with a null name throws
     * NullPointerException, and a null roadName never matches.
     */
    public int getRoadIndex(String roadName) {
        for (int i = 0; i < roadList.size(); i++) {
            String road = roadList.get(i).getRoadName();
            if (road.equals(roadName))
                return i;
        }
        return -1;
    }
}
