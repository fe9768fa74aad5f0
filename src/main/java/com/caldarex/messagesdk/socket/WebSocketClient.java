package com.caldarex.messagesdk.socket;

import com.caldarex.messagesdk.util.Logger;

import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

/**
 * 消息服务器的websocket连接, 每次 connect 换一个新的连接
 */
public class WebSocketClient {
    private static final String TAG = WebSocketClient.class.getName();
    private final OnWebSocketListener listener;
    private org.java_websocket.client.WebSocketClient client;

    public WebSocketClient(OnWebSocketListener listener) {
        this.listener = listener;
    }

    public synchronized void connect(String url) {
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
                listener.onDisConnect();
            }

            @Override
            public void onError(Exception ex) {
                Logger.error(TAG, "onError: " + ex);
                listener.onError();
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
        client.send(text);
    }

    public synchronized void sendPing() {
        if (client != null && client.isOpen()) {
            client.sendPing();
        }
    }
}
