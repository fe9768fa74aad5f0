/*
 * Wraps a java_websocket client and forwards its open, message, close and error events to one
 * listener. connect replaces the inner client only when there is none or the old one is closing or
 * closed. Close and error events from a replaced client are ignored, so the listener hears only
 * about the current connection, while open and message events are forwarded from any client. All
 * public methods are synchronized on this wrapper.
 */
package com.caldarex.messagesdk.socket;

import com.caldarex.messagesdk.util.Logger;

import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

/**
 * 消息服务器的websocket连接, 同时只有一个; 旧连接关闭后 connect 换一个新的连接
 */
public class WebSocketClient {
    private static final String TAG = WebSocketClient.class.getName();
    private final OnWebSocketListener listener;
    /**
     * Volatile because onClose and onError read it on the library's threads while connect may
     * replace it.
     */
    private volatile org.java_websocket.client.WebSocketClient client;

    public WebSocketClient(OnWebSocketListener listener) {
        this.listener = listener;
    }

    public synchronized void connect(String url) {
        if (client != null && !client.isClosing() && !client.isClosed()) {
            return; // 已有正在打开或已打开的连接
        }
        client = new org.java_websocket.client.WebSocketClient(URI.create(url)) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                listener.onConnect();
            }

            @Override
            public void onMessage(String message) {
                listener.onMessage(message);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                Logger.debug(TAG, "onClose: " + code + " " + reason);
                // Without this check, a late close from a replaced client would report the new
                // connection as down.
                if (WebSocketClient.this.client == this) {
                    listener.onDisConnect();
                }
            }

            @Override
            public void onError(Exception ex) {
                Logger.error(TAG, "onError: " + ex);
                if (WebSocketClient.this.client == this) {
                    listener.onError();
                }
            }
        };
        client.connect();
    }

    public synchronized void disconnect() {
        if (client != null) {
            client.close();
        }
    }

    public synchronized void sendMessage(String text) {
        // Requires a prior connect, since client is used here without a null check;
        // XMessageSDK.send catches anything this throws.
        client.send(text);
    }

    public synchronized void sendPing() {
        if (client != null && client.isOpen()) {
            client.sendPing();
        }
    }
}
