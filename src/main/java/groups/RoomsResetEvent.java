/*
 * An event holding only the code it passes on to the base event.
 */
package groups;

import event.BaseEvent;

/**
 * 当前家庭的房间列表整体重置，首页按它重建分组栏。
 */
public class RoomsResetEvent extends BaseEvent {
    public RoomsResetEvent(String code) {
        super(code);
    }
}
