package com.search.location.model;

import com.search.location.base.BaseModel;

/**
 * 取消支付（支付取消或失败时上报）：只用到 BaseModel 的状态字段。
 */
public class CancelPayModel extends BaseModel {
}
