/*
 * Plain holder for one journey planner result: its type, board, transfer, end and time texts plus
 * the ordered list of trips. The fields are filled through setters and read through getters.
 */
package sg.com.telbebex.irisdroid.data.model.iris;

import java.util.ArrayList;

public class JourneyPlannerResult {
    public static String TYPE_SHORTEST_TRAVEL = "Shortest Travel Time";
    public static String TYPE_SHORTEST_WALKING = "Shortest Walking Distance";

    private String type;
    private String board;
    private String transfer;
    private String end;
    private String time;
    /**
     * Starts as an empty list, so getTripList returns something to iterate even if no setter was
     * called. setTripList replaces it with the caller's own list object.
     */
    private ArrayList<JourneyPlannerTrip> tripList = new ArrayList<>();

    public void setType(String type) {
        this.type = type;
    }
    public void setBoard(String board) {
        this.board = board;
    }
    public void setTransfer(String transfer) {
        this.transfer = transfer;
    }
    public void setEnd(String end) {
        this.end = end;
    }
    public void setTime(String time) {
        this.time = time;
    }
    public void setTripList(ArrayList<JourneyPlannerTrip> tripList) {
        this.tripList = tripList;
    }

    public String getType() {
        return this.type;
    }
    public String getBoard() {
        return this.board;
    }
    public String getTransfer() {
        return this.transfer;
    }
    public String getEnd() {
        return this.end;
    }
    public String getTime() {
        return this.time;
    }
    public ArrayList<JourneyPlannerTrip> getTripList() {
        return this.tripList;
    }
}
