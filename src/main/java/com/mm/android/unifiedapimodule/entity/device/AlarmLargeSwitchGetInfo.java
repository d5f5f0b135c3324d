package com.mm.android.unifiedapimodule.entity.device;

import java.io.Serializable;

/**
 * 报警总开关状态。
 */
public class AlarmLargeSwitchGetInfo implements Serializable {
}
