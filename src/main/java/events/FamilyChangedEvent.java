/*
 * Holds only a code in the base event and carries no family data.
 */
package events;

import event.BaseEvent;

/**
 * 当前家庭已切换或更新，首页按新的当前家庭重建分组。
 */
public class FamilyChangedEvent extends BaseEvent {
    public FamilyChangedEvent(String code) {
        super(code);
    }
}
