package com.mm.android.unifiedapimodule.entity.device;

import java.io.Serializable;

/**
 * 配件布防计划。
 */
public class ApGuardPlanInfo implements Serializable {
}
