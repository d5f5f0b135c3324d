/*
 * A read-only pair that IOTIdentifyManager finds either by identifier or by ref.
 */
package com.lc.lib.iot;

/**
 * 物模型中的一项（属性/服务/事件）：标识符与其数字编号（ref）。
 */
public interface IIotIdentity {

    String getIdentifier();

    Object getRef();
}
