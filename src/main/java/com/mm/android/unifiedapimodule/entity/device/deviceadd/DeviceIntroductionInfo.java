/*
 * Holds guide texts and image addresses in two maps keyed by name. Both start empty, the getters
 * return the live maps so edits change this object, and the setters may store null.
 */
package com.mm.android.unifiedapimodule.entity.device.deviceadd;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 设备引导介绍：按键名取引导文字与图片地址。
 */
public class DeviceIntroductionInfo implements Serializable {

    private HashMap<String, String> strInfos = new HashMap<>();
    private HashMap<String, String> imageInfos = new HashMap<>();

    public HashMap<String, String> getStrInfos() { return strInfos; }
    public void setStrInfos(HashMap<String, String> strInfos) { this.strInfos = strInfos; }
    public HashMap<String, String> getImageInfos() { return imageInfos; }
    public void setImageInfos(HashMap<String, String> imageInfos) { this.imageInfos = imageInfos; }
}
