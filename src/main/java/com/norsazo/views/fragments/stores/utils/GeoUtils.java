package com.norsazo.views.fragments.stores.utils;

public class GeoUtils {

    public static double toRadians(double deg) {
        return (deg * Math.PI / 180.0);
    }

    /**
     * get the distance between two coordinates
     * @param lat1 - latitude of the first coordinate
     * @param lon1 - longitude of first coordinate
     * @param lat2 - latitude of the second coordinate
     * @param lon2 - longitude of second coordinate
     * @param unit "me" returns the distance in meters, "k" in kilometers, "n" in nautical miles and any other value in miles
     * @return distance between two geographic coordinates
     */
    public static double distance(double lat1, double lon1, double lat2, double lon2, String unit) {

        double theta = lon1 - lon2;

        // Spherical law of cosines: the result is the cosine of the central angle between the two
        // points.
        double dist = Math.sin(toRadians(lat1)) * Math.sin(toRadians(lat2)) + Math.cos(toRadians(lat1)) * Math.cos(toRadians(lat2)) * Math.cos(toRadians(theta));

        dist = Math.acos(dist);

        dist = toDegrees(dist);

        // Degrees of arc ×60 gives nautical miles, then ×1.1515 statute miles. For example, 1°
        // gives 69.09 mi, or 111.19 km with "K".
        dist = dist * 60 * 1.1515;

        // unit must not be null, and the comparison ignores case.
        if (unit.equalsIgnoreCase("K"))

            dist = dist * 1.609344;

        else if (unit.equalsIgnoreCase("N"))

            dist = dist * 0.8684;

        else if (unit.equalsIgnoreCase("me"))

            dist = dist * 1609.34;

        // Rounds to two decimals, for example 111.1896 becomes 111.19.
        return Math.round(dist * 100.0) / 100.0;

    }

    public static double toDegrees(double rad) {
        return (rad * 180.0 / Math.PI);
    }

}
