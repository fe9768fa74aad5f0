/*
 * Reports the outcome of an asynchronous setup step as a string.
 */
package com.caldarex.messagesdk;

public interface CallbackListener {
	void onSuccess(String initMessage);

	void onError(String message);
}
