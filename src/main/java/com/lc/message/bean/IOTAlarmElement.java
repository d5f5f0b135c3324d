package com.lc.message.bean;

import com.lc.btl.lf.bean.DataInfo;

/**
 * Reply of the cloud message API bound in MessageApis; the app reads no field of it yet.
 */
public class IOTAlarmElement extends DataInfo {
}
