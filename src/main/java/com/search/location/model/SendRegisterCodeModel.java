package com.search.location.model;

import com.search.location.base.BaseModel;

/**
 * 发送注册验证码：只用到 BaseModel 的状态字段。
 */
public class SendRegisterCodeModel extends BaseModel {
}
