package com.mm.android.unifiedapimodule.entity.device;

import java.io.Serializable;

/**
 * 警笛鸣响时长配置。
 */
public class SirenDurationInfo implements Serializable {
}
