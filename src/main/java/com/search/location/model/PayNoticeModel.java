package com.search.location.model;

import com.search.location.base.BaseNettyModel;

/**
 * 订单支付通知（paid_notice）。
 */
public class PayNoticeModel extends BaseNettyModel {
}
