package com.search.location.model;

import com.search.location.base.BaseModel;

public class FriendApplyModel extends BaseModel {
    private ApplyData data;

    public ApplyData getData() {
        return data;
    }

    public void setData(ApplyData data) {
        this.data = data;
    }

    /**
     * auth is false for a user without membership; the request was then not sent.
     */
    public static class ApplyData {
        private boolean auth;

        public boolean isAuth() {
            return auth;
        }

        public void setAuth(boolean auth) {
            this.auth = auth;
        }
    }
}
