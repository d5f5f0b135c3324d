/*
 * Holds a pan-tilt preset point's name, null until set.
 */
package com.mm.android.unifiedapimodule.entity.device;

import java.io.Serializable;

/**
 * 云台收藏点信息。
 */
public class CollectionPointInfo implements Serializable {

    private String name;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
