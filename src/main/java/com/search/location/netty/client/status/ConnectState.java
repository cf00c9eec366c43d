package com.search.location.netty.client.status;

/**
 * 类描述：连接状态
 */
public class ConnectState {
  /**
   * 连接成功
   */
  public static final int STATUS_CONNECT_SUCCESS = 1;
  /**
   * 关闭
   */
  public static final int STATUS_CONNECT_CLOSED = 0;
  /**
   * 服务器错误
   */
  public static final int STATUS_CONNECT_ERROR = -1;
}
