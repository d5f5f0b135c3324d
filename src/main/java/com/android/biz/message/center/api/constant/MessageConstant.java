package com.android.biz.message.center.api.constant;

/**
 * Keys of the message centre's extras, and where a message comes from.
 */
public final class MessageConstant {
    /** Extra: the message list was opened on its own rather than from the main screen. */
    public static final String b = "standalone";
    /** Extra: the kind of message (a UniMessageInfo.MsgType name) that the common list shows. */
    public static final String MESSAGE_TYPE = "MESSAGE_TYPE";
    /** The same extra, as the list's presenter reads it from the page's arguments. */
    public static final String KEY_MESSAGE_TYPE = MESSAGE_TYPE;
    public static final String MESSAGE_TAG = "MESSAGE_TAG";
    /** The same extra, as the navigator sets it when it opens the list of a catalog. */
    public static final String MESSAGE_CATALOG = MESSAGE_TYPE;

    private MessageConstant() {
    }

    public enum MsgSourceType {
        SYSTEM,
        USER
    }
}
