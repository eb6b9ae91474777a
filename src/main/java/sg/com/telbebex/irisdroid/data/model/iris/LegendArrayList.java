/*
 * Wraps a list of Legend entries in one public field, which is null until assigned.
 */
package sg.com.telbebex.irisdroid.data.model.iris;

import java.util.ArrayList;

public class LegendArrayList {
    public ArrayList<Legend> legends;
}
