package sg.com.telbebex.irisdroid.data.model.iris;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Timetable of a service at a stop: the raw departure text, the departures parsed from it and the
 * headway colour bands. A copy per departure also carries that departure's time and colour band.
 */
public class BusTimetable {
    private String serviceNo;
    private String direction;
    private String stopCode;
    private String tempText;
    /**
     * time and colorBand are filled only on a per-departure copy; on the timetable itself they
     * stay null and 0.
     */
    private Date time;
    private int colorBand;
    private List<Date> dateList = new ArrayList<>();
    private List<Integer> color = new ArrayList<>();
    private List<FrequencyColorBand> frequencyColorBand = new ArrayList<>();

    public BusTimetable() {
    }

    public void setServiceNo(String serviceNo) {
        this.serviceNo = serviceNo;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setStopCode(String stopCode) {
        this.stopCode = stopCode;
    }

    public String getTempText() {
        return tempText;
    }

    public void setTempText(String tempText) {
        this.tempText = tempText;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public int getColorBand() {
        return colorBand;
    }

    public void setColorBand(int colorBand) {
        this.colorBand = colorBand;
    }

    public List<Date> getDateList() {
        return dateList;
    }

    /**
     * Keeps the given list itself, not a copy, so later changes to it show here.
     */
    public void setDateList(List<Date> dateList) {
        this.dateList = dateList;
    }

    /**
     * Colour band codes per departure; empty unless a caller fills it.
     */
    public List<Integer> getColor() {
        return color;
    }

    /**
     * Keeps the given list itself; a colour code of 0 in it marks a gap.
     */
    public void setFrequencyColorBand(List<FrequencyColorBand> frequencyColorBand) {
        this.frequencyColorBand = frequencyColorBand;
    }
}
