package com.mm.android.unifiedapimodule.entity.device;

import java.io.Serializable;

/**
 * 档位信息。
 */
public class GearInfo implements Serializable {
}
