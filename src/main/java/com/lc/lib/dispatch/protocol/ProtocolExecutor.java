package com.lc.lib.dispatch.protocol;

import android.app.Activity;

import callback.ProtocolCallback;

public interface ProtocolExecutor<P> {

  /**
   * BaseProtocol returns null here unless a subclass overrides it.
   */
  int[] useCode();

  /**
   * 当组件（或应用内的某个模块）被调起时，会调用此方法
   *
   * @param activity Activity对象
   * @param callback 回调对象
   * @param args 调用参数
   */
  void doExecute(Activity activity, ProtocolCallback callback, P args);
}
