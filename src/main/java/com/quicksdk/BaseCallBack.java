package com.quicksdk;

/**
 * 统一回调
 */
public interface BaseCallBack {
  /**
   * 成功
   *
   * @param args
   */
  void onSuccess(Object... args);

  /**
   * 失败
   *
   * @param args
   */
  void onFailed(Object... args);
}
