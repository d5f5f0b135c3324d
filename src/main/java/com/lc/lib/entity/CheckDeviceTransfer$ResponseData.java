/*
 * Response fields for a transfer check; supportFamilyDeviceTransfer stays false unless set.
 */
package com.lc.lib.entity;

import com.lc.btl.lf.bean.DataInfo;

public class CheckDeviceTransfer$ResponseData extends DataInfo {
    public boolean supportFamilyDeviceTransfer;
    public String deviceType;
    public String errorDesc;
}
