/*
 * Callback that reports one integer result code through onResult.
 */
package app.callback3;

/**
 * 处理回调结果
 */
public interface ResultCallback {
    void onResult(int code);
}
