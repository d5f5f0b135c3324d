/*
 * One-method callback for a push's raw text as it comes in.
 */
package push.listener;

/**
 * 推送到达：message 为推送报文。
 */
public interface OnMessageArriveListener {
    void onMessageArrive(String message);
}
