/*
 * Lazily created process-wide singleton holding one pay notifier; setPayNotifier replaces any
 * earlier notifier and returns the instance for chaining.
 */
package com.quicksdk;

import com.quicksdk.notifier.PayNotifier;

public class QuickSDK {
    private static QuickSDK instance = null;
    private PayNotifier payNotifier = null;

    public static synchronized QuickSDK getInstance() {
        if (instance == null) {
            instance = new QuickSDK();
        }
        return instance;
    }

    public PayNotifier getPayNotifier() {
        return payNotifier;
    }

    public QuickSDK setPayNotifier(PayNotifier payNotifier) {
        this.payNotifier = payNotifier;
        return this;
    }
}
