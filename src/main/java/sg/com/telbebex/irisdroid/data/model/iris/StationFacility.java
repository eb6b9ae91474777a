/*
 * Collects what is kept for one station: its code, code number and name, an exit map bitmap, first
 * and last train HTML, and a growing list of facilities. Two flags, isInformationVisible and
 * isExitMapEdited, are plain state that callers set and read; both start false.
 */
package sg.com.telbebex.irisdroid.data.model.iris;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class StationFacility {
    private String code;
    private String name;
    private String codeNumber;
    /**
     * Holds a decoded Bitmap in memory, so each instance keeps its image alive for as long as the
     * instance is referenced.
     */
    private Bitmap exitMapBitmap;
    private String firstLastTrainHTML;
    private boolean isInformationVisible = false;
    private boolean isExitMapEdited = false;
    /**
     * Created with the object, including through the five-argument constructor, so addFacility
     * always has a list to append to.
     */
    private ArrayList<Facility> facilityList = new ArrayList<>();

    public StationFacility() {}
    /**
     * The parameter order is code, codeNumber, name, which differs from the field order; swapping
     * two of these strings still compiles.
     */
    public StationFacility(String code, String codeNumber, String name, Bitmap exitMapBitmap, String firstLastTrainHTML) {
        this.code = code;
        this.codeNumber = codeNumber;
        this.name = name;
        this.exitMapBitmap = exitMapBitmap;
        this.firstLastTrainHTML = firstLastTrainHTML;
    }

    public String getCode(){
        return this.code;
    }

    public String getCodeNumber() { return this.codeNumber; }

    public String getName() {
        return this.name;
    }

    public Bitmap getExitMapBitmap() { return this.exitMapBitmap; }

    public String getFirstLastTrainHTML() { return this.firstLastTrainHTML; }

    public boolean isInformationVisible() {
        return this.isInformationVisible;
    }

    public boolean isExitMapEdited() {
        return this.isExitMapEdited;
    }

    public void setIsExitMapEdited(boolean isExitMapEdited){
        this.isExitMapEdited = isExitMapEdited;
    }

    public void setCode(String code) { this.code = code; }

    public void setName(String name){ this.name = name; }

    public void setCodeNumber(String codeNumber){ this.codeNumber = codeNumber; }

    public void setExitMapBitmap(Bitmap bitmap) { this.exitMapBitmap = bitmap; }

    public void setFirstLastTrainHTML(String firstLastTrainHTML) { this.firstLastTrainHTML = firstLastTrainHTML; }

    public void setIsInformationVisible(boolean isInformationVisible){
        this.isInformationVisible = isInformationVisible;
    }

    /**
     * Appends in call order and keeps duplicates; nothing here checks for null.
     */
    public void addFacility(Facility facility){
        this.facilityList.add(facility);
    }

    /**
     * Returns the live list, so changes the caller makes to it change this object.
     */
    public ArrayList<Facility> getFacilityList() {
        return this.facilityList;
    }
}
