/*
 * Orders shop units in two groups. Units whose line contains "Bus" come after all others and sort
 * among themselves by station name, ignoring case. The remaining units sort by the letter prefix
 * of their station code, then by its number.
 */
package sg.com.telbebex.irisdroid.comparator;

import java.util.Comparator;

import sg.com.telbebex.irisdroid.data.model.iris.ShopUnit;

public class ShopUnitComparator implements Comparator<Object> {

    @Override
    public int compare(Object o1, Object o2) {
        ShopUnit s1 = (ShopUnit) o1;
        ShopUnit s2 = (ShopUnit) o2;

        int result;

        if (s1.getLine().contains("Bus") || s2.getLine().contains("Bus")) {
            if (s1.getLine().contains("Bus") && s2.getLine().contains("Bus")) {
                result = s1.getStationName().toUpperCase().compareTo(s2.getStationName().toUpperCase());
            } else {
                if (s1.getLine().contains("Bus")) {
                    result = 1;
                } else {
                    result = -1;
                }
            }
        } else {
            // The pattern splits where a non-digit is followed by a digit, so "AB12" becomes "AB"
            // and "12". With equal prefixes, 12 against 9 then orders numerically, not as text.
            String[] stationCodeS1 = s1.getStationCode().split("(?<=\\D)(?=\\d)");
            String[] stationCodeS2 = s2.getStationCode().split("(?<=\\D)(?=\\d)");

            if (stationCodeS1[0].equalsIgnoreCase(stationCodeS2[0])) {
                result = Integer.parseInt(stationCodeS1[1]) - Integer.parseInt(stationCodeS2[1]);
            } else {
                result = stationCodeS1[0].toUpperCase().compareTo(stationCodeS2[0].toUpperCase());
            }
        }

        return result;
    }
}
