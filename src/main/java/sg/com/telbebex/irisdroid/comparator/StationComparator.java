/*
 * Orders stations alphabetically by description, upper-casing both first so that letter case does
 * not affect the order.
 */
package sg.com.telbebex.irisdroid.comparator;

import java.util.Comparator;

import sg.com.telbebex.irisdroid.data.provider.Station;

public class StationComparator implements Comparator<Object> {

    @Override
    public int compare(Object object1, Object object2) {
        Station f1 = (Station) object1;
        Station f2 = (Station) object2;

        return f1.getDescription().toUpperCase().compareTo(f2.getDescription().toUpperCase());
    }
}
