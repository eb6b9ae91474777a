/*
 * Holds one service headway band: start and end time text, a color band, a display time and a bar
 * height. Its toString prints every field for logging.
 */
package sg.com.telbebex.irisdroid.data.model.iris;

public class SvcHeadway {
    private String starttime;
    private String endtime;
    private String colorband;
    private String displayTime;
    /**
     * An int that stays 0 until setHeightBar is called.
     */
    private int heightBar;

    public String getStarttime() { return this.starttime; }

    public void setStarttime(String starttime) {
        this. starttime = starttime;
    }

    public String getEndtime() { return this.endtime; }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getColorband() { return this.colorband; }

    public void setColorband(String colorband) {
        this.colorband = colorband;
    }

    public String getDisplayTime() { return this.displayTime; }

    public void setDisplayTime(String displayTime) {
        this.displayTime = displayTime;
    }

    public int getHeightBar() { return this.heightBar; }

    public void setHeightBar(int heightBar) { this.heightBar = heightBar; }

    @Override
    public String toString() {
        // Quotes each string field but not heightBar, so a null string prints as 'null' inside
        // quotes.
        return "SvcHeadway{" +
                "starttime='" + starttime + '\'' +
                ", endtime='" + endtime + '\'' +
                ", colorband='" + colorband + '\'' +
                ", displayTime='" + displayTime + '\'' +
                ", heightBar=" + heightBar +
                '}';
    }

}
