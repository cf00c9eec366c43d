/*
 * Computes the great-circle distance in meters between two Baidu fixes with the spherical law of
 * cosines on a 6378.137 km radius.
 */
package com.search.location.utils;

import com.baidu.location.BDLocation;

import java.util.Locale;

public class MapUtils {

    //计算两点间距离（单位：米）
    public static Double getDistance(BDLocation localPoint, BDLocation fPoint) {
        double radiansPerDegree = Math.PI / 180;
        double lat1 = localPoint.getLatitude() * radiansPerDegree;
        double lat2 = fPoint.getLatitude() * radiansPerDegree;
        double lng1 = localPoint.getLongitude() * radiansPerDegree;
        double lng2 = fPoint.getLongitude() * radiansPerDegree;
        // Rounding can push the cosine of (nearly) equal points just above 1, where acos gives NaN.
        double centralAngle = Math.acos(Math.min(1, Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(lng2 - lng1)));
        double distanceKm = 6378.137 * centralAngle;
        // Under 1 km the raw meter value is returned; from 1 km on it is rounded to two decimals,
        // e.g. 1.2345678 km gives 1234.57 m, and Locale.US keeps the decimal point that
        // Double.valueOf expects.
        if (distanceKm < 1) {
            return distanceKm * 1000;
        } else {
            return Double.valueOf(String.format(Locale.US, "%.2f", distanceKm * 1000));
        }
    }
}
