/*
 * Callers send a constant's name(), such as "DHDevice", as the type string.
 */
package com.mm.android.usermodule.entity;

import java.io.Serializable;

/**
 * 注销流程中待处理设备的类别：普通设备或 IoT 设备。
 */
public class DHBase implements Serializable {

    public enum DHType {
        DHDevice, DHIot
    }
}
