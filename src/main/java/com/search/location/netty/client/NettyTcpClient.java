/*
 * Keeps one TCP connection to a push server alive from a background thread and turns its traffic
 * into listener callbacks. connect builds the Netty pipeline and starts connectLoop, which calls
 * connectServer again and again: each call connects, blocks until the channel closes, and reports
 * the closure, and the loop sleeps before the next try. The channel, the listener and
 * isDisconnected are shared by the caller's thread, the connect thread and Netty's event loop,
 * which is why they are volatile and why the listener handoff is synchronized. A status that
 * arrives before setListener is parked and replayed.
 */
package com.search.location.netty.client;

import com.search.location.netty.client.handler.NettyClientHandler;
import com.search.location.netty.client.listener.NettyClientListener;
import com.search.location.netty.client.status.ConnectState;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LineBasedFrameDecoder;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.handler.timeout.IdleStateHandler;

/**
 * 类描述：Netty TCP 客户端。
 * <p>
 * 1. 以行（"\n"）为包分隔的 UTF-8 字符串收发消息。
 * 2. 写空闲 heartBeatInterval 秒后由 NettyClientHandler 发送心跳包。
 * 3. 连接失败或连接断开后，每隔 reconnectIntervalTime 秒重连，最多 maxReconnectTimes 次，
 *    直到调用 disconnect()。
 * </p>
 * 连接在后台线程中建立。监听可以在 connect() 之后再设置：处理器拿到的是转发给当前 listener 的代理。
 */
public class NettyTcpClient {

    /**
     * 包结尾的分割符
     */
    private static final String PACKET_SEPARATOR = "\n";

    /**
     * 一行消息的最大长度（字节）
     */
    private static final int MAX_FRAME_LENGTH = 1024 * 1024;

    private final String host;
    private final int tcpPort;
    /**
     * Passed with every callback and used in the thread name, so several clients can be told
     * apart.
     */
    private final int index;
    /**
     * 最大重连次数
     */
    private final int maxReconnectTimes;
    /**
     * 重连间隔（秒）
     */
    private final long reconnectIntervalTime;
    /**
     * 是否发送心跳
     */
    private final boolean isSendheartBeat;
    /**
     * 心跳间隔（秒）
     */
    private final long heartBeatInterval;
    /**
     * 心跳数据，String 或 byte[]
     */
    private final Object heartBeatData;

    /**
     * Volatile so the event-loop thread sees a listener set from another thread; writes still go
     * through setListener's lock so they pair with pendingStatus.
     */
    private volatile NettyClientListener listener;
    /**
     * listener 设置之前发生的最后一次状态变化，setListener 时补发
     */
    private Integer pendingStatus;
    /**
     * Written by initChannel on the event loop and by connectServer on the connect thread, and
     * read by sendMsgToServer from any thread. After a closure it still points at the closed
     * channel, which isActive then rejects.
     */
    private volatile Channel channel;
    /**
     * disconnect() 之后为 true，不再重连
     */
    private volatile boolean isDisconnected = false;
    /**
     * Made once per connect, so the same event loops serve every reconnect until disconnect shuts
     * them down.
     */
    private EventLoopGroup group;
    /**
     * Non-null once connect has run, which makes later calls to connect do nothing.
     */
    private Thread connectThread;

    /**
     * 交给 NettyClientHandler 的监听：把回调转发给此刻的 listener；未设置时消息丢弃，状态留待 setListener 补发。
     */
    private final NettyClientListener<String> handlerListener = new NettyClientListener<String>() {
        @Override
        public void onClientStatusConnectChanged(int statusCode, int index) {
            // Status goes through notifyStatus so it is parked when no listener is set yet.
            notifyStatus(statusCode);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onMessageResponseClient(String message, int index) {
            // Read once into a local so a concurrent setListener(null) cannot strike between the
            // check and the call.
            NettyClientListener current = listener;
            if (current != null) {
                current.onMessageResponseClient(message, index);
            }
        }
    };

    private NettyTcpClient(Builder builder) {
        this.host = builder.host;
        this.tcpPort = builder.tcpPort;
        this.index = builder.index;
        this.maxReconnectTimes = builder.maxReconnectTimes;
        this.reconnectIntervalTime = builder.reconnectIntervalTime;
        this.isSendheartBeat = builder.isSendheartBeat;
        this.heartBeatInterval = builder.heartBeatInterval;
        this.heartBeatData = builder.heartBeatData;
    }

    /**
     * 在后台线程中连接服务端，之后断线自动重连，直到 disconnect()。重复调用无效。
     */
    public synchronized void connect() {
        // isDisconnected is never reset, so after disconnect this instance cannot be started
        // again.
        if (connectThread != null || isDisconnected) {
            return;
        }
        group = new NioEventLoopGroup();
        Bootstrap bootstrap = new Bootstrap()
                .group(group)
                .channel(NioSocketChannel.class)
                .option(ChannelOption.TCP_NODELAY, true)
                .option(ChannelOption.SO_KEEPALIVE, true)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        // 连接成功的回调（channelActive）可能早于 connect 的 sync() 返回，先记下 channel，回调里即可发送
                        channel = ch;
                        // Fires a writer-idle event after heartBeatInterval seconds without
                        // writes; the reader and all-idle timeouts are 0, which turns them off.
                        ch.pipeline().addLast(new IdleStateHandler(0, heartBeatInterval, 0, TimeUnit.SECONDS));
                        // Splits input at \n or \r\n and raises an error for a line longer than
                        // 1024*1024 bytes, so each later handler sees one whole message.
                        ch.pipeline().addLast(new LineBasedFrameDecoder(MAX_FRAME_LENGTH));
                        ch.pipeline().addLast(new StringEncoder(StandardCharsets.UTF_8));
                        ch.pipeline().addLast(new StringDecoder(StandardCharsets.UTF_8));
                        // A new handler for each channel, so no handler state carries over from
                        // one connection to the next.
                        ch.pipeline().addLast(new NettyClientHandler(handlerListener, index, isSendheartBeat, heartBeatData, PACKET_SEPARATOR));
                    }
                });
        connectThread = new Thread(() -> connectLoop(bootstrap), "NettyTcpClient-" + index);
        // Daemon, so this thread alone does not keep the process alive.
        connectThread.setDaemon(true);
        connectThread.start();
    }

    /**
     * 连接、等待断开、间隔后重连。连接成功后重连次数重新计算。
     */
    private void connectLoop(Bootstrap bootstrap) {
        int reconnectNum = 0;
        while (!isDisconnected) {
            if (connectServer(bootstrap)) {
                // A session that connected resets the count, so maxReconnectTimes limits
                // consecutive failures. With 3: fail, fail, fail, fail stops after four attempts,
                // the first try plus three retries.
                reconnectNum = 0;
            }
            // Checked after each attempt, so a disconnect during connectServer ends the loop
            // without another sleep.
            if (isDisconnected || reconnectNum >= maxReconnectTimes) {
                break;
            }
            reconnectNum++;
            try {
                // disconnect interrupts this sleep, which lands in the catch and ends the loop.
                Thread.sleep(reconnectIntervalTime * 1000);
            } catch (InterruptedException e) {
                break;
            }
        }
    }

    /**
     * 连接一次并阻塞到连接断开。
     *
     * @return 是否曾连接成功
     */
    private boolean connectServer(Bootstrap bootstrap) {
        ChannelFuture channelFuture;
        try {
            // sync blocks until the connection succeeds or fails, and rethrows the failure.
            channelFuture = bootstrap.connect(host, tcpPort).sync();
        } catch (Exception e) {
            // 连接失败（服务端未启动、group 已关闭或线程被中断）
            if (!isDisconnected) {
                // Failures that disconnect itself causes are not reported, because isDisconnected
                // is already true by then.
                e.printStackTrace();
                notifyStatus(ConnectState.STATUS_CONNECT_ERROR);
            }
            return false;
        }
        // Same channel that initChannel already stored.
        channel = channelFuture.channel();
        // disconnect() 可能在连接建立前已执行，此时关闭刚建立的连接
        if (isDisconnected) {
            channel.close();
        }
        try {
            // Blocks the connect thread for the whole session and returns when the server, a
            // pipeline error or disconnect closes the channel.
            channel.closeFuture().sync();
        } catch (InterruptedException e) {
            // disconnect interrupts this thread, so the channel is closed before the closure is
            // reported.
            channel.close();
        }
        // Reported even when disconnect caused the closure, unlike connect errors.
        notifyStatus(ConnectState.STATUS_CONNECT_CLOSED);
        // True means a connection was made, however briefly, which resets the retry count.
        return true;
    }

    private void notifyStatus(int statusCode) {
        NettyClientListener current;
        // Shares the lock with setListener, so a status is either delivered or parked and
        // replayed, never lost between the check and the assignment.
        synchronized (this) {
            current = listener;
            if (current == null) {
                // Only the latest status is kept: an error followed by a closure before any
                // listener exists replays just the closure.
                pendingStatus = statusCode;
                return;
            }
        }
        // Called outside the lock so a slow listener does not hold up setListener.
        current.onClientStatusConnectChanged(statusCode, index);
    }

    /**
     * 断开连接并停止重连，关闭线程组。
     */
    public synchronized void disconnect() {
        // Set first so the connect thread, woken by any of the steps below, stops instead of
        // reconnecting.
        isDisconnected = true;
        if (channel != null) {
            channel.close();
        }
        if (group != null) {
            // Returns at once; the event-loop threads finish in the background.
            group.shutdownGracefully();
        }
        if (connectThread != null) {
            // Wakes the connect thread from its sleep or a blocking sync so it exits.
            connectThread.interrupt();
        }
    }

    /**
     * 发送一行消息（自动追加包分隔符）。
     *
     * @return 未连接时返回 false，消息不发送
     */
    public boolean sendMsgToServer(String data) {
        Channel current = channel;
        // A channel closed during a reconnect gap fails isActive, so the message is dropped, not
        // kept for later.
        boolean flag = current != null && current.isActive();
        if (flag) {
            // The write is asynchronous: true means it was queued on an active channel, not that
            // the server received it.
            current.writeAndFlush(data + PACKET_SEPARATOR);
        }
        return flag;
    }

    public void setListener(NettyClientListener listener) {
        Integer pending;
        synchronized (this) {
            this.listener = listener;
            pending = pendingStatus;
            pendingStatus = null;
        }
        // Replayed outside the lock, as in notifyStatus; setting null clears a parked status
        // without delivering it.
        if (pending != null && listener != null) {
            listener.onClientStatusConnectChanged(pending, index);
        }
    }

    public static class Builder {
        private String host;
        private int tcpPort;
        private int index;
        /**
         * At the default 5-second interval this many retries would take about 340 years, so in
         * practice the client retries without end.
         */
        private int maxReconnectTimes = Integer.MAX_VALUE;
        private long reconnectIntervalTime = 5;
        private boolean isSendheartBeat;
        /**
         * Also the writer-idle timeout, so by default a heartbeat is due after 5 seconds without
         * writes.
         */
        private long heartBeatInterval = 5;
        private Object heartBeatData;

        public Builder setHost(String host) {
            this.host = host;
            return this;
        }

        public Builder setTcpPort(int tcpPort) {
            this.tcpPort = tcpPort;
            return this;
        }

        public Builder setMaxReconnectTimes(int maxReconnectTimes) {
            this.maxReconnectTimes = maxReconnectTimes;
            return this;
        }

        /**
         * @param reconnectIntervalTime 重连间隔（秒）
         */
        public Builder setReconnectIntervalTime(long reconnectIntervalTime) {
            this.reconnectIntervalTime = reconnectIntervalTime;
            return this;
        }

        public Builder setSendheartBeat(boolean isSendheartBeat) {
            this.isSendheartBeat = isSendheartBeat;
            return this;
        }

        /**
         * @param heartBeatInterval 心跳间隔（秒）
         */
        public Builder setHeartBeatInterval(long heartBeatInterval) {
            this.heartBeatInterval = heartBeatInterval;
            return this;
        }

        /**
         * @param heartBeatData 心跳数据，String 或 byte[]
         */
        public Builder setHeartBeatData(Object heartBeatData) {
            this.heartBeatData = heartBeatData;
            return this;
        }

        public Builder setIndex(int index) {
            this.index = index;
            return this;
        }

        /**
         * Nothing is checked here; a bad host or port shows up only when connectServer tries to
         * connect.
         */
        public NettyTcpClient build() {
            return new NettyTcpClient(this);
        }
    }
}
