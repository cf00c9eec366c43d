package com.search.location.model;

import com.search.location.base.BaseModel;

/**
 * 修改是否允许好友查看位置：只用到 BaseModel 的状态字段。
 */
public class ChangeAllowViewLocationModel extends BaseModel {
}
