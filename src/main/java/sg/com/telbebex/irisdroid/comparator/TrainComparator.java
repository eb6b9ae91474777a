/*
 * Orders stations grouped by line, comparing the line fields as text. Within one line the order
 * value is parsed as an integer, so orders "3" and "12" give 3 - 12 and 3 sorts first.
 */
package sg.com.telbebex.irisdroid.comparator;

import java.util.Comparator;

import sg.com.telbebex.irisdroid.data.provider.Station;

public class TrainComparator implements Comparator<Object> {

    @Override
    public int compare(Object object1, Object object2) {
        Station f1 = (Station) object1;
        Station f2 = (Station) object2;

        if (f1.line.equals(f2.line)){
            return Integer.parseInt(f1.getOrder()) - Integer.parseInt(f2.getOrder());
        } else {
            return f1.line.compareTo(f2.line);
        }
    }
}
