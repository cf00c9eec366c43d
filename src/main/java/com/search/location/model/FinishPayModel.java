package com.search.location.model;

import com.search.location.base.BaseModel;

/**
 * 支付完成上报：只用到 BaseModel 的状态字段。
 */
public class FinishPayModel extends BaseModel {
}
