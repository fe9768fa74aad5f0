/*
 * Receives the final delivery outcome for a sent message id.
 */
package com.caldarex.messagesdk;

public interface SendListener {
	void sendResult(boolean status, String msgId);
}
