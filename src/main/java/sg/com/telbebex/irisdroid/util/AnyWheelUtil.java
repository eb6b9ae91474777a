/*
 * Formats a bicycle availability count for display: -1 and 0 map to string resources, 1 to 9 get a
 * leading zero, and counts above 99 map to a cap string resource. For example 7 becomes "07", 42
 * stays "42" and 150 shows the cap text.
 */
package sg.com.telbebex.irisdroid.util;

import android.content.Context;

import sg.com.telbebex.irisdroid.R;

public class AnyWheelUtil {
    public static String getAnyWheelBicycleCounter(Integer carparkAvail, Context c) {
        String counter = Integer.toString(carparkAvail);

        // Other negative values fall through unchanged, so -3 shows as "-3".
        if (carparkAvail == -1)
            counter = c.getString(R.string.any_wheel_bicycle_error_value);
        else if (carparkAvail == 0)
            counter = c.getString(R.string.any_wheel_bicycle_empty_value);
        else if (carparkAvail < 10 && carparkAvail > 0)
            counter = "0" + counter;
        else if (carparkAvail > 99)
            counter = c.getString(R.string.any_wheel_bicycle_max_value);
        return counter;
    }
}
