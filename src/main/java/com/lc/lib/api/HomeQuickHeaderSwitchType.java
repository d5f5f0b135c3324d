/*
 * Two constants with no fields. The ordinals follow the declaration order.
 */
package com.lc.lib.api;

/**
 * 首页快捷栏上的开关类型：全部灯光、多画面预览。
 */
public enum HomeQuickHeaderSwitchType {
    ALL_LIGHTING, MULTI_VIEW_PREVIEW
}
