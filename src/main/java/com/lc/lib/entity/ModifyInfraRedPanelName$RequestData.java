package com.lc.lib.entity;

import com.lc.btl.lf.bean.DataInfo;

/**
 * Holds deviceId, name and productId as public strings, each null until set.
 */
public class ModifyInfraRedPanelName$RequestData extends DataInfo {
    public String deviceId;
    public String name;
    public String productId;
}
