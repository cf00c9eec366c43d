package com.search.location.model;

import com.search.location.base.BaseNettyModel;

/**
 * 待办通知（todo_notice），收到后刷新好友列表。
 */
public class ToDoNoticeModel extends BaseNettyModel {
}
