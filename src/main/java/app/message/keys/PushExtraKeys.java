/*
 * Names the keys of a push message's extra fields twice: once as public static fields that any
 * code can reassign, and once as static final constants with the same text. contentKey and
 * extraPrefix have no final counterpart.
 */
package app.message.keys;

/**
 * 推送额外参数key
 */
public class PushExtraKeys {

    /**
     * 推送消息主键ID
     */
    public static String msgIdKey = "msgId";
    /**
     * 推送消息类型
     */
    public static String msgTypeKey = "msgType";
    /**
     * 提示内容
     */
    public static String alertKey = "alert";
    /**
     * 推送消息时间
     */
    public static String timeKey = "time";
    /**
     * 跳转页面的url
     */
    public static String skipKey = "skip";
    /**
     * 消息来源
     */
    public static String msgSourceKey = "msgSource";
    /**
     * 产品ID
     */
    public static String pidKey = "pid";
    /**
     * 设备ID
     */
    public static String didKey = "did";
    /**
     * 标题
     */
    public static String titleKey = "title";
    /**
     * 内容
     */
    public static String contentKey = "content";
    /**
     * 家庭ID
     */
    public static String familyIdKey = "familyId";

    /**
     * 额外参数key前缀
     */
    public static String extraPrefix = "e_";

    /**
     * 是否强弹
     * */
    public static String forcePopKey = "forcePop";

    /**
     * 设备名称
     * */
    public static String nameKey = "name";

    /**
     * The same keys as the push payload parser reads them.
     */
    public static final String MSG_ID_KEY = "msgId";
    /**
     * Unlike the fields above, these are compile-time constants, so their text is copied into
     * callers at compile time. A later change here reaches a caller only when that caller is
     * recompiled.
     */
    public static final String MSG_TYPE_KEY = "msgType";
    public static final String ALERT_KEY = "alert";
    public static final String TIME_KEY = "time";
    public static final String SKIP_KEY = "skip";
    public static final String MSG_SOURCE_KEY = "msgSource";
    public static final String PID_KEY = "pid";
    public static final String DID_KEY = "did";
    public static final String TITLE_KEY = "title";
    public static final String FAMILY_ID_KEY = "familyId";
    public static final String FORCE_POP_KEY = "forcePop";
    public static final String NAME_KEY = "name";
}
