/*
 * Orders shops alphabetically by name, upper-casing both names first so that letter case does not
 * affect the order.
 */
package sg.com.telbebex.irisdroid.comparator;

import java.util.Comparator;

import sg.com.telbebex.irisdroid.data.model.iris.Shop;

public class ShopComparator implements Comparator<Object> {

    @Override
    public int compare(Object object1, Object object2) {
        Shop f1 = (Shop) object1;
        Shop f2 = (Shop) object2;
        return f1.getName().toUpperCase().compareTo(f2.getName().toUpperCase());
    }
}
