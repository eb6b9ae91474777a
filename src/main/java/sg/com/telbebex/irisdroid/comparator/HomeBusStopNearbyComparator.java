/*
 * Orders bus stops by parsed text distance, nearest first, using thousandths truncated to int:
 * "1.2" against "0.75" gives 1200 - 750. An empty distance on either side counts as equal.
 */
package sg.com.telbebex.irisdroid.comparator;

import java.util.Comparator;

import sg.com.telbebex.irisdroid.data.provider.BusStop;

public class HomeBusStopNearbyComparator implements Comparator<Object> {

    @Override
    public int compare(Object object1, Object object2) {
        BusStop f1 = (BusStop) object1;
        BusStop f2 = (BusStop) object2;

        if (f1.getDistance().isEmpty() || f2.getDistance().isEmpty())
            return 0;

        return  (int)(Float.parseFloat(f1.getDistance())*1000) - (int)(Float.parseFloat(f2.getDistance())*1000);

    }
}
