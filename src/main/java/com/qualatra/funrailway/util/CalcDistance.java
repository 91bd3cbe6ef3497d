/*
 * Estimates the distance between two coordinates by measuring on an ellipsoid how far a one-unit
 * step in latitude and in longitude moves at the origin, then scaling the coordinate differences
 * by those factors. Inputs are divided by 3600 before conversion to radians, so they are read as
 * arc-seconds.
 */
package com.qualatra.funrailway.util;

public class CalcDistance
{
    public static double DistanceCalculation(double originLon, double originLat, double destLon, double destLat)
    {
        double dxdemon = 0;
        double dydemon = 0;
        double dzdemon = 0;

        double dxmeon = 0;
        double dymeon = 0;
        double dzmeon = 0;

        double dLatitude = 0;
        double dLongitude = 0;

        dLatitude = originLat / 3600 * Math.PI / 180;
        dLongitude = originLon / 3600 * Math.PI / 180;

        // This is the prime-vertical radius of curvature N = a / sqrt(1 - e² sin²φ), with a =
        // 6378137.
        double dRadius2 = (6378137.0 / Math.sqrt(1 - 0.00669437999014132 * Math.sin(dLatitude) * Math.sin(dLatitude))); //0.00669437999014132是e的平方

        dxdemon = (dRadius2 + 0.0) * Math.cos(dLatitude) * Math.cos(dLongitude);
        dydemon = (dRadius2 + 0.0) * Math.cos(dLatitude) * Math.sin(dLongitude);
        // The z axis uses N(1 - e²), which places the point on the flattened ellipsoid rather than
        // on a sphere.
        dzdemon = (dRadius2 * (1 - 0.00669437999014132) + 0.0) * Math.sin(dLatitude);

        dLatitude = (originLat + 1) / 3600 * Math.PI / 180;
        dLongitude = originLon / 3600 * Math.PI / 180;
        dRadius2 = (6378137.0 / Math.sqrt(1 - 0.00669437999014132 * Math.sin(dLatitude) * Math.sin(dLatitude)));
        dxmeon = (dRadius2 + 0.0) * Math.cos(dLatitude) * Math.cos(dLongitude);
        dymeon = (dRadius2 + 0.0) * Math.cos(dLatitude) * Math.sin(dLongitude);
        dzmeon = (dRadius2 * (1 - 0.00669437999014132) + 0.0) * Math.sin(dLatitude);
        // dX is 3600 times the straight-line gap between the origin and the point one unit north,
        // giving the latitude scale factor at the origin.
        double dX = 3600 * Math.sqrt((dxdemon - dxmeon) * (dxdemon - dxmeon) + (dydemon - dymeon) * (dydemon - dymeon) + (dzdemon - dzmeon) * (dzdemon - dzmeon));

        dLatitude = originLat / 3600 * Math.PI / 180;
        dLongitude = originLon / 3600 * Math.PI / 180;
        dRadius2 = (6378137.0 / Math.sqrt(1 - 0.00669437999014132 * Math.sin(dLatitude) * Math.sin(dLatitude)));
        dxdemon = (dRadius2 + 0.0) * Math.cos(dLatitude) * Math.cos(dLongitude);
        dydemon = (dRadius2 + 0.0) * Math.cos(dLatitude) * Math.sin(dLongitude);
        dzdemon = (dRadius2 * (1 - 0.00669437999014132) + 0.0) * Math.sin(dLatitude);

        dLatitude = originLat / 3600 * Math.PI / 180;
        // The same measurement for a one-unit step east, which gives dY.
        dLongitude = (originLon + 1) / 3600 * Math.PI / 180;
        dRadius2 = (6378137.0 / Math.sqrt(1 - 0.00669437999014132 * Math.sin(dLatitude) * Math.sin(dLatitude)));
        dxmeon = (dRadius2 + 0.0) * Math.cos(dLatitude) * Math.cos(dLongitude);
        dymeon = (dRadius2 + 0.0) * Math.cos(dLatitude) * Math.sin(dLongitude);
        dzmeon = Math.sin(dLatitude) * (dRadius2 * (1 - 0.00669437999014132) + 0.0);
        double dY = 3600 * Math.sqrt((dxdemon - dxmeon) * (dxdemon - dxmeon) + (dydemon - dymeon) * (dydemon - dymeon) + (dzdemon - dzmeon) * (dzdemon - dzmeon));

        // Pythagoras on the scaled differences, with both scale factors taken at the origin only;
        // for example, with dX = dY = 1, a latitude difference of 3 and a longitude difference of
        // 4 give 5.
        double ddistance = Math.sqrt(dX * (destLat - originLat) * ((destLat - originLat) * dX) + dY * (destLon - originLon) * ((destLon - originLon) * dY));

        return ddistance;
    }

}
