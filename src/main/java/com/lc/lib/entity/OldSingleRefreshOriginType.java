/*
 * A single-constant enum naming the one refresh origin it reports, AbnormalEmpty.
 */
package com.lc.lib.entity;

/**
 * 单设备刷新的触发来源（老版首页），上报用。
 */
public enum OldSingleRefreshOriginType {
    AbnormalEmpty
}
