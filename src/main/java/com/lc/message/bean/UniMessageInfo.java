/*
 * Base bean shared by the message kinds, holding an id, a millisecond time, text fields, a read
 * state and list display fields. The type lives in the public mMsgType field, left null here and
 * set by each subclass constructor. Two derived views serve the lists: getTimestamp gives seconds,
 * and getIsRead or setIsRead translate the ReadType enum to and from 1 and 0.
 */
package com.lc.message.bean;

import java.io.Serializable;

/**
 * 消息基类：告警、系统、个人推送等消息共有的字段。
 * mMsgType 的序号（ordinal）被当作整型类型值保存和比较，新类型只能加在末尾。
 */
public class UniMessageInfo implements Serializable {

    public enum MsgType {
        GeneralAlarmMessage,
        SystemMessage,
        UserPushMessage,
        ActivityMessage,
        VideoMessage,
        SecurityMessage,
        BleAlarmMessage,
        CloudAlbum,
        IotMessage
    }

    /**
     * Only two states; setIsRead maps any number other than 1 to Unread.
     */
    public enum ReadType {
        Unread,
        Readed
    }

    public MsgType mMsgType;
    private long id;
    private long time;
    private String timeStr;
    private String title;
    private String skipUrl;
    /**
     * A new message counts as unread until told otherwise.
     */
    private ReadType readType = ReadType.Unread;
    /** The day or time shown above the message in a list, and whether this message starts its day there. */
    private String showTime;
    private boolean needShowTime;

    public MsgType getMsgType() {
        return mMsgType;
    }

    public void setMsgType(MsgType msgType) {
        this.mMsgType = msgType;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /** The message's time in seconds (time is in milliseconds), as the message lists read it. */
    public long getTimestamp() {
        // Integer division cuts off the fraction: a time of 12345 ms gives 12 s, and 999 ms gives
        // 0.
        return time / 1000;
    }

    /** Read state as the message lists keep it: 1 read, 0 unread. */
    public int getIsRead() {
        // A null readType, allowed by setReadType, also reads as 0.
        return readType == ReadType.Readed ? 1 : 0;
    }

    public void setIsRead(int isRead) {
        // Only exactly 1 marks a message read: 1 gives Readed, while 0, 2 or -1 give Unread.
        this.readType = isRead == 1 ? ReadType.Readed : ReadType.Unread;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public boolean isNeedShowTime() {
        return needShowTime;
    }

    public void setNeedShowTime(boolean needShowTime) {
        this.needShowTime = needShowTime;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSkipUrl() {
        return skipUrl;
    }

    public void setSkipUrl(String skipUrl) {
        this.skipUrl = skipUrl;
    }

    public ReadType getReadType() {
        return readType;
    }

    public void setReadType(ReadType readType) {
        this.readType = readType;
    }
}
