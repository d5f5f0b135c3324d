/*
 * Serializable pair of a message type name and its unread count, which starts at 0.
 */
package com.lc.message.bean;

import java.io.Serializable;

/**
 * 某类消息的未读数，msgType 为 UniMessageInfo.MsgType 的名称。
 */
public class UnReadMessage implements Serializable {
    public String msgType;
    public int unread;
}
