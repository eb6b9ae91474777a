/*
 * Orders bus service numbers. When both start with a letter, only the trailing numbers are
 * compared. When both start with a digit, the leading number decides first, then the remaining
 * letters ignoring case. In a mixed pair, the one starting with a digit comes first.
 */
package sg.com.telbebex.irisdroid.comparator;

import java.util.Comparator;

import sg.com.telbebex.irisdroid.data.provider.BusService;

public class BusServiceComparator implements Comparator<Object> {

    @Override
    public int compare(Object object1, Object object2) {
        BusService b1 = (BusService) object1;
        BusService b2 = (BusService) object2;
        int result;
        String v1 = b1.getServiceNo();
        String v2 = b2.getServiceNo();

        int number1;
        int number2;

        // charAt(0) requires both service numbers to be non-empty.
        if (Character.isLetter(v1.charAt(0)) && Character.isLetter(v2.charAt(0))) {
            int startPosition1 = getStartNumberPosition(v1);
            int startPosition2 = getStartNumberPosition(v2);

            //take out substring in front as all are alphabet, so compare all the back ints
            number1 = Integer.parseInt(v1.substring(startPosition1, v1.length()));
            number2 = Integer.parseInt(v2.substring(startPosition2, v2.length()));
            result = number1 - number2;

        } else if (Character.isDigit(v1.charAt(0)) && Character.isDigit(v2.charAt(0))) {
            try {
                //if both start with digits
                int startPosition1 = getStartCharacterPosition(v1);
                int startPosition2 = getStartCharacterPosition(v2);

                // For example, "10e" against "10" gives prefixes 10 and 10, so the suffixes "E"
                // and "" decide and "10" sorts first. "2" against "10" gives 2 - 10 = -8.
                number1 = Integer.parseInt(v1.substring(0, startPosition1));
                number2 = Integer.parseInt(v2.substring(0, startPosition2));

                if (number1 == number2) {
                    //compare the alphabets accordingly
                    String a1 = v1.substring(startPosition1, v1.length());
                    String a2 = v2.substring(startPosition2, v2.length());
                    result = a1.toUpperCase().compareTo(a2.toUpperCase());
                } else {
                    result = number1 - number2;
                }
            } catch (Exception e) {
                // Any parse failure makes the left value rank first, whichever pair it is.
                result = -1;
            }

        } else {
            //left starts with letter always >
            if (Character.isLetter(v1.charAt(0)))
            {
                result = 1;
            } else
            {
                result = -1;
            }

        }
        return result;
    }

    /**
     * Returns the index of the first digit, or 0 when the string has no digit.
     */
    private int getStartNumberPosition(String Str) {
        int i = 0, index = 0;
        boolean flag = false;

        for (i = 0; i < Str.length() && flag == false; i++) {
            if (Character.isDigit(Str.charAt(i))) {
                flag = true;
                index = i;
            }
        }
        return index;
    }

    private int getStartCharacterPosition(String Str) {
        int i = 0, index = 0;
        boolean flag = false;

        // Defaults to the length, so an all-digit value such as "170" yields the whole number as
        // prefix and an empty letter suffix.
        index = Str.length();
        for (i = 0; i < Str.length() && flag == false; i++) {
            if (Character.isLetter(Str.charAt(i))) {
                flag = true;
                index = i;
            }
        }
        return index;
    }

}
