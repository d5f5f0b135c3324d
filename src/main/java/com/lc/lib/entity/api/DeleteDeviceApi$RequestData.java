/*
 * Holds the plain request fields for a device deletion: identifiers and flags, all as strings,
 * with no behaviour of its own.
 */
package com.lc.lib.entity.api;

import com.lc.btl.lf.bean.DataInfo;

public class DeleteDeviceApi$RequestData extends DataInfo {
    public String deviceId;
    public String channelId;
    public String apId;
    public String productId;
    public String groupControlFlg;
    public String serverDeviceType;
    public String deleteCloudRecords;
    public String deleteCloudAlarms;
}
