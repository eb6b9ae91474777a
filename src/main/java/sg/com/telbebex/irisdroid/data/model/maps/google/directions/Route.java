package sg.com.telbebex.irisdroid.data.model.maps.google.directions;

/**
 * A route of a directions reply, handed to JourneyPlannerDirectionInterface.onClick. The code reads
 * none of its parts.
 */
public class Route {
}
