/*
 * Callback passing the direction route the user picked from a list.
 */
package sg.com.telbebex.irisdroid.listener;

import sg.com.telbebex.irisdroid.data.model.maps.google.directions.Route;

public interface JourneyPlannerDirectionInterface {
    public void onClick(Route route);
}
