package com.search.location.model;

import com.search.location.base.BaseModel;

/**
 * 注销账号：只用到 BaseModel 的状态字段。
 */
public class UserCloseModel extends BaseModel {
}
