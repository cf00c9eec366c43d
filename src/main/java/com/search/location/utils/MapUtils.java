package com.search.location.utils;

import com.baidu.location.BDLocation;

import java.util.Locale;

public class MapUtils {

    //计算两点间距离（单位：米）
    public static Double getDistance(BDLocation localPoint, BDLocation fPoint) {
        double param1 = Math.PI / 180;
        double param2 = localPoint.getLatitude() * param1;
        double param3 = fPoint.getLatitude() * param1;
        double param4 = localPoint.getLongitude() * param1;
        double param5 = fPoint.getLongitude() * param1;
        // Rounding can push the cosine of (nearly) equal points just above 1, where acos gives NaN.
        double param6 = Math.acos(Math.min(1, Math.sin(param2) * Math.sin(param3) + Math.cos(param2) * Math.cos(param3) * Math.cos(param5 - param4)));
        double param7 = 6378.137 * param6;
        if (param7 < 1) {
            return param7 * 1000;
        } else {
            return Double.valueOf(String.format(Locale.US, "%.2f", param7 * 1000));
        }
    }
}
