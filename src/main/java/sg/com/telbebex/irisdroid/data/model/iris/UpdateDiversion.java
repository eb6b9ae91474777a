/*
 * Mutable bean for one diversion record: a message, start and end dates, a stop code, stop
 * description and road, the affected services, replacement stop rows, and plain string lists of
 * stops and services, plus a separate set of search-result stop fields. The services,
 * bus_stop_list and bus_service_list lists start as empty ArrayLists, so their getters return
 * non-null until a setter replaces them. diversionBusTables starts null. Getters hand out the
 * stored list itself and setters keep the reference they are given, so changes through either side
 * show up in this object.
 */
package sg.com.telbebex.irisdroid.data.model.iris;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UpdateDiversion {
    private int ID;
    private String msgDesc;
    private Date start;
    private Date end;
    private String postOn;
    private String service;
    private String stopCode;
    private String stopDesc;
    private String roadDesc;
    /**
     * Starts empty. Its setter is named setServicesList, not setServices, so code looking for a
     * matching getter and setter pair by name will not pair them.
     */
    private List<UpdateDiversionServices> services = new ArrayList<>();
    /**
     * No initializer, so getDiversionBusTables returns null until setDiversionBusTables is called,
     * and toString then prints diversionBusTables=null.
     */
    private List<UpdateDiversionBusTable> diversionBusTables;
    /**
     * Both string lists start empty rather than null, so callers can add to them or loop over them
     * straight away.
     */
    private List<String> bus_stop_list = new ArrayList<>();
    private List<String> bus_service_list = new ArrayList<>();




    /**
     * The search-result fields are kept apart from stopCode, stopDesc and roadDesc, and no method
     * here copies values between the two sets.
     */
    private String searchResultBusStopCode;
    private String searchResultBusStopDescription;
    private String searchResultRoadDesc;


    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getMsgDesc() {
        return msgDesc;
    }

    public void setMsgDesc(String msgDesc) {
        this.msgDesc = msgDesc;
    }

    public Date getStart() {
        return start;
    }

    public void setStart(Date start) {
        this.start = start;
    }

    public Date getEnd() {
        return end;
    }

    public void setEnd(Date end) {
        this.end = end;
    }

    public String getPostOn() {
        return postOn;
    }

    public void setPostOn(String postOn) {
        this.postOn = postOn;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getStopCode() {
        return stopCode;
    }

    public void setStopCode(String stopCode) {
        this.stopCode = stopCode;
    }

    public String getStopDesc() {
        return stopDesc;
    }

    public void setStopDesc(String stopDesc) {
        this.stopDesc = stopDesc;
    }

    public String getRoadDesc() {
        return roadDesc;
    }

    public void setRoadDesc(String roadDesc) {
        this.roadDesc = roadDesc;
    }

    /**
     * Returns the live list, not a copy: adding to it changes this object.
     */
    public List<UpdateDiversionServices> getServices() {
        return services;
    }

    /**
     * Stores the caller's list as given, so later changes to that list show here. Passing null
     * makes getServices return null.
     */
    public void setServicesList(List<UpdateDiversionServices> services) {
        this.services = services;
    }

    public List<UpdateDiversionBusTable> getDiversionBusTables() {
        return diversionBusTables;
    }

    public void setDiversionBusTables(List<UpdateDiversionBusTable> diversionBusTables) {
        this.diversionBusTables = diversionBusTables;
    }


    public String getSearchResultRoadDesc() {
        return searchResultRoadDesc;
    }

    public void setSearchResultRoadDesc(String searchResultRoadDesc) {
        this.searchResultRoadDesc = searchResultRoadDesc;
    }

    public String getSearchResultBusStopCode() {
        return searchResultBusStopCode;
    }

    public void setSearchResultBusStopCode(String searchResultBusStopCode) {
        this.searchResultBusStopCode = searchResultBusStopCode;
    }

    public String getSearchResultBusStopDescription() {
        return searchResultBusStopDescription;
    }

    public void setSearchResultBusStopDescription(String searchResultBusStopDescription) {
        this.searchResultBusStopDescription = searchResultBusStopDescription;
    }

    public List<String> getBus_stop_list() {
        return bus_stop_list;
    }

    public void setBus_stop_list(List<String> bus_stop_list) {
        this.bus_stop_list = bus_stop_list;
    }

    public List<String> getBus_service_list() {
        return bus_service_list;
    }

    public void setBus_service_list(List<String> bus_service_list) {
        this.bus_service_list = bus_service_list;
    }

    @Override
    public String toString() {
        // Prints only msgDesc and diversionBusTables. UpdateDiversionBusTable has no toString, so
        // each row prints in the default Object form, for example UpdateDiversion{msgDesc='X',
        // diversionBusTables=[...UpdateDiversionBusTable@1a2b]}.
        return "UpdateDiversion{" +
                "msgDesc='" + msgDesc + '\'' +
                ", diversionBusTables=" + diversionBusTables +
                '}';
    }
}
