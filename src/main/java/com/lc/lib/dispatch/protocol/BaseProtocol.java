/*
 * Gives protocol executors shared helpers that wrap an outcome in an ActionResult and hand it to
 * the callback, skipping the call when the callback is null. Every helper returns null, so an
 * executor can end with return fail(...). By default useCode returns null, while doExecute and
 * onActivityResult do nothing.
 */
package com.lc.lib.dispatch.protocol;

import android.app.Activity;
import android.content.Intent;

import com.lc.lib.dispatch.bean.ActionResult;

import callback.ProtocolCallback;

public abstract class BaseProtocol<P> implements ProtocolExecutor<P> {

  protected void doInvoke(ProtocolCallback callback, Object result) {
    if (callback != null) {
      callback.invoke(result);
    }
  }

  protected Object success(ProtocolCallback callback) {
    doInvoke(callback, ActionResult.success(null));
    return null;
  }

  protected Object success(ProtocolCallback callback, Object result) {
    doInvoke(callback, ActionResult.success(result));
    return null;
  }

  protected Object success_result(ProtocolCallback callback, Object result) {
    doInvoke(callback, ActionResult.success_result(result));
    return null;
  }

  protected Object progress(ProtocolCallback callback, int result, Object msg) {
    doInvoke(callback, ActionResult.progress(result, msg));
    return null;
  }

  /**
   * The code text is parsed with Integer.valueOf, so a null or non-numeric code throws
   * NumberFormatException before the callback runs.
   */
  protected Object fail(ProtocolCallback callback, String code, String err) {
    doInvoke(callback, ActionResult.failure(Integer.valueOf(code), err));
    return null;
  }

  protected Object fail(ProtocolCallback callback, int code, String err) {
    doInvoke(callback, ActionResult.failure(code, err));
    return null;
  }

  /**
   * Fixed failure codes: -997 here, -1001 for other failures, -995 for user cancel and -996 for
   * not logged in.
   */
  protected Object fail_arg_error(ProtocolCallback callback) {
    doInvoke(callback, ActionResult.failure(-997));
    return null;
  }

  protected Object fail_other(ProtocolCallback callback) {
    doInvoke(callback, ActionResult.failure(-1001));
    return null;
  }

  protected Object fail_user_cancel(ProtocolCallback callback) {
    doInvoke(callback, ActionResult.failure(-995));
    return null;
  }

  protected Object fail_not_login(ProtocolCallback callback) {
    doInvoke(callback, ActionResult.failure(-996));
    return null;
  }

  @Override
  public int[] useCode() {
    return null;
  }

  @Override
  public void doExecute(Activity activity, ProtocolCallback callback, P args) {

  }

  public void onActivityResult(Activity activity, ProtocolCallback callback, int requestCode,
      int resultCode, Intent data) {
    //do nothing
  }
}
