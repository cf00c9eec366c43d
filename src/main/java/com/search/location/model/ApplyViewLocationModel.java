package com.search.location.model;

import com.search.location.base.BaseModel;

/**
 * 申请查看好友位置：只用到 BaseModel 的状态字段。
 */
public class ApplyViewLocationModel extends BaseModel {
}
