package listeners;

/**
 * EventSource 的监听者：收到 notifyEvent 送来的事件名。
 */
public interface SourceListener {
    void onEvent(String event);
}
