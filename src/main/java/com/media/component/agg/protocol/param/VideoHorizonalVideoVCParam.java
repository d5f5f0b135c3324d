/*
 * A parameter carrier with getters but no setters or constructor, so its values are set from
 * outside the class's own code. The five id strings start empty, the other object fields start
 * null, and playType starts at 0, which is neither of the two named play types.
 */
package com.media.component.agg.protocol.param;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 打开横屏回放的参数：通道（含 NVR）、播放类型（1 自动回放，2 消息回放，其他关闭通道）、
 * 选中日期、筛选与查询类型、播放方式，以及来源消息
 */
public class VideoHorizonalVideoVCParam implements Serializable {
    private String productId = "";
    private String deviceId = "";
    private String channelId = "";
    private String nvrProductId = "";
    private String nvrDeviceId = "";
    private int playType;
    private String selectDate;
    private String filterType;
    private String queryType;
    private String playMode;
    private ArrayList<String> filterLabelType;
    /**
     * Null unless set, so callers should check it before calling its getters.
     */
    private Message message;

    public String getProductId() {
        return productId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getNvrProductId() {
        return nvrProductId;
    }

    public String getNvrDeviceId() {
        return nvrDeviceId;
    }

    public int getPlayType() {
        return playType;
    }

    public String getSelectDate() {
        return selectDate;
    }

    public String getFilterType() {
        return filterType;
    }

    public String getQueryType() {
        return queryType;
    }

    public String getPlayMode() {
        return playMode;
    }

    public ArrayList<String> getFilterLabelType() {
        return filterLabelType;
    }

    public Message getMessage() {
        return message;
    }

    /**
     * 来源消息：time 为消息时间（秒或毫秒），messageId 为消息 id
     */
    public static class Message implements Serializable {
        private long time;
        /**
         * A boxed Long, so an absent id reads as null, unlike time, which defaults to 0.
         */
        private Long messageId;

        public long getTime() {
            return time;
        }

        public Long getMessageId() {
            return messageId;
        }
    }
}
