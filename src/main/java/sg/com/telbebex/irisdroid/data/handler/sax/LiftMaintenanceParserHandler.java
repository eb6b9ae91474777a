/*
 * Builds LiftMaintenance entries from a JSON object, not from SAX events. parseJSON reads the
 * "LiftResult" array and appends one entry per element to the list created in the constructor, and
 * getLiftMaintenanceList returns that list. Each call to parseJSON appends to the same list.
 */
package sg.com.telbebex.irisdroid.data.handler.sax;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import sg.com.telbebex.irisdroid.data.model.iris.LiftMaintenance;

public class LiftMaintenanceParserHandler extends ParserHandler {
    private ArrayList<LiftMaintenance> liftMaintenanceList;
    private LiftMaintenance liftMaintenance;

    public LiftMaintenanceParserHandler() {
        liftMaintenanceList = new ArrayList<>();
    }

    public void parseJSON(JSONObject data) {

        try {

            JSONArray liftResults = data.getJSONArray("LiftResult");

            for (int i = 0; i < liftResults.length(); i++) {
                JSONObject lift = liftResults.getJSONObject(i);

                LiftMaintenance liftMaintenance = new LiftMaintenance();
                // getString throws when a key is missing. The catch then ends the whole loop:
                // entries already added stay in the list and every later element is skipped.
                liftMaintenance.setLineCode(lift.getString("Line"));
                liftMaintenance.setStationNo(lift.getString("StationNo"));
                liftMaintenance.setStationName(lift.getString("StationName"));
                liftMaintenance.setLiftNo(lift.getString("LiftNo"));
                liftMaintenance.setLiftDesc(lift.getString("LiftDesc"));
                liftMaintenance.setLiftContactNo(lift.getString("LiftContactNo"));
                liftMaintenanceList.add(liftMaintenance);
            }


        } catch (Exception e) {
            // Failures are only logged and printed, so the caller cannot tell a partial list from
            // a complete one.
            Log.d("lift parser", e.getLocalizedMessage());

            e.printStackTrace();
        }
    }


    public ArrayList<LiftMaintenance> getLiftMaintenanceList() {
        return liftMaintenanceList;
    }

}
