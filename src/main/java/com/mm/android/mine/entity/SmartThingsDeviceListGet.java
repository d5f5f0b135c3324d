/*
 * The reply holds deviceList, which is null until set; its element type SmartThingsDevice declares
 * no fields of its own.
 */
package com.mm.android.mine.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 查询已接入 SmartThings 的设备列表的请求体（无参数）与应答。
 */
public class SmartThingsDeviceListGet implements Serializable {

    public static class ResponseData implements Serializable {
        public List<SmartThingsDevice> deviceList;

        public static class SmartThingsDevice implements Serializable {
        }
    }
}
