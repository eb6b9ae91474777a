/*
 * Orders bus stops alphabetically by description, upper-casing both first so that letter case does
 * not affect the order.
 */
package sg.com.telbebex.irisdroid.comparator;

import java.util.Comparator;

import sg.com.telbebex.irisdroid.data.provider.BusStop;

public class BusStopComparator implements Comparator<Object> {

    @Override
    public int compare(Object object1, Object object2) {
        BusStop f1 = (BusStop) object1;
        BusStop f2 = (BusStop) object2;

        return f1.getDescription().toUpperCase().compareTo(f2.getDescription().toUpperCase());
    }
}
