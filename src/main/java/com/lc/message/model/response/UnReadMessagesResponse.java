package com.lc.message.model.response;

import com.lc.btl.lf.bean.DataInfo;

/**
 * Reply of the cloud message API bound in MessageApis; the app reads no field of it yet.
 */
public class UnReadMessagesResponse extends DataInfo {
}
