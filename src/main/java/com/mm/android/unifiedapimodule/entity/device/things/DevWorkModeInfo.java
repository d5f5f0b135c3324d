/*
 * Holds a work mode as a single string; the nested Detail class carries no fields.
 */
package com.mm.android.unifiedapimodule.entity.device.things;

import java.io.Serializable;

/**
 * 设备工作模式（低功耗设备）。
 */
public class DevWorkModeInfo implements Serializable {

    private String mode;

    public String getMode() { return mode; }
    public void setMode(String mode) { this.mode = mode; }

    /** 工作模式的详细参数 */
    public static class Detail implements Serializable {
    }
}
