/*
 * Shows one device group's list and its empty state inside a fragment. beforeViewBind builds the
 * presenter from the "group_id" and "old_group_id" arguments. bindView then finds the views,
 * builds a six-column grid with a footer, registers the group with GroupBinder and starts a load
 * that may show cached data. The presenter answers through showDeviceData, which switches between
 * the device list and the tip area, fills the fresh list when needed, swaps layout weights and
 * replaces the adapter data. Clicks arrive through one onClick that routes by view id, and
 * onDestroyView unbinds the group that bindView bound.
 */
package com.lc.lib.p_homeoldmodel

import Fk.LocalConfig
import appcontext.AppContextHolder
import app.host.AccountManager
import app.api.AppApi
import dispatch.GroupBinder
import dispatch.PullDownTracker
import dispatch.PullRefreshTracker
import app.home.HomeDeviceRepository
import app.home3.HomeDeviceDataView
import app.home3.HomeItemCallback
import app.home3.HomeSummaryView
import app.host.AccountChecker
import app.host.DeviceAddApiHolder
import logging.Logger
import app.host.UserSession
import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.android.lc.app.api.entity.GoHomeParam
import com.lc.base.BaseFragment
import com.lc.base.permissions.PermissionRequester
import com.lc.lib.R
import com.lc.lib.adpater.home.FreshAdapter
import com.lc.lib.adpater.home.HomeListItemAdapter
import com.lc.lib.annotation.FamilyRoleFunc
import com.lc.lib.constract.DeviceMode
import com.lc.lib.dispatch.HomePlayDispatch
import com.lc.lib.entity.AdvInfo
import com.lc.lib.entity.ListSortState
import com.lc.lib.helper.DeviceNavigator
import com.lc.lib.helper.FamilyRolePermission
import com.lc.lib.helper.HomeDeviceHelper
import com.lc.lib.p_home.MediaChannel as HomeGroupPresenter
import com.lc.lib.template.ext.ItemEntity
import com.lc.message.bean.HomeSummaryElement
import com.mm.android.business.event.BusinessEvent
import util.PlayNetworkCallback
import storage.PreferenceStore
import screen.ScreenUtils
import org.greenrobot.eventbus.EventBus

class OlderModelDeviceGroupContentFragment : BaseFragment<HomeGroupPresenter>(), HomeSummaryView, View.OnClickListener, HomeItemCallback, HomeDeviceDataView {

    /**
     * Created in setupDeviceList and used by the grid's span lookup, the footer setup and every
     * data refresh, so anything touching it before setupDeviceList sees null.
     */
    private var listAdapter: HomeListItemAdapter? = null
    private var freshAdapter: FreshAdapter? = null
    private var homePlayDispatch: HomePlayDispatch? = null
    private var deviceListView: RecyclerView? = null
    private var deviceTipContainer: LinearLayout? = null
    private var reactTipContainer: LinearLayout? = null
    private var freshLayout: LinearLayout? = null
    private var deviceTipText: TextView? = null
    private var freshListView: RecyclerView? = null
    private var footerView: View? = null
    private var endTipView: View? = null
    private var shopTextView: TextView? = null
    private var positionDownView: View? = null
    private var advertiseContainer: ViewGroup? = null
    private var addDeviceContainer: ViewGroup? = null

    /**
     * Lets onResume skip the advertisement refresh on the first resume, because bindView has just
     * started a load.
     */
    private var firstResume = true
    /**
     * True when the last close was under 24 hours ago (checked in bindView) or after
     * closeAdContent runs.
     */
    private var adClosed = false //是否已经手动关闭了广告
    /**
     * Bound in bindView and unbound in unInit with presenter.getGroupId(), so the group id must
     * stay the same between the two calls.
     */
    private val groupBinder = GroupBinder


    override fun getRootLayoutId(): Int {
        return R.layout.fragment_device_group_content
    }


    override fun bindView(rootView: View?) {
        super.bindView(rootView)
        bindDeviceList(rootView)
        bindViews(rootView)
        // Example: a close time saved at T and now T + 3 h gives 10,800,000 ms, below 86,400,000,
        // so adClosed is true. A missing key reads 0, so the difference equals the current epoch
        // time and the result is false.
        adClosed = System.currentTimeMillis() -
                PreferenceStore.get(AppContextHolder.get())
                        .getLong(UserSession.get().accountKey() + "_ad_home_close_time", 0L) < 1000 * 60 * 60 * 24
        // Must run after bindDeviceList and bindViews, because it sets layout managers on
        // deviceListView and freshListView; the deviceCount argument is not read inside.
        setupDeviceList(presenter.getDeviceCount(), presenter.getGroupId())
        groupBinder.bind(presenter.getGroupId(), this)
        presenter.hideEmpty()
        // Passing true lets the presenter show cached data before the fresh result arrives.
        loadDeviceData(true)

    }

    override fun beforeViewBind(rootView: View?) {
        super.beforeViewBind(rootView)
        presenter = HomeGroupPresenter(this)
        val bundle = arguments
        // Bundle.getLong returns 0 for a missing key, so -1 only applies when there are no
        // arguments at all; old_group_id is 0 in both cases.
        val groupId = bundle?.getLong("group_id") ?: -1L
        val old_group_id = bundle?.getLong("old_group_id") ?: 0L
        // bindView reads this presenter and its group id right away, so the presenter must exist
        // before the view is bound.
        presenter.updateGroup(groupId, "", old_group_id, "")
    }

    override fun showAccountState(isDefaultGroup: Boolean, isAccountHasDevice: Boolean) {
    }

    override fun onLazyLoad() {
        super.onLazyLoad()
        // Recreates the presenter only when none exists, so a presenter made in beforeViewBind is
        // kept.
        if (presenter == null) presenter = HomeGroupPresenter(this)
    }

    private fun setupDeviceList(deviceCount: Int,
                                groupId: Long) {
        // Six spans per row; each item picks its own share of the six through the lookup below.
        val manager = GridLayoutManager(activity, 6, GridLayoutManager.VERTICAL, false)
        val DEVICE_STYLE_CODE = DeviceMode.LARGE_DEVICE.deviceModeType
        listAdapter = HomeListItemAdapter(groupId, DEVICE_STYLE_CODE, ArrayList())
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override
            fun getSpanSize(position: Int): Int {
                val item: ItemEntity? = listAdapter?.getItem(position)
                // When getItem returns null the position takes all six spans, so the row is full
                // width.
                return item?.getSpan(6) ?: 6
            }
        }
        deviceListView?.layoutManager = manager

        // Must follow the adapter's creation, because setupFooterView adds the footer to
        // listAdapter.
        setupFooterView(DEVICE_STYLE_CODE)

        // The same per-account flag is also set to true in showDeviceData when the default group
        // is empty.
        val adPushStatusKey = "AD_PUSH_STATUS" + UserSession.get().accountKey()
        PreferenceStore.get(activity).putBoolean(adPushStatusKey, true)

        deviceListView?.adapter = listAdapter
        listAdapter?.bindToRecyclerView(deviceListView)
        // expandAll is also called after each replaceData, so grouped items are shown expanded.
        listAdapter?.expandAll()


        // The fresh list uses two columns; its adapter is only attached in showDeviceData.
        val layoutManager = GridLayoutManager(activity, 2, GridLayoutManager.VERTICAL, false)
        freshListView?.layoutManager = layoutManager

        // Turning off change animations makes refreshStatus updates redraw items in place instead
        // of cross-fading.
        val itemAnimator = deviceListView?.itemAnimator as SimpleItemAnimator?
        itemAnimator?.supportsChangeAnimations = false
    }

    private fun bindDeviceList(rootView: View?) {
        deviceListView = rootView?.findViewById(R.id.device_list)
        // Padding is set to zero with clipping off, so items can reach the list's edges.
        deviceListView?.setClipToPadding(false)
        deviceListView?.setPadding(0, 0, 0, 0)
    }

    private fun bindViews(rootView: View?) {
        deviceTipContainer = rootView?.findViewById<View>(R.id.device_tip_container) as LinearLayout
        freshLayout = rootView?.findViewById(R.id.fresh_layout)
        deviceTipText = rootView?.findViewById(R.id.device_tip_txt)
        shopTextView = rootView?.findViewById(R.id.tv_shop)
        shopTextView?.setOnClickListener(this)
        reactTipContainer = rootView?.findViewById(R.id.react_tip_container)
        freshListView = rootView?.findViewById(R.id.list_rv)
        addDeviceContainer = rootView?.findViewById(R.id.add_device_container)
        addDeviceContainer?.setOnClickListener(this)

    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Unbinds the group after the base teardown and resets the play view.
        unInit()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Logger.MAIN.debug("onHiddenChanged:${hidden}" + "  " + presenter.getGroupId() + "   ")
        if (!hidden && null != presenter) {
            Logger.RENDER.debug("renderList--onShow")
            // A fragment that becomes visible again refreshes its advertisement area.
            showAdvertisement()
        }
        homePlayDispatch?.recoverView()
    }


    fun unInit() {
        homePlayDispatch?.recoverView()
        // Uses the same group id that bindView bound.
        groupBinder.unbind(presenter.getGroupId())
    }


    override fun onResume() {
        super.onResume()
        Logger.MAIN.debug("onResume ; " + firstResume)
        if (null != homePlayDispatch) {
            homePlayDispatch?.onResume()
        }
        // On later resumes only the default group refreshes its advertisement, and every resume
        // refreshes item status.
        if (!firstResume) {
            Logger.RENDER.debug("renderList--onResume")
            if (HomeDeviceRepository.isDefaultGroup(presenter.getGroupId()))
                showAdvertisement()
        }
        firstResume = false
        listAdapter?.refreshStatus()

    }

    override fun onStop() {
        super.onStop()
        Logger.MAIN.debug("onStop ; ")
        if (null != homePlayDispatch)
            homePlayDispatch?.recoverView()

    }

    override fun onItemLongClick(position: Int) {
        Logger.MAIN.debug("onPullDownToRefresh" + "  " + "down" + "  " + "pre" + "-----" + isHidden)
        // While visible, a long click runs the full pull-down refresh, and a plain click runs
        // refreshList.
        if (!isHidden) {
            refreshOnPullDown()
        }

    }

    override fun onItemClick(position: Int) {
        Logger.MAIN.debug("onPullUpToRefresh" + "  " + "up" + "  " + "pre" + "-----" + isHidden)
        if (!isHidden) {
            refreshDevices()
        }
    }

    private fun openGoHomePage() {
        val param = GoHomeParam()
        // Older-model mode opens the main page at index 0 and other modes at index 2, passed under
        // the "param" key.
        if (DeviceNavigator.isOlderModel()) {
            param.index = 0
        } else {
            param.index = 2
        }
        val bundle = Bundle()
        bundle.putSerializable("param", param)
        val fragmentActivity = activity
        if (fragmentActivity != null) {
            AppApi.mainPageProvider.get().startMainActivity(fragmentActivity, bundle)
        }
    }

    private fun refreshOnPullDown() {
        Logger.MAIN.debug("onPullDownToRefresh-----")
        if (null != presenter) {
            // Only the default group broadcasts REFRESH_DEVICE before reloading.
            if (DeviceNavigator.isDefaultGroupId(presenter.getGroupId())) {
                EventBus.getDefault().post(BusinessEvent(BusinessEvent.REFRESH_DEVICE))
            }
            // Calls with no argument, so showCacheData takes the default declared by
            // HomeDeviceDataView.
            loadDeviceData()
            if (null != homePlayDispatch) homePlayDispatch?.recoverView()
            listAdapter?.refreshStatus()
        }
    }

    private fun refreshDevices() {
        presenter.refreshList()
        homePlayDispatch?.recoverView()
    }

    override fun loadDeviceData(showCacheData: Boolean) {
        // The first argument is always true here, and only showCacheData varies; clearGroup runs
        // right after the request starts.
        presenter.getDeviceListAsync(true, showCacheData)
        presenter.clearGroup()
    }

    override fun showDeviceData(deviceData: List<ItemEntity>, isDefaultGroup: Boolean, sortState: ListSortState, endTipVisible: Boolean,
                                freshList: List<AdvInfo>, accountHasDevice: Boolean) {
        // An empty list shows the tip area and hides the footer's placeholder and advertisement
        // views.
        if (deviceData.isEmpty()) {
            deviceTipContainer?.visibility = View.VISIBLE
            // Add-device shows only in the default group for roles allowed DeviceAdd.
            addDeviceContainer?.visibility = if (isDefaultGroup &&
                    FamilyRolePermission.canUseFunc(FamilyRoleFunc.DeviceAdd)
            ) View.VISIBLE else View.GONE
            // Example: the owner of the default group sees no react tip, while a member of it, or
            // anyone in another group, sees it.
            reactTipContainer?.visibility = if (!isDefaultGroup || !FamilyRolePermission.isCurrentOwner())
                View.VISIBLE else View.GONE
            positionDownView?.visibility = View.GONE
            advertiseContainer?.visibility = View.GONE

            if (isDefaultGroup) {
                val adPushStatusKey = "AD_PUSH_STATUS" + UserSession.get().accountKey()
                PreferenceStore.get(context).putBoolean(adPushStatusKey, true)
                // The fresh section shows only for the default group when there are fresh items.
                freshLayout?.visibility = if (freshList.isEmpty()) View.GONE else View.VISIBLE
                // setData runs only when the adapter is first made, so later empty default-group
                // results keep the first fresh data.
                if (freshAdapter == null) {
                    freshAdapter = FreshAdapter(freshListView)
                    freshListView?.adapter = freshAdapter
                    freshAdapter?.setData(freshList)
                }
            }
        } else {
            deviceListView?.visibility = View.VISIBLE
            deviceTipContainer?.visibility = View.GONE
            // Ad-free accounts hide the placeholder under the list, and others show it.
            positionDownView?.visibility = if (AccountManager.getInstance().isAdFree) View.GONE else View.VISIBLE

            advertiseContainer?.visibility = View.VISIBLE
            freshLayout?.visibility = View.GONE
        }
        // Only the empty default-group branch can show freshLayout. It keeps its earlier state only
        // when the list is empty in a non-default group.
        if (freshLayout?.visibility == View.VISIBLE) {
            freshLayout?.bringToFront()
        }
        // Weights are swapped before the data is replaced, so the list or the tip area takes the
        // free height.
        updateLayoutWeights(deviceData.isNotEmpty())
        listAdapter?.replaceData(deviceData)
        listAdapter?.expandAll()
        updateEndTip(sortState, endTipVisible, isDefaultGroup)//底端显示
    }

    override fun setDefaultGroup(isDefault: Boolean) {
        // The owner text shows when the user can add devices or the group is not the default; the
        // member text shows only for the default group without DeviceAdd.
        deviceTipText?.setText(
                if (FamilyRolePermission.canUseFunc(FamilyRoleFunc.DeviceAdd) || !isDefault)
                    R.string.homepage_owner_room_no_device_tips else R.string.homepage_member_no_device_tips)
    }

    override fun setHeadVisible(isVisible: Boolean) {
    }

    override fun setListVisible(visible: Boolean) {
        deviceListView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setPullDown(pullDown: Boolean) {
        // Both trackers always start and stop together.
        if (pullDown) {
            PullDownTracker.start()
            PullRefreshTracker.start()
        } else {
            PullDownTracker.stop()
            PullRefreshTracker.stop()
        }
    }

    private fun setupFooterView(DEVICE_STYLE_CODE: Int) {
        // This file only passes the large code, so the large footer layout is used.
        val footerLayout = if (DeviceMode.LARGE_DEVICE.deviceModeType == DEVICE_STYLE_CODE) {
            R.layout.list_footer_large_item
        } else {
            R.layout.list_footer_small_item
        }

        footerView = activity?.getLayoutInflater()?.inflate(footerLayout, null)
        endTipView = footerView?.findViewById(R.id.end_tip)//列表最后结束提示
        positionDownView = footerView?.findViewById(R.id.view_positiondown)
        advertiseContainer = footerView?.findViewById(R.id.advertise_content)//广告布局


        // Example: a 1080 px screen at 3x density gives 1080 - 60 = 1020 px wide and 1020 * 9 / 16
        // = 573 px high, using integer division.
        val deviceItemWidth = resources.displayMetrics.widthPixels - ScreenUtils.dp2px(20f)
        val deviceItemHeigh = deviceItemWidth * 9 / 16

        var layoutParmes = positionDownView?.layoutParams
        layoutParmes?.width = deviceItemWidth
        layoutParmes?.height = deviceItemHeigh
        positionDownView?.layoutParams = layoutParmes

        // Adding the footer here places the end tip, placeholder and advertisement after the last
        // device.
        listAdapter?.addFooterView(footerView)
    }


    private fun updateLayoutWeights(hasDevice: Boolean) {
        deviceListView?.let {
            // Only LinearLayout params are changed; the list and the tip area swap between weight
            // 1 with height 0 and wrap content with weight 0, so one of them fills the space.
            if (it.layoutParams is LinearLayout.LayoutParams) {
                (it.layoutParams as LinearLayout.LayoutParams)?.apply {
                    if (hasDevice) {
                        height = 0
                        weight = 1f
                    } else {
                        height = LinearLayout.LayoutParams.WRAP_CONTENT
                        weight = 0f
                    }
                    // Assigning the params back makes the view apply the new height and weight.
                    it.layoutParams = this
                }
            }
        }
        deviceTipContainer?.let {
            if (it.layoutParams is LinearLayout.LayoutParams) {
                (it.layoutParams as LinearLayout.LayoutParams)?.apply {
                    if (hasDevice) {
                        height = LinearLayout.LayoutParams.WRAP_CONTENT
                        weight = 0f
                    } else {
                        height = 0
                        weight = 1f
                    }
                    it.layoutParams = this
                }
            }
        }
    }

    private fun closeAdContent(closeReason: String) {
        // Clears whatever advertisement views the footer holds and marks the ad closed.
        advertiseContainer?.removeAllViews()
        adClosed = true
    }

    @SuppressLint("NewApi")
    private fun updateEndTip(sortState: ListSortState?, endTipVisible: Boolean, defaultGroup: Boolean) {
        // Only endTipVisible decides whether the end tip shows.
        if (endTipVisible) {
            endTipView?.visibility = View.VISIBLE
        } else {
            endTipView?.visibility = View.GONE
        }

    }

    override fun showEndTip() {
        super.showEndTip()
    }

    override fun hideEndTip() {
        super.hideEndTip()
    }

    override fun showError(errorCode: Int) {
        super.showError(errorCode)
    }

    override fun onClick(v: View?) {
        // Routes by view id; ids with no match do nothing.
        val viewId = v?.getId()
        if (R.id.tv_home_plugin == viewId) {
            AccountChecker.getInstance().openPluginPage(activity)
        } else if (R.id.tv_home_sensor == viewId) {
            AccountChecker.getInstance().openSensorPage(activity)
        } else if (R.id.tv_shop == viewId) {
            openGoHomePage()
        } else if (R.id.tip1 == viewId) {//不感兴趣
            closeAdContent("notInterested")
        } else if (R.id.tip2 == viewId) {//内容较低 俗
            closeAdContent("poorContent")
        } else if (R.id.tip3 == viewId) {//广告重复
            closeAdContent("duplicateContent")
        } else if (R.id.add_device_container == viewId) {
            onAddDeviceClick()
        }
    }

    private fun onAddDeviceClick() {
        // A third-party user with no email or phone gets a dialog instead of the add flow.
        // Older-model mode asks to complete the account, and other modes ask to bind.
        if (UserSession.get().isThirdPartyUser) {
            if (DeviceNavigator.isOlderModel()) {
                showCompleteAccountDialog()
                return
            }
            showWeixinAddDeviceDialog()
            return
        }
        // The add-device flow starts only from the permission callback, after the camera request.
        PermissionRequester.request(this, arrayOf(Manifest.permission.CAMERA)) {
            DeviceAddApiHolder.getDeviceAddApi().startAddDevice(true, "", activity)
        }
    }

    private fun showWeixinAddDeviceDialog() {
        val fragmentActivity = activity ?: return
        HomeDeviceHelper.showConfirmCancelDialog(fragmentActivity,
                fragmentActivity.getString(R.string.device_login_weixin_add_device_content),
                R.string.user_account_info_bind, R.string.common_cancel,
                {
                    // Confirm starts phone binding with request code 3000; cancel does nothing.
                    UserSession.get().bindPhone(fragmentActivity, 3000)
                }, {

        })
    }

    private fun showCompleteAccountDialog() {
        val fragmentActivity = activity ?: return
        // Phone binding is offered only when the user's country counts as Chinese and the cloud
        // setting is on; otherwise email binding is used with request code 3001.
        val showPhone = (PlayNetworkCallback.isChineseCountry(UserSession.get().userInfo.country)
                && LocalConfig.getInstance().isCloudEnabled())
        HomeDeviceHelper.showCommonDialog(fragmentActivity, fragmentActivity.getString(R.string.common_notice),
                fragmentActivity.getString(R.string.mobile_common_need_complete_the_account_info),
                R.string.user_account_info_bind) {
            if (showPhone) {
                UserSession.get().bindPhone(fragmentActivity, 3000)
            } else {
                UserSession.get().bindEmail(fragmentActivity, 3001)
            }
        }
    }


    override fun showAdvertisement() {
        // Resets the play view before asking the presenter to show its loading state.
        homePlayDispatch?.recoverView()
        presenter.showLoading4()

    }

    override fun showSummary(map: Map<String, HomeSummaryElement>) {

    }

    companion object
}
