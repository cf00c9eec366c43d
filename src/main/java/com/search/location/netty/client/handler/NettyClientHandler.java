package com.search.location.netty.client.handler;

import android.text.TextUtils;

import com.search.location.netty.client.listener.NettyClientListener;
import com.search.location.netty.client.status.ConnectState;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

/**
 * 类描述：处理 Netty 客户端的事件处理器类。
 * <p>
 * 其主要功能包括：
 * 1. 发送心跳消息以保持与服务端的连接活跃。
 * 2. 处理连接状态的变化（如连接成功、连接失败）。
 * 3. 处理从服务端接收到的消息。
 * </p>
 */
public class NettyClientHandler extends SimpleChannelInboundHandler<String> {
    private static final String TAG = "NettyClientHandler"; // 日志标签

    /**
     * 监听类
     */
    private NettyClientListener listener;

    /**
     * 连接索引
     */
    private int index;

    /**
     * 是否发送心跳包
     */
    private final boolean isSendheartBeat;

    /**
     * 心跳数据，可以是 String 类型或 byte[] 类型，由逻辑层传入
     */
    private Object heartBeatData;

    /**
     * 包结尾的分割符，未指定时使用系统的行终止符
     */
    private String packetSeparator;

    /**
     * 构造函数，用于创建 Netty 客户端处理器实例。
     *
     * @param listener   Netty 客户端的事件监听器
     * @param index      客户端索引，用于标识不同连接
     * @param isSendHeartBeat 是否发送心跳消息
     * @param heartBeatData   心跳消息内容，可以是 String 或 byte[]
     * @param packetSeparator  数据包分隔符
     */
    public NettyClientHandler(NettyClientListener listener, int index, boolean isSendHeartBeat, Object heartBeatData, String packetSeparator) {
        this.listener = listener;
        this.index = index;
        this.isSendheartBeat = isSendHeartBeat;
        this.heartBeatData = heartBeatData;
        // A null or empty separator falls back to the system line terminator, so heartbeats and
        // message stripping always use a non-empty separator.
        this.packetSeparator = TextUtils.isEmpty(packetSeparator) ? System.getProperty("line.separator") : packetSeparator;
    }

    /**
     * 构造函数，用于创建 Netty 客户端处理器实例，默认使用系统的行终止符作为分隔符。
     *
     * @param listener   Netty 客户端的事件监听器
     * @param index      客户端索引，用于标识不同连接
     * @param isSendHeartBeat 是否发送心跳消息
     * @param heartBeatData   心跳消息内容，可以是 String 或 byte[]
     */
    public NettyClientHandler(NettyClientListener listener, int index, boolean isSendHeartBeat, Object heartBeatData) {
        this(listener, index, isSendHeartBeat, heartBeatData, null);
    }

    // *************************************************** Override Method ***************************************************

    /**
     * 当用户触发事件时调用，处理心跳消息的发送。
     *
     * @param ctx  当前 Channel 的上下文，包含与通道相关的信息。
     * @param evt  触发的事件对象，可以是任意事件，也可以是心跳事件。
     */
    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) {
        if (evt instanceof IdleStateEvent) {
            // Only writer-idle events send a heartbeat, meaning nothing was written for the idle
            // period. Reader-idle and all-idle events are ignored, and so are heartbeat data types
            // other than String or byte[].
            if (((IdleStateEvent) evt).state() == IdleState.WRITER_IDLE && isSendheartBeat) {
                if (heartBeatData == null) {
                    // With no heartbeat data the literal text is sent with the separator, e.g.
                    // "Heartbeat\n" when the separator is "\n".
                    ctx.channel().writeAndFlush("Heartbeat" + packetSeparator);
                } else if (heartBeatData instanceof String) {
                    ctx.channel().writeAndFlush(heartBeatData + packetSeparator);
                } else if (heartBeatData instanceof byte[]) {
                    // Byte heartbeats go out as they are, without the separator. copiedBuffer
                    // copies the array, so later changes to it do not alter a pending write.
                    ByteBuf pingMessage = Unpooled.copiedBuffer((byte[]) heartBeatData);
                    ctx.channel().writeAndFlush(pingMessage);
                }
            }
        }
    }

    /**
     * 当通道被激活时调用，表示连接已经建立成功。
     *
     * @param ctx 当前 Channel 的上下文
     */
    @Override
    public void channelActive(ChannelHandlerContext ctx) {
        // The listener is not null-checked in the constructor, so every callback here needs a
        // non-null listener.
        listener.onClientStatusConnectChanged(ConnectState.STATUS_CONNECT_SUCCESS, index);
    }

    /**
     * 处理读取到的消息，当服务器发送消息时调用。
     *
     * @param ctx    当前 Channel 的上下文
     * @param msg    从服务器接收到的消息
     */
    @Override
    protected void channelRead0(ChannelHandlerContext ctx, String msg) {
        // Every occurrence of the separator is removed, not only the trailing one: with "\n",
        // "a\nb\n" is delivered as "ab".
        listener.onMessageResponseClient(msg.replace(packetSeparator, ""), index);
    }

    /**
     * 当通道非活动时调用，表示连接已断开。
     *
     * @param ctx 当前 Channel 的上下文
     */
    @Override
    public void channelInactive(ChannelHandlerContext ctx) {
    }

    /**
     * 异常处理方法，当发生异常时调用。
     *
     * @param ctx    当前 Channel 的上下文
     * @param cause  异常的原因
     */
    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        // The error is reported before the close. channelInactive does nothing, so this handler
        // never reports STATUS_CONNECT_CLOSED.
        listener.onClientStatusConnectChanged(ConnectState.STATUS_CONNECT_ERROR, index);
        cause.printStackTrace();
        ctx.close(); // 关闭连接
    }

    byte requestBody[] = {(byte) 0xFE, (byte) 0xED, (byte) 0xFE, 0x05, 0x04, (byte) 0xFF, 0x0A};
}
