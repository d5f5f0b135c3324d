/*
 * Holds one personal push message as strings and flags set by the caller, and the constructor tags
 * it as a user push message. Only getTemplateParamS does any work: it parses the stored
 * templateParam JSON on every call. Each call therefore returns a fresh object, or null whenever
 * the text is empty or cannot be parsed.
 */
package com.lc.message.bean;

import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * 个人推送消息（设备分享、授权撤回等）。templateParam 为服务端下发的模板参数 JSON，
 * getTemplateParamS 将其解析为 TemplateParam；shareId 为分享标识。
 */
public class UniUserPushMessageInfo extends UniMessageInfo {

    /**
     * Target type of getTemplateParamS; only the msgSharedId key of the JSON is read into it, and
     * Gson ignores any other keys.
     */
    public static class TemplateParam {
        public String msgSharedId;
    }

    private String deviceId;
    private String productId;
    private String channelId;
    private String content;
    private String type;
    private String url;
    private String templateParam;
    private String shareId;
    private boolean deviceBluetooth;
    private DeviceShareCodeInfo deviceShareInfo;

    public UniUserPushMessageInfo() {
        mMsgType = MsgType.UserPushMessage;
    }

    /**
     * Returns null for null or empty text, so callers must check the result before reading
     * msgSharedId.
     */
    public TemplateParam getTemplateParamS() {
        if (TextUtils.isEmpty(templateParam)) {
            return null;
        }
        // Gson throws RuntimeException subclasses on malformed JSON; catching them turns bad
        // server text into the same null as empty text.
        try {
            return new Gson().fromJson(templateParam, TemplateParam.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public String getShareId() {
        return shareId;
    }

    /**
     * Writes the shareId field that getShareId reads back, even though the method name is spelled
     * differently.
     */
    public void setSharedId(String shareId) {
        this.shareId = shareId;
    }

    public boolean isDeviceBluetooth() {
        return deviceBluetooth;
    }

    public void setDeviceBluetooth(boolean deviceBluetooth) {
        this.deviceBluetooth = deviceBluetooth;
    }

    public DeviceShareCodeInfo getDeviceShareInfo() {
        return deviceShareInfo;
    }

    public void setDeviceShareInfo(DeviceShareCodeInfo deviceShareInfo) {
        this.deviceShareInfo = deviceShareInfo;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTemplateParam() {
        return templateParam;
    }

    public void setTemplateParam(String templateParam) {
        this.templateParam = templateParam;
    }
}
