/*
 * Passes its code straight to the base event and adds no state.
 */
package events;

import event.BaseEvent;

/**
 * 首页列表请求进入编辑模式（从“更多”菜单发出）。
 */
public class EnterEditModeEvent extends BaseEvent {
    public EnterEditModeEvent(String code) {
        super(code);
    }
}
