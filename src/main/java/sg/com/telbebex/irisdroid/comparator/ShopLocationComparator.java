/*
 * Orders shop locations by locOrder parsed as an integer, so "2" comes before "10", the reverse of
 * text order. A non-numeric value throws NumberFormatException.
 */
package sg.com.telbebex.irisdroid.comparator;

import java.util.Comparator;

import sg.com.telbebex.irisdroid.data.provider.ShopLocation;

public class ShopLocationComparator implements Comparator<Object> {

    @Override
    public int compare(Object object1, Object object2) {
        ShopLocation s1 = (ShopLocation) object1;
        ShopLocation s2 = (ShopLocation) object2;
        return Integer.parseInt(s1.getLocOrder()) - Integer.parseInt(s2.getLocOrder());
    }
}
