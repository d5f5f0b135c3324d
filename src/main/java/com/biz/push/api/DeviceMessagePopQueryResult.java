package com.biz.push.api;

import com.lc.btl.lf.bean.DataInfo;

/**
 * 设备弹窗消息查询（cloud.message.DeviceMessagePopQuery）的应答。
 */
public class DeviceMessagePopQueryResult extends DataInfo {
}
