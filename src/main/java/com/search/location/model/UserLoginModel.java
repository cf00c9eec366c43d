package com.search.location.model;

import com.search.location.base.BaseModel;

/**
 * 登录（令牌在响应头中）：只用到 BaseModel 的状态字段。
 */
public class UserLoginModel extends BaseModel {
}
