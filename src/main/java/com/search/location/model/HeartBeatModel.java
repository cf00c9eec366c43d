package com.search.location.model;

import com.search.location.base.BaseNettyModel;

/**
 * 心跳包（heartbeat），发出时带 authorization。
 */
public class HeartBeatModel extends BaseNettyModel {
}
