/*
 * Holds only the code; receivers tell edit entry, edit exit and arm-mode changes apart by
 * comparing it.
 */
package events;

import event.BaseEvent;

/**
 * 首页列表编辑状态的变化："home_list_enter_edit_mode"、"home_list_exit_edit_mode"，
 * 以及 "home_family_arm_mode"（家庭布撤防模式变化）。
 */
public class HomeListEditEvent extends BaseEvent {
    public HomeListEditEvent(String code) {
        super(code);
    }
}
