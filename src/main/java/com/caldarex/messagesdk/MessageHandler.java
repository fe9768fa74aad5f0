/*
 * Receives each incoming message, already wrapped with its id and payload.
 */
package com.caldarex.messagesdk;

import com.caldarex.messagesdk.entity.MessageInfo;

public interface MessageHandler {
	void onReceiveMessage(MessageInfo messageInfo);
}
