/*
 * Receives each socket message that XMessageSDK passes on after the first.
 */
package com.caldarex.messagesdk;

public interface XMessageHandler {
	void onReceiveMessage(String text);
}
