/*
 * Holds only its code in the base event; no room details travel with it.
 */
package events;

import event.BaseEvent;

/**
 * 家庭的房间（分组）有增删改，首页回到“全部”分组。
 */
public class RoomChangedEvent extends BaseEvent {
    public RoomChangedEvent(String code) {
        super(code);
    }
}
