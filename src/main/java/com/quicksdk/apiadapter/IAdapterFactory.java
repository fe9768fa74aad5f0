/*
 * Hands out a channel's activity, pay and extend adapters.
 */
package com.quicksdk.apiadapter;

/**
 * 渠道适配器工厂
 */
public interface IAdapterFactory {
    IActivityAdapter adtActivity();

    IPayAdapter adtPay();

    IExtendAdapter adtExtend();
}
