/*
 * String constants only: one launch-extra key for notification opens and three share msgType
 * values for pop-ups.
 */
package message;

/**
 * 弹窗消息的类型（msgType）与“由通知栏打开”的启动参数键。
 */
public final class MessageTypes {
    public static final String FROM_NOTIFICATION = "from_notification";
    public static final String DEVICE_SHARE = "deviceShare";
    public static final String DEVICE_SHARE_INVITE = "deviceShareInvite";
    public static final String TEMPORARY_SHARE = "temporaryShare";

    private MessageTypes() {
    }
}
