package com.search.location.model;

import com.search.location.base.BaseModel;

/**
 * 手机号注册：只用到 BaseModel 的状态字段。
 */
public class UserRegisterPhoneModel extends BaseModel {
}
