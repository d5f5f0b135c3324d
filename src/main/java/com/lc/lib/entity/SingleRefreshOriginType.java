/*
 * Names what started a single-device refresh, for reporting; AbnormalEmpty is its one constant.
 */
package com.lc.lib.entity;

/**
 * 单设备刷新的触发来源，上报用。
 */
public enum SingleRefreshOriginType {
    AbnormalEmpty
}
