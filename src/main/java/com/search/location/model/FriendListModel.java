/*
 * Gson model of the friend-list answer: the BaseModel status fields, a server timestamp, and a
 * data object holding the friends. Each Item has the friend's id, phone, remark, a text address
 * with its update time, and the location-sharing flag. All members are plain getters and setters
 * with no checks, so whatever the JSON holds, including nulls, is passed on unchanged.
 */
package com.search.location.model;

import com.search.location.base.BaseModel;

import java.io.Serializable;
import java.util.List;

public class FriendListModel extends BaseModel {
    //服务端返回的时间戳，下次请求时带上
    private long timestamp;
    /**
     * Null when the answer has no data member, so callers check it before reading items.
     */
    private FriendData data;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public FriendData getData() {
        return data;
    }

    public void setData(FriendData data) {
        this.data = data;
    }

    public static class FriendData {
        /**
         * Null when the server omits the array, because Gson leaves a missing field unset; empty
         * when it sends [].
         */
        private List<Item> items;

        public List<Item> getItems() {
            return items;
        }

        public void setItems(List<Item> items) {
            this.items = items;
        }

        /**
         * One friend. Serializable because it is passed to EditFriendActivity as an intent extra.
         */
        public static class Item implements Serializable {
            private String friendId;
            private String phone;
            //备注
            private String mark;
            /**
             * A text address only; this model carries no coordinates for the friend.
             */
            private String address;
            /**
             * Kept as the server's text and not parsed into a date here.
             */
            private String updateTime;
            //是否允许对方查看我的位置
            private boolean allowViewLocation;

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

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getUpdateTime() {
                return updateTime;
            }

            public void setUpdateTime(String updateTime) {
                this.updateTime = updateTime;
            }

            public boolean isAllowViewLocation() {
                return allowViewLocation;
            }

            /**
             * Changes only this local copy; the setter sends nothing to the server.
             */
            public void setAllowViewLocation(boolean allowViewLocation) {
                this.allowViewLocation = allowViewLocation;
            }
        }
    }
}
