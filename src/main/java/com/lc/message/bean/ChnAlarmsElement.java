/*
 * Holds one channel alarm message as a DataInfo with public mutable fields, overlapping the fields
 * of IOTGetAlarmMessageResponse.IOTMessageInfo but with Detect and Skip objects, an int refId, and
 * extra fields such as familyId, productId and unread. The list and Skip fields start as empty
 * instances, so readers find them non-null unless a caller assigns null.
 */
package com.lc.message.bean;

import com.lc.btl.lf.bean.DataInfo;

import java.util.ArrayList;
import java.util.List;

public class ChnAlarmsElement extends DataInfo {

    public String type;
    public int typeInt;
    public String message;
    public String lrecordStopTime;
    public String name;    //告警区域名称
    public String token;//标识告警的唯一性质
    public String title;
    public String msgFlag;
    public String time;
    public long parentAlarmId;
    public String parentAlarmSummary;
    public String parentSummaryHighlightWords;
    public String remark;
    public long alarmId;
    public String alarmIdStr;
    public String familyId;
    public String productId;
    public String channelId;
    public String defaultImg;
    public String encryptSecret;
    public String subType;
    public int unread;
    public String objectType;
    public String thumbUrl;

    public List<String> picUrl = new ArrayList<>();
    public String highlightWords;
    public List<Detect> detect = new ArrayList<>();

    /**
     * An int here, while the response's refId is a String, so copying from one to the other needs
     * a conversion.
     */
    public int refId;
    public String lensName;
    public String msgIcon;
    /**
     * 跳转协议
     */
    public Skip skip = new Skip();
    public String multiView;
    public String dname;
    public String sceneEventLev;
    public List<String> smartDetectList = new ArrayList<>();
    public String skipUrl;

    public String aiTag;
    public String labelType;    //告警事件类型 绊线穿越等 百分码代替
    public boolean hasCalreRio = false;    //是否有云端录像
    public boolean hasLinkage = false;  //标记联动信息 有联动为true
    public boolean nicknameReplaceResult = false;
    public  String  featureIdList;
    public  String  supportFeaturePicIndexs;
    public  boolean  supportFeatureFilter;
    /**
     * These two start at 0 and false, so an element that never had them set reads as lowest risk
     * and not filtered.
     */
    public int securityRiskLevel = 0;
    public boolean messagePushFilterStatus = false;

}
