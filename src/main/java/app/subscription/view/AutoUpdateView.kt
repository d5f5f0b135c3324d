/*
 * View side of the setting: it shows a push switch state, the loaded auto-update info, or a load
 * error.
 */
package app.subscription.view

import com.mm.android.mine.api.response.GetAutoUpdateResponse
import mvp.BaseCallback

/**
 * 设置页：广告推送开关与设备自动升级信息的展示
 */
interface AutoUpdateView : BaseCallback {
    fun showAdvertPushState(enabled: Boolean)

    fun showAutoUpdateInfo(response: GetAutoUpdateResponse)

    fun showAutoUpdateError()
}
