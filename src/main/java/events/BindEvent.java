/*
 * Carries one step action of the device-add flow as its base event code, and receivers compare
 * that code with the constants declared here.
 */
package events;

import event.BaseEvent;

/**
 * 添加设备流程中各步骤之间传递的事件，code 为下列动作之一。
 */
public class BindEvent extends BaseEvent {
    public static final String STEP_FORWARD = "bind_step_forward";
    public static final String STEP_BACK = "bind_step_back";
    public static final String BACK_PRESSED = "bind_back_pressed";
    public static final String LOCAL_TIP_CONFIRMED = "bind_local_tip_confirmed";
    public static final String FINISH_DEVICE_ADD = "bind_finish_device_add";
    public static final String EXIT_DEVICE_ADD = "bind_exit_device_add";
    public static final String UNBIND = "bind_unbind";

    /**
     * Any string is accepted; nothing checks that it is one of these constants.
     */
    public BindEvent(String code) {
        super(code);
    }
}
