/*
 * Adds only a nested enum of placement types to AdvInfo, with no fields of its own.
 */
package com.mm.android.adv.entity;

import com.lc.lib.entity.AdvInfo;

/**
 * 一条广告：编号、图片地址、点击跳转地址和埋点数据（同首页广告位的一项）；类型为其所在的广告位。
 */
public class AdvertiseInfo extends AdvInfo {

    /** 广告位。 */
    public enum AdvertiseType {
        Advertisement, EmptyListAD, Bounced, Fresh, TopMine, Recommend
    }
}
