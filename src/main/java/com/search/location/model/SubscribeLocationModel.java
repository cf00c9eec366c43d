/*
 * Gson model of the answer to following a friend's location: BaseModel status plus one
 * LocationData. The same LocationData is the payload of the friend-location push message, so its
 * fields cover both permission flags and the friend's identity, coordinates, address and time.
 */
package com.search.location.model;

import com.search.location.base.BaseModel;

public class SubscribeLocationModel extends BaseModel {
    /**
     * Null when the answer has no data member.
     */
    private LocationData data;

    public LocationData getData() {
        return data;
    }

    public void setData(LocationData data) {
        this.data = data;
    }

    /**
     * Answer to following a friend (an empty friendId stops following). auth is false for a user
     * without membership; viewLocationAuth says whether the friend allows viewing. With both, the
     * friend's last position is filled in, and the data is posted on EventBus.
     */
    public static class LocationData {
        /**
         * A missing auth reads as false, the same as no membership.
         */
        private boolean auth;
        /**
         * Also false when absent, so both flags default to denial.
         */
        private boolean viewLocationAuth;
        private String friendId;
        private String phone;
        //备注
        private String mark;
        /**
         * A missing coordinate reads as 0.0, which is a valid point on the map, so the auth flags,
         * not the numbers, tell whether a position was given.
         */
        private double latitude;
        private double longitude;
        private String address;
        /**
         * Kept as the server's text, not parsed into a date.
         */
        private String time;

        public boolean isAuth() {
            return auth;
        }

        public void setAuth(boolean auth) {
            this.auth = auth;
        }

        public boolean isViewLocationAuth() {
            return viewLocationAuth;
        }

        public void setViewLocationAuth(boolean viewLocationAuth) {
            this.viewLocationAuth = viewLocationAuth;
        }

        public String getFriendId() {
            return friendId;
        }

        public void setFriendId(String friendId) {
            this.friendId = friendId;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getMark() {
            return mark;
        }

        public void setMark(String mark) {
            this.mark = mark;
        }

        public double getLatitude() {
            return latitude;
        }

        /**
         * No range check: nothing here keeps latitude within -90..90 or longitude within
         * -180..180.
         */
        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
