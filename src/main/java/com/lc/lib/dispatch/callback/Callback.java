package com.lc.lib.dispatch.callback;

/**
 * The result of an asynchronous call: the value on success, or an error code and message.
 */
public interface Callback<T> {
    void onSuccess(T t);

    void onFail(String code, String msg);
}
