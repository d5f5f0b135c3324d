/*
 * Opens the data popup's recharge address by handing it to PageHelper.openWebPage.
 */
package live

import android.app.Activity
import core.PageHelper

/**
 * 流量充值页：数据流量弹窗的"续费/充值"按钮用浏览器打开设备返回的充值地址。
 */
object RechargeRouter {

    @JvmStatic
    fun open(url: String?, activity: Activity?) {
        // Nulls are passed on unchecked, and the third argument stays null.
        PageHelper.openWebPage(activity, url, null)
    }
}

/** 实况页流量弹窗的按钮：打开弹窗带来的充值地址。 */
fun handleCommentPopup(url: String?, activity: Activity?) {
    RechargeRouter.open(url, activity)
}
