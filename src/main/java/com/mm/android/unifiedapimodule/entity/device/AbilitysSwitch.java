/*
 * Two constants; name() returns each linkage ability name as spelled.
 */
package com.mm.android.unifiedapimodule.entity.device;

/**
 * 设备能力集（refs）里的联动能力名：联动警笛、联动白光灯。
 */
public enum AbilitysSwitch {
    linkageSiren,
    linkageWhiteLight
}
