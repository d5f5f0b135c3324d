/*
 * Home-page summary view callbacks: pull-down, header, list visibility and default-group state,
 * the rendering of device items with sort state, end tip and ads, and a summary map keyed by
 * string.
 */
package app.home3

import mvp.BaseCallback
import com.lc.lib.entity.AdvInfo
import com.lc.lib.entity.ListSortState
import com.lc.lib.template.ext.ItemEntity
import com.lc.message.bean.HomeSummaryElement

/**
 * 首页 - 视图层
 *
 */
interface HomeSummaryView : BaseCallback {
    // UI 更新相关方法
    // 基础UI方法
    fun setPullDown(isPullDownTo: Boolean)

    /**
     * The end-tip and error methods have empty default bodies, so implementers may leave them out.
     */
    fun showEndTip() {}
    fun hideEndTip() {}

    fun showError(errorCode: Int) {}
    fun setHeadVisible(isShowHead: Boolean)

    fun showAccountState(isDefaultGroup: Boolean, isAccountHasDevice: Boolean)

    fun showDeviceData(deviceData: List<ItemEntity>, isDefaultGroup: Boolean, sortState: ListSortState, isEndTipVisible: Boolean, freshList: List<AdvInfo>, isAccountHasDevice: Boolean)

    fun setDefaultGroup(isDefaultGroup: Boolean)

    fun setListVisible(visible: Boolean)

    fun showSummary(map: Map<String, HomeSummaryElement>)
}
