/*
 * Orders MRT entries alphabetically by description, upper-casing both first so that letter case
 * does not affect the order.
 */
package sg.com.telbebex.irisdroid.comparator;

import java.util.Comparator;

import sg.com.telbebex.irisdroid.data.provider.MRT;

public class MRTComparator implements Comparator<Object> {

    @Override
    public int compare(Object object1, Object object2) {
        MRT f1 = (MRT) object1;
        MRT f2 = (MRT) object2;
        return f1.getDescription().toUpperCase().compareTo(f2.getDescription().toUpperCase());
    }
}
