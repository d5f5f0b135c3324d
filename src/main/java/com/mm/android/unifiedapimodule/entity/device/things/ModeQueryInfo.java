package com.mm.android.unifiedapimodule.entity.device.things;

import java.io.Serializable;

/**
 * 设备模式查询的一项结果。
 */
public class ModeQueryInfo implements Serializable {
}
