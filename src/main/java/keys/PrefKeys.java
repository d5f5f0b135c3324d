package keys;

/**
 * 首页使用的本地存储键与事件名。
 */
public final class PrefKeys {

    private PrefKeys() {
    }

    /** 邮件订阅提醒被关闭的时间，键后接 "_" + 邮箱 */
    public static final String EMAIL_SUBSCRIBE = "email_subscribe";
    /** 当前家庭信息，键前接用户 ID */
    public static final String FAMILY_INFO = "family_info";
    /** 首页消息展示方式变化 */
    public static final String HOME_MSG_CHANGED = "home_msg_changed";
    /** 消息变化 */
    public static final String MESSAGE_CHANGED = "message_changed";
    /** 通道信息变化 */
    public static final String CHANNEL_UPDATE = "channel_update";
    /** 镜头开关状态变化 */
    public static final String CHANGE_CAMERA_STATE_ACTION = "change_camera_state_action";
}
