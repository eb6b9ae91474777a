/*
 * Orders bus stops nearest first by their text distance, scaled by 1000 and truncated: "0.25"
 * against "0.3" gives 250 - 300. An empty distance on either side counts as equal.
 */
package sg.com.telbebex.irisdroid.comparator;

import java.util.Comparator;

import sg.com.telbebex.irisdroid.data.provider.BusStop;

public class BusStopNearbyComparator implements  Comparator<Object> {

    @Override
    public int compare(Object object1, Object object2) {
        BusStop f1 = (BusStop) object1;
        BusStop f2 = (BusStop) object2;

        if (f1.getDistance().isEmpty() || f2.getDistance().isEmpty())
            return 0;

        return  (int)(Float.parseFloat(f1.getDistance())*1000) - (int)(Float.parseFloat(f2.getDistance())*1000);
    }
}
