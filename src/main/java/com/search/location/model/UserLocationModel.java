/*
 * Outgoing push message with the user's position; the fields have no getters and are only filled
 * in to be serialised.
 */
package com.search.location.model;

import com.search.location.base.BaseNettyModel;

/**
 * 上传用户位置（user_location），发出时带 authorization。
 */
public class UserLocationModel extends BaseNettyModel {
    private Location data;

    public void setData(Location data) {
        this.data = data;
    }

    public static class Location {
        private double latitude;
        private double longitude;
        private String address;

        /**
         * Built in one step with all three values; with no setters, a Location does not change
         * after it is made.
         */
        public Location(double latitude, double longitude, String address) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.address = address;
        }
    }
}
