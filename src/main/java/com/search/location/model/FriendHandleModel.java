package com.search.location.model;

import com.search.location.base.BaseModel;

/**
 * 同意或拒绝好友申请：只用到 BaseModel 的状态字段。
 */
public class FriendHandleModel extends BaseModel {
}
