/*
 * Gson model for the count of friend requests not yet handled, nested in a data object next to the
 * BaseModel status fields.
 */
package com.search.location.model;

import com.search.location.base.BaseModel;

public class FriendNotHandleCountModel extends BaseModel {
    /**
     * Null when the answer lacks data; a missing count inside it reads as 0.
     */
    private CountData data;

    public CountData getData() {
        return data;
    }

    public void setData(CountData data) {
        this.data = data;
    }

    public static class CountData {
        //未处理的好友请求数量
        private int count;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
