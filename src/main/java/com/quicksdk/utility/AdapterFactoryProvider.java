/*
 * Creates this build's channel adapter factory on first request and returns that same instance to
 * every later caller. The synchronized getter keeps concurrent first calls from building two.
 */
package com.quicksdk.utility;

import com.quicksdk.apiadapter.IAdapterFactory;
import com.quicksdk.apiadapter.game9917.AdapterFactory;

/**
 * 本包所对应渠道的适配器工厂, 全应用一个
 */
public final class AdapterFactoryProvider {
    private static IAdapterFactory adapterFactory = null;

    private AdapterFactoryProvider() {
    }

    public static synchronized IAdapterFactory getAdapterFactory() {
        if (adapterFactory == null) {
            adapterFactory = new AdapterFactory();
        }
        return adapterFactory;
    }
}
