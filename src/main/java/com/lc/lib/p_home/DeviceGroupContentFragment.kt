package com.lc.lib.p_home

import android.os.Bundle
import android.view.View
import android.view.ViewParent
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.home3.HomeSummaryView
import com.lc.base.BaseFragment
import com.lc.lib.R
import com.lc.lib.adpater.home.HomeListItemAdapter
import com.lc.lib.annotation.FamilyRoleFunc
import com.lc.lib.entity.AdvInfo
import com.lc.lib.entity.ListSortState
import com.lc.lib.helper.FamilyRolePermission
import com.lc.lib.template.ext.ItemEntity
import com.lc.message.bean.HomeSummaryElement
import com.mm.android.business.event.BusinessEvent
import event.BaseEvent
import events.HomeConfigChangedEvent
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState

/**
 * 首页一个分组（房间）的设备列表：分组的设备从缓存先画出，再从云端拉取后按模板重画；
 * 没有设备时显示提示。下拉刷新与上拉加载由首页的刷新控件触发（reload、loadMore）。
 */
class DeviceGroupContentFragment : BaseFragment<MediaChannel>(), HomeSummaryView {

    private var listAdapter: HomeListItemAdapter? = null
    private var deviceListView: RecyclerView? = null
    private var deviceTipContainer: View? = null
    private var deviceTipText: TextView? = null

    private var groupId = -1L
    private var groupName = ""
    private var oldGroupId = 0L
    private var autoGroup = ""

    override fun getRootLayoutId(): Int = R.layout.fragment_device_group_content

    override fun initParams(arguments: Bundle?) {
        super.initParams(arguments)
        groupId = arguments?.getLong(KEY_GROUP_ID, -1L) ?: -1L
        groupName = arguments?.getString(KEY_GROUP_NAME) ?: ""
        oldGroupId = arguments?.getLong(KEY_OLD_GROUP_ID, 0L) ?: 0L
        autoGroup = arguments?.getString(KEY_AUTO_GROUP) ?: ""
    }

    override fun bindView(rootView: View?) {
        super.bindView(rootView)
        deviceListView = rootView?.findViewById(R.id.device_list)
        deviceTipContainer = rootView?.findViewById(R.id.device_tip_container)
        deviceTipText = rootView?.findViewById(R.id.device_tip_txt)
        setUpList()
    }

    /** The list and its adapter, in the display mode the home settings keep (large, small or gathered cards). */
    private fun setUpList() {
        val manager = GridLayoutManager(activity, 6, GridLayoutManager.VERTICAL, false)
        val adapter = HomeListItemAdapter(groupId, com.lc.lib.helper.HomeSettings.getSettings(), ArrayList())
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // The grid has 6 columns; each item takes its own share, a position with no item the whole row.
                val item: ItemEntity? = adapter.getItem(position)
                return item?.getSpan(6) ?: 6
            }
        }
        deviceListView?.layoutManager = manager
        deviceListView?.adapter = adapter
        adapter.bindToRecyclerView(deviceListView)
        (deviceListView?.itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false
        listAdapter = adapter
    }

    /** The first time the page shows: the group's devices from the caches, then from the cloud. */
    override fun onLazyLoad() {
        super.onLazyLoad()
        presenter = MediaChannel(this)
        presenter.updateGroup(groupId, groupName, oldGroupId, autoGroup)
        presenter.hideEmpty()
        presenter.getDeviceListAsync(true, true)
        presenter.clearGroup()
    }

    /** Back on the page: each card shows its device as the repository now holds it (a new name, ...). */
    override fun onResume() {
        super.onResume()
        listAdapter?.refreshStatus()
    }

    /**
     * A device deleted (the device cache tells DEVICE_REMOVED) leaves the list; the home display settings
     * changed (HomeConfigChangedEvent): the cards are made again in the mode chosen.
     */
    override fun onMessageEvent(event: BaseEvent?) {
        super.onMessageEvent(event)
        if (event is HomeConfigChangedEvent && deviceListView != null) {
            setUpList()
        }
        if ((event is HomeConfigChangedEvent || BusinessEvent.DEVICE_REMOVED == event?.code) && presenter != null) {
            presenter.renderDeviceListFromCache()
        }
    }

    /** Pull to refresh: the group's first page again. */
    fun reload() {
        presenter?.getDeviceListAsync(true)
    }

    /** Load more: the group's next page. */
    fun loadMore() {
        presenter?.getDeviceListAsync(false)
    }

    override fun setPullDown(isPullDownTo: Boolean) {
        // The home page's refresh control stops spinning. A pull or load more that has not begun
        // refreshing yet is left to run: finishing it would cancel it.
        var parent: ViewParent? = view?.parent
        while (parent != null && parent !is RefreshLayout) {
            parent = parent.parent
        }
        (parent as? RefreshLayout)?.let {
            if (it.state == RefreshState.Refreshing) it.finishRefresh()
            if (it.state == RefreshState.Loading) it.finishLoadMore()
        }
    }

    override fun setHeadVisible(isShowHead: Boolean) {
    }

    override fun showAccountState(isDefaultGroup: Boolean, isAccountHasDevice: Boolean) {
    }

    override fun showDeviceData(deviceData: List<ItemEntity>, isDefaultGroup: Boolean, sortState: ListSortState, isEndTipVisible: Boolean, freshList: List<AdvInfo>, isAccountHasDevice: Boolean) {
        deviceTipContainer?.visibility = if (deviceData.isEmpty()) View.VISIBLE else View.GONE
        deviceListView?.visibility = if (deviceData.isEmpty()) View.GONE else View.VISIBLE
        listAdapter?.replaceData(deviceData)
        listAdapter?.expandAll()
    }

    override fun setDefaultGroup(isDefaultGroup: Boolean) {
        deviceTipText?.setText(
            if (FamilyRolePermission.canUseFunc(FamilyRoleFunc.DeviceAdd) || !isDefaultGroup)
                R.string.homepage_owner_room_no_device_tips else R.string.homepage_member_no_device_tips
        )
    }

    override fun setListVisible(visible: Boolean) {
        deviceListView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun showSummary(map: Map<String, HomeSummaryElement>) {
    }

    companion object {
        private const val KEY_GROUP_ID = "group_id"
        private const val KEY_GROUP_NAME = "group_name"
        private const val KEY_OLD_GROUP_ID = "old_group_id"
        private const val KEY_AUTO_GROUP = "auto_group"

        @JvmStatic
        fun newInstance(groupId: Long, groupName: String?, oldGroupId: Long, autoGroup: String?): DeviceGroupContentFragment {
            val fragment = DeviceGroupContentFragment()
            val bundle = Bundle()
            bundle.putLong(KEY_GROUP_ID, groupId)
            bundle.putString(KEY_GROUP_NAME, groupName)
            bundle.putLong(KEY_OLD_GROUP_ID, oldGroupId)
            bundle.putString(KEY_AUTO_GROUP, autoGroup)
            fragment.arguments = bundle
            return fragment
        }
    }
}
