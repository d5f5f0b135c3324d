/*
 * View contract of the device search page, which is handed the AI recommendation list to show.
 */
package devicesearch

import com.mm.android.devicehomemodule.api.QuerySearchAiRecommendApi.ShowCaseData
import mvp.BaseCallback

/**
 * 设备搜索页：显示 AI 搜索推荐。
 */
interface DeviceSearchView : BaseCallback {
    fun showAiRecommend(list: MutableList<ShowCaseData>)
}
