/*
 * Holds timetable data for one bus service at one stop: first and last bus times per day group and
 * minimum and maximum frequencies per time band, all kept as raw strings. The getters translate a
 * "-" placeholder: time getters return "Unavailable" and frequency getters return "0", while
 * setters store input unchanged. It is Serializable with a fixed version id, so instances can be
 * written out and read back.
 */
package sg.com.telbebex.irisdroid.data.model.iris;

import java.io.Serializable;

public class BusFrequency implements Serializable {
    /**
     * Declared explicitly so Java serialization does not compute one from the class shape.
     */
    private static final long serialVersionUID = -8815481802811390562L;

    private String serviceNo;
    private String direction;
    private String stopCode;
    private String stopDesc;
    private String roadDesc;
    private String weekdayFirst;
    private String weekdayLast;
    private String saturdayFirst;
    private String saturdayLast;
    private String sundayFirst;
    private String sundayLast;
    private String minAM;//Peak Minimum Frequency
    private String maxAM; //Peak Maximum Frequency
    private String minOP; //Non Peak Minimum Frequency
    private String maxOP;//Non Peak Maximum Frequency
    private String minPM;//Evening Peak Minimum Frequency
    private String maxPM;//Evening Peak Maximum Frequency
    private String minNT;//Night Minimum Frequency
    private String maxNT; //Night Maximum Frequency
    /**
     * Stored in a snake_case field but exposed as getDayType and setDayType; toString prints it
     * under this name.
     */
    private String day_type;

    public String getServiceNo() {
        return serviceNo;
    }

    public void setServiceNo(String serviceNo) {
        this.serviceNo = serviceNo;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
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
     * Each first and last time getter calls equals on the field, so the field must be set first or
     * the call throws NullPointerException; only an exact "-" is replaced.
     */
    public String getWeekdayFirst() {
        if(weekdayFirst.equals("-"))
            return "Unavailable";
        return weekdayFirst;
    }

    public void setWeekdayFirst(String weekdayFirst) {
        this.weekdayFirst = weekdayFirst;
    }

    public String getWeekdayLast() {
        if(weekdayLast.equals("-"))
            return "Unavailable";
        return weekdayLast;
    }

    public void setWeekdayLast(String weekdayLast) {
        this.weekdayLast = weekdayLast;
    }

    public String getSaturdayFirst() {
        if(saturdayFirst.equals("-"))
            return "Unavailable";
        return saturdayFirst;
    }

    public void setSaturdayFirst(String saturdayFirst) {
        this.saturdayFirst = saturdayFirst;
    }

    public String getSaturdayLast() {
        if(saturdayLast.equals("-"))
            return "Unavailable";
        return saturdayLast;
    }

    public void setSaturdayLast(String saturdayLast) {
        this.saturdayLast = saturdayLast;
    }

    public String getSundayFirst() {
        if(sundayFirst.equals("-"))
            return "Unavailable";
        return sundayFirst;
    }

    public void setSundayFirst(String sundayFirst) {
        this.sundayFirst = sundayFirst;
    }

    public String getSundayLast() {
        if(sundayLast.equals("-"))
            return "Unavailable";
        return sundayLast;
    }

    public void setSundayLast(String sundayLast) {
        this.sundayLast = sundayLast;
    }


    /**
     * Frequency getters map "-" to "0" rather than "Unavailable", so a caller that parses the
     * result as a number gets zero for a missing band; like the time getters they need a non-null
     * field.
     */
    public String getMinAM() {
        if(minAM.equals("-"))
            return "0";
        return minAM;
    }

    public void setMinAM(String minAM) {
        this.minAM = minAM;
    }

    public String getMaxAM() {
        if(maxAM.equals("-"))
            return "0";
        return maxAM;
    }

    public void setMaxAM(String maxAM) {
        this.maxAM = maxAM;
    }

    public String getMinOP() {
        if(minOP.equals("-"))
            return "0";
        return minOP;
    }

    public void setMinOP(String minOP) {
        this.minOP = minOP;
    }

    public String getMaxOP() {
        if(maxOP.equals("-"))
            return "0";
        return maxOP;
    }

    public void setMaxOP(String maxOP) {
        this.maxOP = maxOP;
    }

    public String getMinPM() {
        if(minPM.equals("-"))
            return "0";
        return minPM;
    }

    public void setMinPM(String minPM) {
        this.minPM = minPM;
    }

    public String getMaxPM() {
        if(maxPM.equals("-"))
            return "0";
        return maxPM;
    }

    public void setMaxPM(String maxPM) {
        this.maxPM = maxPM;
    }

    public String getMinNT() {
        if(minNT.equals("-"))
            return "0";
        return minNT;
    }

    public void setMinNT(String minNT) {
        this.minNT = minNT;
    }

    public String getMaxNT() {
        if(maxNT.equals("-"))
            return "0";
        return maxNT;
    }

    public void setMaxNT(String maxNT) {
        this.maxNT = maxNT;
    }

    /**
     * No placeholder handling here; null or "-" is returned as stored.
     */
    public String getDayType() {
        return day_type;
    }

    public void setDayType(String type) {
        this.day_type = type;
    }

    /**
     * Prints the raw fields, so a "-" appears as "-" rather than the mapped "0", and only the day
     * type and the four minimum frequencies are included. Example: minAM "-" prints minAM='-'.
     */
    @Override
    public String toString() {
        return "BusFrequency{" +
                "day_type='" + day_type + '\'' +
                ", minAM='" + minAM + '\'' +
                ", minOP='" + minOP + '\'' +
                ", minPM='" + minPM + '\'' +
                ", minNT='" + minNT + '\'' +
                '}';
    }
}
