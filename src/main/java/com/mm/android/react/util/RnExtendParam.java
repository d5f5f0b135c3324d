package com.mm.android.react.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * The device a React Native page is opened for, read from the launch's extend parameter (JSON with
 * "productId" and "deviceId"). A page with a product id is an IoT device's page.
 */
public class RnExtendParam {
    private final String moduleKey;
    private String productId;
    private String deviceId;

    private RnExtendParam(String moduleKey) {
        this.moduleKey = moduleKey;
    }

    /**
     * An empty or unreadable extend parameter gives a param without device.
     */
    public static RnExtendParam parser(String moduleKey, String extendParam) {
        RnExtendParam param = new RnExtendParam(moduleKey);
        if (!TextUtils.isEmpty(extendParam)) {
            try {
                JSONObject json = JSON.parseObject(extendParam);
                if (json != null) {
                    param.productId = json.getString("productId");
                    param.deviceId = json.getString("deviceId");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return param;
    }

    public boolean isStartIot() {
        return !TextUtils.isEmpty(productId);
    }

    public String getProductId() {
        return productId;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
