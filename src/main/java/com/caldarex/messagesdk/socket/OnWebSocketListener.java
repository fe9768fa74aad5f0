/*
 * Callbacks for one websocket connection: open, close, error and each text message.
 */
package com.caldarex.messagesdk.socket;

public interface OnWebSocketListener {
    void onConnect();

    void onDisConnect();

    void onError();

    void onMessage(String text);
}
