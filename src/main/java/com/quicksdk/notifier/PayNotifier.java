/*
 * Receives an order's outcome: the server and game order IDs on success, the message and code on
 * failure, or a cancel.
 */
package com.quicksdk.notifier;

/**
 * 支付结果通知
 */
public interface PayNotifier {
    void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams);

    void onFailed(String cpOrderID, String message, String exMessage);

    void onCancel(String cpOrderID);
}
