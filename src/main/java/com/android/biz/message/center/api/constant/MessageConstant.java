package com.android.biz.message.center.api.constant;

/**
 * Keys of the message centre's extras, and where a message comes from.
 */
public final class MessageConstant {
    /** Extra: the message list was opened on its own rather than from the main screen. */
    public static final String b = "standalone";
    public static final String MESSAGE_TYPE = "MESSAGE_TYPE";
    public static final String KEY_MESSAGE_TYPE = "KEY_MESSAGE_TYPE";
    public static final String MESSAGE_TAG = "MESSAGE_TAG";
    public static final String MESSAGE_CATALOG = "MESSAGE_CATALOG";

    private MessageConstant() {
    }

    public enum MsgSourceType {
        SYSTEM,
        USER
    }
}
