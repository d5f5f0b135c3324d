/*
 * Serializable pop-up data whose fields start at 0 or at empty strings rather than null.
 */
package com.mm.android.vas.entity

import java.io.Serializable

/**
 * 增值服务气泡弹窗信息：图片、文案、跳转地址、展示时长（秒）与按钮文案
 */
class GetVasPopInfoResponse : Serializable {
    var liveTimes = 0
    var url = ""
    var img = ""
    var buttonDesc = ""
    var desc = ""
    var carryContent = ""
}
