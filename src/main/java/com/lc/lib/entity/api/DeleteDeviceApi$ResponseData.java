/*
 * Placeholder response body; its one int field carries no data.
 */
package com.lc.lib.entity.api;

import com.lc.btl.lf.bean.DataInfo;

public class DeleteDeviceApi$ResponseData extends DataInfo {
    public int _nouse;
}
