package sg.com.telbebex.irisdroid.data.model.diversion;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A road affected by a diversion, with its period, posting date, reason, the services that use it
 * and the stops on it.
 */
public class DiversionRoad {
    /**
     * The period is stored as given; nothing here checks that the start comes before the end.
     */
    private Date startDate;
    private Date endDate;
    private Date postOn;
    private String roadName;
    private String reason;
    /**
     * Both lists start empty and are returned as they are, so callers see and share every later
     * add.
     */
    private List<String> serviceList = new ArrayList<>();
    private List<DiversionStop> stopList = new ArrayList<>();

    public DiversionRoad() {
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

    public void setPostOn(Date postOn) {
        this.postOn = postOn;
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

    public List<String> getServiceList() {
        return serviceList;
    }

    public List<DiversionStop> getStopList() {
        return stopList;
    }

    /**
     * Adds without checking for a duplicate service.
     */
    public void addToServiceList(String service) {
        this.serviceList.add(service);
    }

    public void addToStopList(DiversionStop diversionStop) {
        this.stopList.add(diversionStop);
    }

    /**
     * Returns the position of the first stop whose code equals code, or -1 when none matches.
     */
    public int getBusStopIndex(String code) {
        // Exact, case-sensitive match; a null code never matches and gives -1.
        for (int i = 0; i < stopList.size(); i++) {
            if (stopList.get(i).getCode().equals(code))
                return i;
        }
        return -1;
    }
}
