/*
 * Holds the request fields for a device transfer check, all as public strings that stay null until
 * set.
 */
package com.lc.lib.entity;

import com.lc.btl.lf.bean.DataInfo;

public class CheckDeviceTransfer$RequestData extends DataInfo {
    public String deviceId;
    public String productId;
    public String parentId;
    public String serverDeviceType;
    public String rules;
    public String refs;
    public String role;
}
