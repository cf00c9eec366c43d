/*
 * Model extending BaseModel whose data payload carries one friend lookup result: three boolean
 * flags and a friendId string. Any flag never set stays false, and friendId stays null.
 */
package com.search.location.model;

import com.search.location.base.BaseModel;

public class FriendSearchModel extends BaseModel {
    private FriendData data;

    public FriendData getData() {
        return data;
    }

    public void setData(FriendData data) {
        this.data = data;
    }

    public static class FriendData {
        private boolean auth;
        //已经是好友
        private boolean isFriend;
        private String friendId;
        private boolean viewLocationAuth;

        public boolean isAuth() {
            return auth;
        }

        public void setAuth(boolean auth) {
            this.auth = auth;
        }

        public boolean isFriend() {
            return isFriend;
        }

        /**
         * The field is isFriend, but the accessors are isFriend()/setFriend(), so JavaBeans-style
         * tools see a property named friend.
         */
        public void setFriend(boolean friend) {
            isFriend = friend;
        }

        public String getFriendId() {
            return friendId;
        }

        public void setFriendId(String friendId) {
            this.friendId = friendId;
        }

        public boolean isViewLocationAuth() {
            return viewLocationAuth;
        }

        public void setViewLocationAuth(boolean viewLocationAuth) {
            this.viewLocationAuth = viewLocationAuth;
        }
    }
}
