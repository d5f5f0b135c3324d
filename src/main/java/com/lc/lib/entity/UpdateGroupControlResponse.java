package com.lc.lib.entity;

import com.lc.btl.lf.bean.DataInfo;

/**
 * iot.smart.updateGroupControl 的应答；成功与否由应答本身给出。
 */
public class UpdateGroupControlResponse extends DataInfo {
}
