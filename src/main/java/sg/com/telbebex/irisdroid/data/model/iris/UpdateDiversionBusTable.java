/*
 * Holds one replacement stop row for a diversion: new stop code, description, road name and
 * services, each a plain String with no checks. newBusServices is a single string, not a list, so
 * any way of packing several services into it is left to whoever fills it. UpdateDiversion keeps
 * these rows in its diversionBusTables list.
 */
package sg.com.telbebex.irisdroid.data.model.iris;

public class UpdateDiversionBusTable {

    private String newBusStopDescription;
    private String newBusRoadName;
    private String newBusServices;
    private String newBusStopCode;

    public String getNewBusServices() {
        return newBusServices;
    }

    public void setNewBusServices(String newBusServices) {
        this.newBusServices = newBusServices;
    }

    public String getNewBusStopCode() {
        return newBusStopCode;
    }

    public void setNewBusStopCode(String newBusStopCode) {
        this.newBusStopCode = newBusStopCode;
    }

    public String getNewBusStopDescription() {
        return newBusStopDescription;
    }

    public void setNewBusStopDescription(String newBusStopDescription) {
        this.newBusStopDescription = newBusStopDescription;
    }

    public String getNewBusRoadName() {
        return newBusRoadName;
    }

    public void setNewBusRoadName(String newBusRoadName) {
        this.newBusRoadName = newBusRoadName;
    }
}
