package com.android.lc.activities.pop.entity

import com.lc.btl.lf.bean.DataInfo

/**
 * 一条活动弹窗配置（云端下发）
 * 何时弹：用户在 page 页面做出 behavior 行为后，按 executeType 执行：
 * STAY_TIME 在页面停留 executeValue 秒后弹出，OPERATE_TIME 行为发生即弹出，
 * COUNT 行为累计达到 executeValue 次时弹出。
 * 弹什么：templateName 指定模板，displayContent 为模板的 JSON 内容。
 */
class ActivityPopInfo : DataInfo() {
    var id: String? = null
    var templateName: String? = null
    var displayContent: String? = null
    var behavior: String? = null
    var page: String? = null
    var executeType: String? = null
    var executeValue: Int = 0
}
