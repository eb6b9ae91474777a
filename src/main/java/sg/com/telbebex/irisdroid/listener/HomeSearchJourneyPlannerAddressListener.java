package sg.com.telbebex.irisdroid.listener;

/**
 * Home search journey planner address/place listener
 */
public interface HomeSearchJourneyPlannerAddressListener {
    /**
     * The index identifies which address or place row expanded or collapsed.
     */
    public void onExpand(int index);

    public void onCollapse(int index);
}
