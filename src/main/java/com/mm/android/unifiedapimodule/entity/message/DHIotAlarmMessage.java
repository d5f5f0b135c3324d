package com.mm.android.unifiedapimodule.entity.message;

import java.io.Serializable;

/**
 * IoT 设备报警消息。
 */
public class DHIotAlarmMessage implements Serializable {


}
