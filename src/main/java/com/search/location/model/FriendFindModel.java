package com.search.location.model;

import com.search.location.base.BaseModel;

/**
 * 查找好友：只用到 BaseModel 的状态字段。
 */
public class FriendFindModel extends BaseModel {
}
