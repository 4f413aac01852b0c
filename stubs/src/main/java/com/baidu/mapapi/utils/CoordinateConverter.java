/*
 * Stand-in for the Baidu map SDK's CoordinateConverter. It converts for real, by the public
 * formulas: a GPS (WGS-84) point to GCJ-02 (China's offset system), then GCJ-02 to BD-09, the
 * coordinates of Baidu's maps.
 */
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {

    public enum CoordType { GPS }

    /** Krasovsky 1940 ellipsoid: semi-major axis (m) and eccentricity squared. */
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    private LatLng point;

    public CoordinateConverter from(CoordType from) {
        return this;
    }

    public CoordinateConverter coord(LatLng point) {
        this.point = point;
        return this;
    }

    public LatLng convert() {
        double x = point.longitude - 105.0;
        double y = point.latitude - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + waves(x) + (20.0 * sin(y) + 40.0 * sin(y / 3.0)) * 2.0 / 3.0
                + (160.0 * sin(y / 12.0) + 320.0 * sin(y / 30.0)) * 2.0 / 3.0;
        double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + waves(x) + (20.0 * sin(x) + 40.0 * sin(x / 3.0)) * 2.0 / 3.0
                + (150.0 * sin(x / 12.0) + 300.0 * sin(x / 30.0)) * 2.0 / 3.0;
        double radLat = Math.toRadians(point.latitude);
        double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        double gcjLat = point.latitude + dLat * 180.0 / (A * (1 - EE) / (magic * sqrtMagic) * Math.PI);
        double gcjLng = point.longitude + dLng * 180.0 / (A / sqrtMagic * Math.cos(radLat) * Math.PI);

        double z = Math.sqrt(gcjLng * gcjLng + gcjLat * gcjLat) + 0.00002 * Math.sin(gcjLat * X_PI);
        double theta = Math.atan2(gcjLat, gcjLng) + 0.000003 * Math.cos(gcjLng * X_PI);
        return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }

    /** sin(v * pi). */
    private static double sin(double v) {
        return Math.sin(v * Math.PI);
    }

    private static double waves(double x) {
        return (20.0 * sin(6.0 * x) + 20.0 * sin(2.0 * x)) * 2.0 / 3.0;
    }
}
