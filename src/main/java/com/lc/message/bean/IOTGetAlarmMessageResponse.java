/*
 * Carries an alarm-message response: a name plus a list of IOTMessageInfo entries, each holding
 * one alarm's ids, texts, image URLs, detection results and skip data. Every type here is
 * Serializable, and only two entry fields have explicit defaults.
 */
package com.lc.message.bean;

import java.io.Serializable;
import java.util.List;

public class IOTGetAlarmMessageResponse implements Serializable {

    /**
     * No default list, unlike ChnAlarmsElement, so this stays null until assigned.
     */
    public List<IOTMessageInfo> alarms;
    public String name;
    /**
     * Unlike DetectInfo and SkipInfo this class is not static, so creating one needs an enclosing
     * response instance and serializing one also writes that enclosing response.
     */
    public class IOTMessageInfo implements Serializable {
        public String type;
        public int typeInt;
        public String message;
        public String lrecordStopTime;
        public String token;    //标识告警的唯一性质
        public String title;
        public String msgFlag;
        public String time;
        public long parentAlarmId;
        public String parentAlarmSummary;
        public String parentSummaryHighlightWords;
        public String remark;
        public long alarmId;
        public String alarmIdStr;
        public String channelId;
        public String defaultImg;
        public String encryptSecret;
        public String subType;
        public String objectType;
        public String thumbUrl;
        public List<String> picUrl;
        public String highlightWords;
        public List<DetectInfo> detect;

        /**
         * A String here, whereas ChnAlarmsElement keeps refId as an int.
         */
        public String refId;
        public String lensName;
        public String msgIcon;
        /**
         * 跳转协议
         */
        public SkipInfo skip;

        public List<String> smartDetectList;

        public String skipUrl;
        public String aiTag;
        public boolean hasMute;
        public String labelType;    //告警事件类型 绊线穿越等 百分码代替
        public boolean isVeriFace;

        public boolean hasLinkage;  //标记联动信息 有联动为true
        public boolean nicknameReplaceResult;
        public  String  featureIdList;
        public  String  supportFeaturePicIndexs;
        public  boolean  supportFeatureFilter;
        /**
         * The only two fields in this class with explicit initial values; every other field keeps
         * the language default until set.
         */
        public int securityRiskLevel = 0;
        public boolean messagePushFilterStatus = false;
    }

    /**
     * Pairs an int detection type with its result string.
     */
    public static class DetectInfo implements Serializable {
        public int type;
        public String result;
    }

    /**
     * A view string plus a list of action strings, both null until set.
     */
    public static class SkipInfo implements Serializable {
        public String view;
        public List<String> action;

    }
}
