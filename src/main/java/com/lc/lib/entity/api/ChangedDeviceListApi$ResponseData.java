package com.lc.lib.entity.api;

import com.lc.btl.lf.bean.DataInfo;

/**
 * device.list.ChangedDeviceList 的应答。
 */
public class ChangedDeviceListApi$ResponseData extends DataInfo {
}
