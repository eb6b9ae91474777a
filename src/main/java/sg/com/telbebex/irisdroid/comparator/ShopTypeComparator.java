/*
 * Orders shop types by categoryOrder parsed as an integer, so "3" comes before "12". A non-numeric
 * value throws NumberFormatException.
 */
package sg.com.telbebex.irisdroid.comparator;

import java.util.Comparator;

import sg.com.telbebex.irisdroid.data.provider.ShopType;

public class ShopTypeComparator implements Comparator<Object> {
    @Override
    public int compare(Object object1, Object object2) {
        ShopType s1 = (ShopType) object1;
        ShopType s2 = (ShopType) object2;
        return Integer.parseInt(s1.getCategoryOrder()) - Integer.parseInt(s2.getCategoryOrder());
    }
}
