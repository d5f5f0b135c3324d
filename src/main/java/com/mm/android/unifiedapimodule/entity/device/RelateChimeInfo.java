package com.mm.android.unifiedapimodule.entity.device;

import java.io.Serializable;

/**
 * 设备关联的铃铛（Chime）信息。
 */
public class RelateChimeInfo implements Serializable {
}
