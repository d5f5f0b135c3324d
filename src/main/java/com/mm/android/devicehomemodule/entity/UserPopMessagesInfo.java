/*
 * Pairs the pop flag with the messages: pop defaults to false and messages to null, so a reader
 * sees null until setMessages is called.
 */
package com.mm.android.devicehomemodule.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 用户待弹出的消息：是否弹窗与消息列表。
 */
public class UserPopMessagesInfo implements Serializable {

    private boolean pop;
    private List<PopMessage> messages;

    public boolean isPop() { return pop; }
    public void setPop(boolean pop) { this.pop = pop; }
    public List<PopMessage> getMessages() { return messages; }
    public void setMessages(List<PopMessage> messages) { this.messages = messages; }
}
