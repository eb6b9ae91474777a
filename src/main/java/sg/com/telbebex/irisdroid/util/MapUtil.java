/*
 * Converts a point on Singapore's SVY21 grid into WGS84 latitude and longitude by inverting a
 * Transverse Mercator projection. The ellipsoid and origin constants feed series coefficients that
 * are computed once when the class loads. getConvetLatLong uses meridianDistance to turn the
 * northing into a footpoint latitude, then corrects that latitude and the origin longitude with
 * series in the easting. All state is static final, so calls need no order.
 */
package sg.com.telbebex.irisdroid.util;

/**
 * Map coordinate conversion.
 */
public class MapUtil {

    // SVY21: a Transverse Mercator projection on the WGS84 ellipsoid.
    private static final double A = 6378137.0;
    private static final double F = 1 / 298.257223563;
    private static final double ORIGIN_LAT = 1.366666;
    private static final double ORIGIN_LON = 103.833333;
    private static final double FALSE_NORTHING = 38744.572;
    private static final double FALSE_EASTING = 28001.642;
    private static final double K = 1.0;

    /**
     * B is the semi-minor axis and E2 the squared first eccentricity; E4 and E6 are its powers,
     * used in the arc series below.
     */
    private static final double B = A * (1 - F);
    private static final double E2 = (2 * F) - (F * F);
    private static final double E4 = E2 * E2;
    private static final double E6 = E4 * E2;
    /**
     * These are the coefficients of the meridian arc series evaluated in meridianDistance; they
     * depend only on the ellipsoid.
     */
    private static final double A0 = 1 - (E2 / 4) - (E4 * 3 / 64) - (E6 * 5 / 256);
    private static final double A2 = (3.0 / 8) * (E2 + (E4 / 4) + (E6 * 15 / 128));
    private static final double A4 = (15.0 / 256) * (E4 + (E6 * 3 / 4));
    private static final double A6 = 35 * E6 / 3072;

    /**
     * Converts SVY21 metres, X the easting and Y the northing as OneMap gives them, into WGS84
     * degrees: index 0 is the latitude, index 1 the longitude. The projection origin
     * (28001.642, 38744.572) gives (1.366666, 103.833333).
     */
    public static Double[] getConvetLatLong(double x, double y) {
        // n is the third flattening; its powers weight both g and the footpoint series.
        double n = (A - B) / (A + B);
        double n2 = n * n;
        double n3 = n2 * n;
        double n4 = n2 * n2;
        // Meridian distance per radian of latitude.
        double g = A * (1 - n) * (1 - n2) * (1 + (9 * n2 / 4) + (225 * n4 / 64));

        // The origin's arc length plus the northing offset, unscaled by K. At y = FALSE_NORTHING
        // this is the origin's own arc, so latPrime comes back as the origin latitude.
        double mPrime = meridianDistance(Math.toRadians(ORIGIN_LAT)) + (y - FALSE_NORTHING) / K;
        double sigma = mPrime / g;
        // Latitude of the foot of the perpendicular from the point to the central meridian.
        double latPrime = sigma
                + ((3 * n / 2) - (27 * n3 / 32)) * Math.sin(2 * sigma)
                + ((21 * n2 / 16) - (55 * n4 / 32)) * Math.sin(4 * sigma)
                + (151 * n3 / 96) * Math.sin(6 * sigma)
                + (1097 * n4 / 512) * Math.sin(8 * sigma);

        // These are the meridian (rhoPrime) and prime-vertical (vPrime) radii of curvature at the
        // footpoint; psi is their ratio and t the footpoint's tangent.
        double sinLatPrime = Math.sin(latPrime);
        double sin2LatPrime = sinLatPrime * sinLatPrime;
        double rhoPrime = A * (1 - E2) / Math.pow(1 - E2 * sin2LatPrime, 1.5);
        double vPrime = A / Math.sqrt(1 - E2 * sin2LatPrime);
        double psi = vPrime / rhoPrime;
        double psi2 = psi * psi;
        double psi3 = psi2 * psi;
        double psi4 = psi3 * psi;
        double t = Math.tan(latPrime);
        double t2 = t * t;
        double t4 = t2 * t2;
        double t6 = t4 * t2;

        // At x = FALSE_EASTING, ePrime and xx are 0, so every correction term below vanishes.
        double ePrime = x - FALSE_EASTING;
        double xx = ePrime / (K * vPrime);
        double x3 = xx * xx * xx;
        double x5 = x3 * xx * xx;
        double x7 = x5 * xx * xx;

        double latFactor = t / (K * rhoPrime);
        double latTerm1 = latFactor * ((ePrime * xx) / 2);
        double latTerm2 = latFactor * ((ePrime * x3) / 24)
                * ((-4 * psi2) + (9 * psi) * (1 - t2) + (12 * t2));
        double latTerm3 = latFactor * ((ePrime * x5) / 720)
                * ((8 * psi4) * (11 - 24 * t2) - (12 * psi3) * (21 - 71 * t2)
                + (15 * psi2) * (15 - 98 * t2 + 15 * t4) + (180 * psi) * (5 * t2 - 3 * t4)
                + 360 * t4);
        double latTerm4 = latFactor * ((ePrime * x7) / 40320)
                * (1385 - 3633 * t2 + 4095 * t4 + 1575 * t6);
        // The terms are in radians, and their signs alternate as in the series expansion.
        double lat = latPrime - latTerm1 + latTerm2 - latTerm3 + latTerm4;

        double secLatPrime = 1 / Math.cos(latPrime);
        double lonTerm1 = xx * secLatPrime;
        double lonTerm2 = ((x3 * secLatPrime) / 6) * (psi + 2 * t2);
        double lonTerm3 = ((x5 * secLatPrime) / 120)
                * ((-4 * psi3) * (1 - 6 * t2) + psi2 * (9 - 68 * t2) + 72 * psi * t2 + 24 * t4);
        double lonTerm4 = ((x7 * secLatPrime) / 5040)
                * (61 + 662 * t2 + 1320 * t4 + 720 * t6);
        // Longitude starts from the central meridian, which is the origin longitude.
        double lon = Math.toRadians(ORIGIN_LON) + lonTerm1 - lonTerm2 + lonTerm3 - lonTerm4;

        return new Double[]{Math.toDegrees(lat), Math.toDegrees(lon)};
    }

    /**
     * Arc length in metres along the meridian from the equator to lat, given in radians.
     */
    private static double meridianDistance(double lat) {
        return A * ((A0 * lat) - (A2 * Math.sin(2 * lat)) + (A4 * Math.sin(4 * lat))
                - (A6 * Math.sin(6 * lat)));
    }
}
