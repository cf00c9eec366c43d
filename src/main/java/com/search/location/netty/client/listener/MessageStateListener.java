package com.search.location.netty.client.listener;

/**
 *
 * 类描述： 接口监听
 */
public interface MessageStateListener {

   /**
    * 是否发送成功
    * @param isSendSuccss
    */
   void  isSendSuccss(boolean isSendSuccss);


}
