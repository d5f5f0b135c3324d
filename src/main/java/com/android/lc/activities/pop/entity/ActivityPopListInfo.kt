/*
 * Both lists default to null, so a list that is absent reads as null rather than empty.
 */
package com.android.lc.activities.pop.entity

import com.lc.btl.lf.bean.DataInfo

/**
 * 页面活动弹窗查询结果：中插弹窗列表与浮层气泡列表（首页只有弹窗列表）
 */
class ActivityPopListInfo : DataInfo() {
    var popActivityList: List<ActivityPopInfo>? = null
    var bubbleActivityList: List<ActivityPopInfo>? = null
}
