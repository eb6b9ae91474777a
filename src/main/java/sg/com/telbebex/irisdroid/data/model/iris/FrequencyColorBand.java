package sg.com.telbebex.irisdroid.data.model.iris;

import java.util.Date;

/**
 * A period of the day with one headway colour code; 0 marks a gap between two bands.
 */
public class FrequencyColorBand {
    private Date startDate;
    private Date endDate;
    /**
     * 0 is also the int default, so a band whose colour is never set reads as a gap.
     */
    private int color;

    public FrequencyColorBand() {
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

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
