package com.search.location.model;

import com.search.location.base.BaseNettyModel;

/**
 * Same shape as the location-apply notice, kept as a separate type for friend-apply notices.
 */
public class FriendApplyNoticeModel extends BaseNettyModel {
    private ApplyData data;

    public ApplyData getData() {
        return data;
    }

    public void setData(ApplyData data) {
        this.data = data;
    }

    public static class ApplyData {
        private String phone;
        private String todoid;

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getTodoid() {
            return todoid;
        }

        public void setTodoid(String todoid) {
            this.todoid = todoid;
        }
    }
}
