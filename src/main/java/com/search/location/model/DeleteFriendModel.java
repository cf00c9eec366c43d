package com.search.location.model;

import com.search.location.base.BaseModel;

/**
 * 删除好友：只用到 BaseModel 的状态字段。
 */
public class DeleteFriendModel extends BaseModel {
}
