package sg.com.telbebex.irisdroid.data.model;

/**
 * An address result of the home search, for the journey planner. The search keeps such results
 * in a list of their own; nothing reads fields from them.
 */
public class HomeJourneyPlannerAddress {
}
