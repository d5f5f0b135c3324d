/*
 * Response holder whose only field is an int defaulting to 0.
 */
package com.lc.lib.entity;

import com.lc.btl.lf.bean.DataInfo;

public class DeviceNameModify$ResponseData extends DataInfo {
    // Placeholder field
    public int _nouse;
}
