package sg.com.telbebex.irisdroid.data.model.diversion;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A bus service affected by a diversion, with its period, posting date, reason and the roads it is
 * diverted from.
 */
public class DiversionService {
    private Date startDate;
    private Date endDate;
    private Date postOn;
    private String service;
    private String reason;
    /**
     * Starts empty and is returned as is; addToRoadList appends even when the road is already
     * present, so look it up with getRoadIndex first to keep one entry per road.
     */
    private List<DiversionRoad> roadList = new ArrayList<>();

    public DiversionService() {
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

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public List<DiversionRoad> getRoadList() {
        return roadList;
    }

    public void addToRoadList(DiversionRoad diversionRoad) {
        this.roadList.add(diversionRoad);
    }

    /**
     * Returns the position of the first road whose name equals roadName, or -1 when none matches.
     */
    public int getRoadIndex(String roadName) {
        for (int i = 0; i < roadList.size(); i++) {
            // Exact, case-sensitive match; a null roadName never matches and gives -1.
            if (roadList.get(i).getRoadName().equals(roadName))
                return i;
        }
        return -1;
    }
}
