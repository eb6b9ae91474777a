package sg.com.telbebex.irisdroid.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** OneMap's SVY21 X/Y into the latitude/longitude that address search results carry. */
public class MapUtilTest {

    @Test
    public void convertsSvy21ToWgs84() {
        // The SVY21 origin's own X/Y must give back the origin. Index 0 is latitude and index 1 is
        // longitude.
        Double[] origin = MapUtil.getConvetLatLong(28001.642, 38744.572);
        assertEquals(1.366666, origin[0], 1e-7);
        assertEquals(103.833333, origin[1], 1e-7);

        // Easting/northing of 1.2966 N, 103.7764 E, computed with the Krueger series of the
        // forward projection.
        Double[] point = MapUtil.getConvetLatLong(21665.5003, 30997.1040);
        assertEquals(1.2966, point[0], 1e-6);
        assertEquals(103.7764, point[1], 1e-6);
    }
}
