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
    /** 没有选中的家庭时的当前家庭：家庭列表中的第一个（同 FIRST_FAMILY），键前接用户 ID */
    public static final String FAMILY_KEY = "first_family";
    /** 当前家庭被删除时清除的键（同 FAMILY_INFO），键前接用户 ID */
    public static final String FAMILY_ID_SUFFIX = FAMILY_INFO;
    /** 用户选中的家庭（同 FAMILY_INFO：首页切换家庭时写入），键前接用户 ID */
    public static final String SELECTED_FAMILY = FAMILY_INFO;
    /** 选中家庭的另一读法（同 SELECTED_FAMILY），优先于当前家庭 */
    public static final String ALT_FAMILY_KEY = SELECTED_FAMILY;
    /** 家庭列表中的第一个家庭（同 FAMILY_KEY），键前接用户 ID */
    public static final String FIRST_FAMILY = FAMILY_KEY;
    /** 注册时的邮件订阅，键后接 "_" + 邮箱 */
    public static final String REGISTER_SUBSCRIBE = "register_subscribe";
    /** 注册订阅的礼品标记，键后接 "_" + 邮箱 */
    public static final String REGISTER_SUBSCRIBE_GIFT = "register_subscribe_gift";
    /** 取消订阅的时间，键后接 "_" + 邮箱 */
    public static final String UNSUBSCRIBE_TIME = "unsubscribe_time";
    /** 跳过订阅的时间，键后接 "_" + 账号 */
    public static final String SKIP_SUBSCRIPTION = "skip_subscription";
    /** 已订阅，键后接 "_" + 账号 */
    public static final String SUBSCRIBED = "subscribed";
    /** 订阅礼品标记，键后接 "_" + 账号 */
    public static final String GIFT_FLAG = "gift_flag";
    /** 封面隐藏状态变化 */
    public static final String COVER_HIDE_ACTION = "cover_hide_action";
}
