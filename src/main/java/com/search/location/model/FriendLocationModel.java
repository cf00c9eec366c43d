/*
 * Push message carrying a friend's position; it reuses the LocationData shape from the follow
 * answer, so both sources yield one type.
 */
package com.search.location.model;

import com.search.location.base.BaseNettyModel;

/**
 * 好友位置通知（friend_location），位置字段与订阅好友位置的返回相同。
 */
public class FriendLocationModel extends BaseNettyModel {
    private SubscribeLocationModel.LocationData data;

    public SubscribeLocationModel.LocationData getData() {
        return data;
    }

    public void setData(SubscribeLocationModel.LocationData data) {
        this.data = data;
    }
}
