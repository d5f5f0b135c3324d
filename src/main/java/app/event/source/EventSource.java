/*
 * Declares how a SourceListener is registered and how an event is notified by its string name.
 */
package app.event.source;

import listeners.SourceListener;

public interface EventSource {
    // 监听事件类型
    void setOnListener(SourceListener listener);
    void notifyEvent(String event);
}
