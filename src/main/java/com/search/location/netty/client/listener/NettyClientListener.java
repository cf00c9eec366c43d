package com.search.location.netty.client.listener;

/**
 * T is the message type; NettyClientHandler uses this raw and passes a String with the separator
 * removed.
 */
public interface NettyClientListener<T> {
    /**
     * Callback method for changes in client connection status.
     *
     * @param statusCode The new connection status code.
     * @param index      The index of the client whose status has changed.
     */
    void onClientStatusConnectChanged(final int statusCode, final int index);

    /**
     * Callback method for handling received messages.
     *
     * @param message The received message.
     * @param index   The index of the involved client.
     */
    void onMessageResponseClient(final T message, final int index);
}
