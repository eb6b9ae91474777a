package sg.com.telbebex.irisdroid.data.model.iris;

/**
 * One page of the journey planner's direction pager: a step's title and sub-title, the service
 * label (type, e.g. "BUS 12" or "MRT NS"), the travel mode that picks the icon ("SUBWAY", "TRAM",
 * "BUS", "WALKING") and the line colour.
 */
public class JourneyPlannerPaggerItem {
    private String title;
    private String sub_title;
    private String type;
    private String icon;
    /**
     * An int colour, whereas a directions line gives its colour as text, so that text must be
     * converted before an item is built.
     */
    private int color;

    public JourneyPlannerPaggerItem(String title, String sub_title, String type, String icon, int color) {
        this.title = title;
        this.sub_title = sub_title;
        this.type = type;
        this.icon = icon;
        this.color = color;
    }

    public String getTitle() {
        return title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public String getType() {
        return type;
    }

    public String getIcon() {
        return icon;
    }

    public int getColor() {
        return color;
    }
}
