/*
 * Holds only a name for an IoT entry in a group.
 */
package com.mm.android.unifiedapimodule.entity.device;

import java.io.Serializable;

/**
 * 分组中的一台 IoT 设备。
 */
public class DHIotLite implements Serializable {

    private String name;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
