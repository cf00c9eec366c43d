package com.search.location.model;

import com.search.location.base.BaseModel;

/**
 * 修改好友备注：只用到 BaseModel 的状态字段。
 */
public class ChangeMarkModel extends BaseModel {
}
