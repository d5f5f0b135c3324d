/*
 * Lets the user search their devices by text and open whatever they tap: a device, one of its
 * channels, or an access point. beforeViewBind creates the presenter, reads the intent and binds
 * the views. afterViewBind attaches the expandable adapter and the keyboard search action. Each
 * search goes through mPresenter.searchDevices, and refreshSearchResults flattens the result into
 * parent and child rows. A row tap comes back through onExpandParentListener or
 * onExpandChildListener. These fetch full details inside a main-thread coroutine, sort the device
 * into a kind, and send it to a detail, live-view, settings or RN page. The fromDeviceCenter flag
 * changes most of these destinations.
 */
package com.mm.android.devicehomemodule.p_home

import Fk.LocalConfig
import client.ClientParams
import app.host.AccountChecker
import app.host.UserSession
import app.devicehome.HomeDeviceManager
import app.home4.GroupNavigator
import devicesearch.DeviceSearchView
import event.BaseEvent
import screen.ScreenUtils
import toast.ToastUtils
import statusbar.StatusBarConfig
import lock.BluetoothLockNavigator
import sweeper.SweeperNavigator

import android.app.Activity
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lc.base.BaseActivity
import com.lc.device.ext.isMultiDeviceLite
import com.lc.device.model.ApLite
import com.lc.device.model.ChannelLite
import com.lc.device.model.DeviceLite
import com.lc.lib.dispatch.callback.Callback
import com.lc.lib.dispatch.util.ActionHelper
import com.lc.lib.entity.HomeApInfo
import com.lc.lib.entity.HomeChannelInfo
import com.lc.lib.entity.HomeDeviceInfo
import com.lc.lib.rn.dispatch.protocol.bean.BaseStartRNExt
import com.lc.lib.rn.dispatch.protocol.bean.StartRNMiddleModule
import com.lc.lib.rn.dispatch.protocol.bean.StartRNSettingModule
import com.lc.lib.ui.widget.InputLengthFilter
import com.mm.android.business.event.BusinessEvent
import com.mm.android.devicehomemodule.R
import com.mm.android.devicehomemodule.adpater.search.ExpandableAdapter
import com.mm.android.devicehomemodule.api.QuerySearchAiRecommendApi.ShowCaseData
import com.mm.android.devicehomemodule.presenter.DeviceSearchPresenter
import searchitem.DeviceChildItem
import searchitem.DeviceParentItem

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import java.util.ArrayList
import java.util.Collections

/**
 * Acts as both the search view for DeviceSearchPresenter and the click listener for the result
 * adapter, so presenter results and row taps both arrive here.
 */
class DeviceSearchActivity : BaseActivity<DeviceSearchPresenter<DeviceSearchView>>(), DeviceSearchView,
    View.OnClickListener, ExpandableAdapter.ExpandItemClickListener {
    /**
     * True only when the local config has logging enabled and the user is not a guest. It decides
     * whether AI recommendations are queried and whether the AI tip bars may be shown.
     */
    private var showAiTip: Boolean = false
    private lateinit var inputMethodManager: InputMethodManager
    /**
     * Read from the "pushFromDeviceCenter" intent extra, false when absent. When true, most taps
     * open settings pages instead of device detail or live channel views.
     */
    private var fromDeviceCenter = false
    private lateinit var searchEditText: EditText
    private lateinit var searchCancelText: TextView
    private lateinit var deviceSearchRecyclerView: RecyclerView
    private lateinit var noDeviceView: TextView
    /**
     * This list is handed to the adapter when it is built. refreshSearchResults clears and refills
     * this same instance and then notifies the adapter, instead of assigning a new list.
     */
    private var expandItems: MutableList<Any> = ArrayList()
    private val expandableAdapter = ExpandableAdapter(expandItems)
    private lateinit var aiTipTop: ConstraintLayout
    private lateinit var aiTipBottom: ConstraintLayout

    /**
     * Shows recommended AI search queries, one per row. Tapping a row opens AI search prefilled
     * with that row's query.
     */
    class AiSearchTipAdapter: RecyclerView.Adapter<AiSearchTipAdapter.AiSearchViewHolder>() {

        private var items = mutableListOf<ShowCaseData>()

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: AiSearchViewHolder, position: Int) {
            val item = items[position]
            holder.tipView.text = item.showCaseQuery
            holder.itemView.setOnClickListener {
                // The row's context is cast to Activity, because the AI search navigator takes an
                // Activity.
                GroupNavigator.openAiSearch(holder.itemView.context as Activity, item.showCaseQuery)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AiSearchViewHolder {
            val view: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.home_search_ai_tip_list_item_layout, parent, false)
            return AiSearchViewHolder(view)
        }

        /**
         * Copies the given entries into the adapter's own list, so later changes to the caller's
         * list do not reach the rows. The whole list is then redrawn.
         */
        fun setData(list: List<ShowCaseData>){
            items.clear()
            items.addAll(list)
            notifyDataSetChanged()
        }

        class AiSearchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
              val tipView: TextView = itemView.findViewById(R.id.tvAiItem)
        }

    }

    private lateinit var aiRecommendAdapter: AiSearchTipAdapter

    private fun setupAiRecyclerView() {
        val rvAiList = findViewById<RecyclerView>(R.id.rvAiList)
        aiRecommendAdapter = AiSearchTipAdapter()
        rvAiList.layoutManager = LinearLayoutManager(this)
        rvAiList.adapter = aiRecommendAdapter
    }

    /**
     * Presenter callback with AI recommendations. The top tip is shown only if showAiTip is set.
     * The incoming list is sorted in place, so the caller's list is reordered too.
     */
    override fun showAiRecommend(list: MutableList<ShowCaseData>) {
        aiTipTop.isVisible = showAiTip
        // 按分数从高到低排序，最多展示7条
        Collections.sort(list) { first, second -> compareShowCaseScore(first, second) }
        // With 10 entries, subList keeps indices 0 to 6. toMutableList copies them so the adapter
        // does not hold a view into the caller's list.
        aiRecommendAdapter.setData((if (list.size > 7) list.subList(0, 7) else list).toMutableList())
    }

    /**
     * Runs the setup that later callbacks rely on: showAiTip is worked out, the presenter is
     * created and given the intent, and every lateinit view field is bound here, before
     * afterViewBind and any search or event uses them.
     */
    override fun beforeViewBind(rootView: View) {
        super.beforeViewBind(rootView)
        showAiTip = LocalConfig.provider.getConfig().isLogEnabled() && !UserSession.getUserProvider().isGuestMode()
        mPresenter = DeviceSearchPresenter(this)
        mPresenter?.dispatchIntentData(intent)
        fromDeviceCenter = intent.getBooleanExtra("pushFromDeviceCenter", false)
        searchEditText = findViewById(R.id.search_textview)
        searchCancelText = findViewById(R.id.search_cancel_text)
        deviceSearchRecyclerView = findViewById(R.id.device_search_recyclerview);
        noDeviceView = findViewById(R.id.device_list_no_device_find)
        aiTipTop = findViewById(R.id.clSearchTipTop)
        aiTipBottom = findViewById(R.id.clSearchTipBottom)
        setupAiRecyclerView()
        // Both AI tip labels open AI search with an empty query, unlike the recommendation rows,
        // which pass their own text.
        findViewById<TextView>(R.id.tvAiTip).setOnClickListener {
            GroupNavigator.openAiSearch(this, "")
        }
        findViewById<TextView>(R.id.tvAiTipBottom).setOnClickListener {
            GroupNavigator.openAiSearch(this, "")
        }
    }

    /**
     * Wires the views bound in beforeViewBind. The recommendation query runs only when showAiTip
     * was set during beforeViewBind.
     */
    override fun afterViewBind(rootView: View, savedInstanceState: Bundle?) {
        super.afterViewBind(rootView, savedInstanceState)
        searchCancelText.setOnClickListener(this)
        expandableAdapter.setExpandItemClickListener(this)
        deviceSearchRecyclerView.layoutManager = LinearLayoutManager(this)
        deviceSearchRecyclerView.adapter = expandableAdapter

        // Input is limited through InputLengthFilter in its default mode with a limit of 32.
        searchEditText.setFilters(arrayOf<InputFilter>(InputLengthFilter(InputLengthFilter.DEFAULT_MODE, 32)))
        // Only the IME search action is handled. The keyboard is hidden first. If the app provider
        // reports data still loading, a loading indicator is shown and no search runs. Returning
        // false leaves the editor's default action handling in place.
        searchEditText.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                inputMethodManager.hideSoftInputFromWindow(v.windowToken, 0)
                if (!AccountChecker.getAppProvider().isDataLoading()) {
                    refreshSearchResults(mPresenter?.searchDevices(searchEditText.text.toString()))
                } else {
                    showLoading()
                }
            }
            false
        }
        if (showAiTip) {
            mPresenter?.queryAiRecommend()
        }
    }

    override fun getRootLayoutId(): Int {
        return R.layout.device_search_activity
    }

    override fun initStatusBar(): StatusBarConfig? {
        // The status bar colour is set directly on the window, and null is returned, so no
        // StatusBarConfig is supplied.
        window.statusBarColor = ContextCompat.getColor(this, R.color.c43)
        return null
    }

    /**
     * Only the cancel text is registered with this listener, and it acts as back.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.search_cancel_text) {
            onBackPressed()
        }
    }

    /**
     * Tap on a device row. Bluetooth locks open their lock detail straight away, with no fetch.
     * Any other device shows loading, has its full info fetched, and is sorted into one kind by
     * the if-chain below, where the first matching branch wins. Example: catalog "ARC", empty
     * category, multiView 1, channelNum 1 and one channel in the list is not DVR/NVR, because no
     * rule matches, so it reaches handleSingleChannelDevice.
     */
    override fun onExpandParentListener(deviceLite: DeviceLite) {
        GlobalScope.launch(Dispatchers.Main) {
            // A fast repeat tap leaves the coroutine before loading is shown, so there is nothing
            // to dismiss.
            if (ScreenUtils.isFastClick()) return@launch
            if ("BluetoothLock".equals(deviceLite.getCatalog(), true)){
                BluetoothLockNavigator.getProvider().openLockDetail(this@DeviceSearchActivity, deviceLite.getDeviceId())

                window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
            }else{
                showLoading()
                // With a null device id, or with no presenter, dhDevice stays null and only the
                // loading indicator is dismissed. A null product id is sent as an empty string.
                val dhDevice = (deviceLite.getDeviceId()?.let {
                    mPresenter?.fetchDeviceInfo(deviceLite.getProductId() ?: "", it, false, deviceLite.getGroupControlFlg())
                })
                dhDevice?.let {
                    // A device with multiView above 1 is never treated as DVR/NVR. A non-empty
                    // category decides alone. Without one, the catalog or channel counts decide.
                    // Example: empty category, catalog "IPC", channelNum 4 gives true.
                    val isDvrOrNvrDevice: Boolean = if (dhDevice.getMultiView() > 1) {
                        false
                    } else {
                        if (!TextUtils.isEmpty(dhDevice.getCategory())) {
                            dhDevice.getCategory() in arrayOf(
                                "NVR",
                                "DVR",
                                "HCVR"
                            )
                        } else {
                            (dhDevice.getCatalog() == "NVR"
                                    || dhDevice.getCatalog() == "DVR"
                                    || dhDevice.getCatalog() == "HCVR"
                                    || dhDevice.getChannelList().size > 1
                                    || dhDevice.getChannelNum() > 1
                                    || dhDevice.getCatalog() == "TS")
                        }
                    }

                    // A catalog "ARC" device whose reported channel count is exactly 1.
                    val isAlarmBoxDeviceOneChannel: Boolean =
                        dhDevice.getCatalog() == "ARC" && dhDevice.getChannelNum() == 1

                    // Built from the same rules as isDvrOrNvrDevice, so for any device the two
                    // values are equal.
                    val isARMDevice = if (dhDevice.getMultiView() > 1) {
                        false
                    } else {
                        if (!TextUtils.isEmpty(dhDevice.getCategory())) {
                            dhDevice.getCategory() in arrayOf(
                                "NVR",
                                "DVR",
                                "HCVR"
                            )
                        } else {
                            (dhDevice.getCatalog() == "NVR"
                                    || dhDevice.getCatalog() == "DVR"
                                    || dhDevice.getCatalog() == "HCVR"
                                    || dhDevice.getChannelList().size > 1
                                    || dhDevice.getChannelNum() > 1
                                    || dhDevice.getCatalog() == "TS")
                        }
                    }
                    val isGateWayDevice: Boolean =
                        (isARMDevice && dhDevice.getCatalog() == "ARC")

                    // Example: catalog "ARC" with channelNum 0, or with an empty channel list,
                    // goes to handleDeviceCenterPush.
                    val isAiPlusDevice: Boolean =
                        (dhDevice.getCatalog() == "ARC" && (dhDevice.getChannelNum() == 0
                                || dhDevice.getChannelList().size == 0))

                    // Catalogs "HY" and "Chime" always open device settings with channel "-1",
                    // whatever fromDeviceCenter is.
                    val isAiPlusChannel: Boolean =
                        dhDevice.getCatalog() == "HY" || dhDevice.getCatalog() == "Chime"

                    // With a category: true for the listed categories, for the listed
                    // category/subcategory pairs, and for any "ARC" device that has a product id.
                    // Without a category: true only for an "IOT" catalog device with zero channels
                    // and a product id.
                    val isSingleDevice = if (!TextUtils.isEmpty(dhDevice.getCategory())) {
                        dhDevice.getCategory() in arrayOf(
                            "Radar",
                            "Sweeper",
                            "Router",
                            "Light",
                            "Electrician",
                            "Sensor",
                            "Wearable",
                            "Appliances"
                        ) ||
                                (dhDevice.getCategory() == "DB" && (dhDevice.getSubCategory() == "BellHub" || dhDevice.getSubCategory() == "Bell")) ||
                                (dhDevice.getCategory() == "ARC" && dhDevice.getSubCategory() == "VersatileControl") ||
                                (dhDevice.getCategory() == "TS" && dhDevice.getSubCategory() == "EthernetSwitch") ||
                                (dhDevice.getCategory() == "SmartLock" && dhDevice.getSubCategory() == "DoorLock") ||
                                (dhDevice.getCategory() == "VisualTalk" && dhDevice.getSubCategory() == "VTO_IN") ||
                                (!TextUtils.isEmpty(dhDevice.getProductId()) && dhDevice.getCategory() == "ARC") ||
                                (dhDevice.getCategory() == "Store" && dhDevice.getSubCategory() == "Family_Hub")
                    } else {
                        (dhDevice.getChannelNum() == 0 && !TextUtils.isEmpty(dhDevice.getProductId()) && dhDevice.getCatalog() == "IOT")
                    }

                    //单通道设备逻辑
                    val isNewSingleChannelDevice: Boolean = (!TextUtils.isEmpty(dhDevice.getCategory())
                            && (dhDevice.getCategory() == "Store"
                            && dhDevice.getSubCategory() == "NVR_S"))
                    // True for any device with a product id and at least one channel. Because it
                    // is checked after the single-device test, a "Sweeper" category device with a
                    // product id and one channel opens through dispatchDeviceOpen, not
                    // handleMultiViewDevice.
                    val isMultiViewDevice =
                        (!TextUtils.isEmpty(dhDevice.getProductId()) && dhDevice.getChannelNum() >= 1)
                    // Order is significant. Each later kind is reached only if every earlier test
                    // failed for this device.
                    if (isDvrOrNvrDevice) {
                        //true===是dvr/nvr
                        handleDeviceClick(dhDevice)
                    } else if (isAlarmBoxDeviceOneChannel) {
                        //如果是单通道的告警盒子
                        handleSingleChannelDevice(dhDevice)
                    }else if (isGateWayDevice) {
                        handleDeviceCenterPush(dhDevice)
                    } else if (isAiPlusDevice) {
                        handleDeviceCenterPush(dhDevice)
                    } else if (isAiPlusChannel) {
                        dismissLoading()
                        // Loading is dismissed here because the settings navigation gives no
                        // callback to end it.
                        AccountChecker.getDeviceProvider().goDeviceSetting(dhDevice.getDeviceId(), "-1", "", "", "")
                    } else if (isSingleDevice || isNewSingleChannelDevice) {
                        //单通道逻辑
                        dispatchDeviceOpen(dhDevice)
                    } else if (isMultiViewDevice) {
                        handleMultiViewDevice(dhDevice)
                    } else if (dhDevice.getChannelList().size > 0) {
                        //多通道逻辑
                        handleMultiChannelDevice(dhDevice)
                    } else {
                        // Fallback for devices that matched no kind and have an empty channel
                        // list.
                        dispatchDeviceOpen(dhDevice)
                    }
                }?: let{
                    // Reached when no device info could be fetched, so only the loading indicator
                    // is cleared.
                    dismissLoading()
                }
                // The soft input mode is reset to pan after every non-lock tap, whether a page
                // opened or not.
                window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            }
        }

    }

    /**
     * Tap on a child row. For a ChannelLite, the channel and its parent device are fetched with an
     * empty product id. With fromDeviceCenter set, the channel's settings open. Otherwise the live
     * channel opens only when both fetches returned a value. An ApLite opens its access point
     * detail. Any other type does nothing. No loading indicator is shown on this path.
     */
    override fun onExpandChildListener(dataInfo: Any) {
        if (dataInfo is ChannelLite){
            GlobalScope.launch(Dispatchers.Main) {
                val dhChannel = (mPresenter?.fetchChannelInfo("", dataInfo.getDeviceId(), dataInfo.getChannelId()))
                val dhDevice = (mPresenter?.fetchDeviceInfo("", dataInfo.getDeviceId(), true))
                if (fromDeviceCenter) {
                    openChannelDetail(dhChannel)
                } else {
                    dhChannel?.let{ channel->
                        dhDevice?.let { openChannelView(it, channel) }
                    }
                }
            }
        } else if (dataInfo is ApLite){
            GlobalScope.launch(Dispatchers.Main) {
                val dhAp = (mPresenter?.fetchApInfo("", dataInfo.getDeviceId(), dataInfo.getApId()))
                openApDetail(dhAp)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The input method manager is assigned before super.onCreate, so it is already set for
        // anything that call triggers. The status bar config is stored only after it.
        inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        super.onCreate(savedInstanceState)
        mIStatusBar = initStatusBar()
    }

    /**
     * While the view is active, a device refresh, change or delete event reruns the current search
     * text, so the list shows the new state.
     */
    override fun onMessageEvent(event: BaseEvent?) {
        super.onMessageEvent(event)
        if (isViewActive){
            when(event?.getCode()){
                BusinessEvent.EVENT_DEVICE_REFRESH,
                BusinessEvent.EVENT_DEVICE_CHANGED,
                "event_message_device_deleted" -> {
                    refreshSearchResults(mPresenter?.searchDevices(searchEditText.text.toString()))
                }
            }
        }
    }

    /**
     * Rebuilds the flat adapter list. Each device adds its parent row, then its channel rows (only
     * for multi-channel devices), then its AP rows, all right after the parent. Each child row is
     * also stored on its parent. Example: two channels and one AP give four rows: parent, channel,
     * channel, AP. Null entries are skipped.
     */
    private fun refreshSearchResults(deviceList: List<DeviceLite>?) {
        expandItems.clear()
        // After any search the top AI tip is hidden, and the bottom one follows showAiTip.
        aiTipTop.isVisible = false
        aiTipBottom.isVisible = showAiTip
        deviceList?.let {
            if (it.isNotEmpty()){
                for (deviceLite in it) {
                    val parentItem = DeviceParentItem(deviceLite)
                    expandItems.add(parentItem)
                    //这里通道列表数据要加入到parentItem中
                    if (deviceLite.getChannelLites().isNotEmpty() && deviceLite.isMultiDeviceLite()) {
                        val disChildList: MutableList<Any> = ArrayList()
                        for (channelItem in deviceLite.getChannelLites()) {
                            if (channelItem != null) {
                                val childItem = DeviceChildItem(channelItem)
                                disChildList.add(childItem)
                                expandItems.add(childItem)
                            }
                        }
                        parentItem.setChildItems(disChildList)
                    }
                    if (deviceLite.getApLites().isNotEmpty()) {
                        val dispChildList: MutableList<Any> = ArrayList()
                        for (apItem in deviceLite.getApLites()) {
                            if (apItem != null) {
                                val childItem = DeviceChildItem(apItem)
                                dispChildList.add(childItem)
                                expandItems.add(childItem)
                            }
                        }
                        parentItem.setApItems(dispChildList)
                    }
                }
                noDeviceView.isVisible = false
            }
        }
        // A null result clears the rows but leaves the no-device label as it was. Only an empty
        // list shows it.
        deviceList?.let {
            if (it.isEmpty()){
                noDeviceView.isVisible = true
            }
        }
        expandableAdapter.notifyDataSetChanged()
    }

    /**
     * Used for DVR/NVR devices. Outside the device center it opens the device detail page; inside
     * it, device settings.
     */
    private fun handleDeviceClick(dhDevice: HomeDeviceInfo?) {
        dismissLoading();
        if (!fromDeviceCenter) {
            openDeviceDetail(dhDevice!!)
        } else {
            openDeviceWithChannelFlag(dhDevice)
        }
    }

    private fun openDeviceDetail(dhDevice: HomeDeviceInfo) {
        AccountChecker.getDeviceProvider().goDeviceDetail(dhDevice.getDeviceId(), this)
    }

    /**
     * A device with exactly one channel opens settings on channel "0". Any other count passes an
     * empty channel id.
     */
    private fun openDeviceWithChannelFlag(dhDevice: HomeDeviceInfo?) {
        if (dhDevice!!.getChannelNum() == 1) {
            AccountChecker.getDeviceProvider().goDeviceSetting(
                dhDevice.getDeviceId(),
                if (dhDevice.getChannelNum() == 1) "0" else "-1",
                "",
                "",
                ""
            )
        } else {
            AccountChecker.getDeviceProvider().goDeviceSetting(dhDevice.getDeviceId(), "", "", "", "")
        }
    }

    /**
     * Uses the same channel rule as openDeviceWithChannelFlag inside the device center, and the
     * device detail page outside it.
     */
    private fun handleDeviceCenterPush(dhDevice: HomeDeviceInfo) {
        dismissLoading()
        if (fromDeviceCenter) {
            if (dhDevice.getChannelNum() == 1) {
                AccountChecker.getDeviceProvider().goDeviceSetting(
                    dhDevice.getDeviceId(),
                    if (dhDevice.getChannelNum() == 1) "0" else "-1",
                    "",
                    "",
                    ""
                )
            } else {
                AccountChecker.getDeviceProvider().goDeviceSetting(dhDevice.getDeviceId(), "", "", "", "")
            }
        } else {
            openDeviceDetail(dhDevice)
        }
    }

    /**
     * Acts only when the channel list holds exactly one entry. With any other size, loading is
     * dismissed and nothing opens.
     */
    private fun handleSingleChannelDevice(dhDevice: HomeDeviceInfo) {
        dismissLoading()
        if (dhDevice.getChannelList().size == 1) {
            if (fromDeviceCenter) {
                openChannelDetail(dhDevice.getChannelList()[0])
            } else {
                openChannelView(dhDevice, dhDevice.getChannelList()[0])
            }
        }
    }

    /**
     * 单通道设备
     */
    private fun dispatchDeviceOpen(dhDevice: HomeDeviceInfo) {
        // Choice order: the cross group-control product id (any case) starts the group-control
        // module. A group-control flag of exactly "1" opens the device's own group-control page.
        // The device center opens RN settings. A Store/NVR_S device the user does not own only
        // shows a toast. Everything else opens the device RN page or the sweeper screen.
        if (dhDevice != null && dhDevice.getProductId().equals(
                "PRODUCTID_GROUPCONTROL_CROSS",
                ignoreCase = true
            )
        ) {
            startGroupControlRn(dhDevice)
        } else if (dhDevice != null && dhDevice.getGroupControlFlg().equals("1", ignoreCase = false)) {
            openGroupControlRn(dhDevice)
        } else if (fromDeviceCenter) {
            openDeviceSettingRn(dhDevice)
        } else if (dhDevice.getCategory() == "Store"
            && dhDevice.getSubCategory() == "NVR_S"
            && dhDevice.getRole() != "owner"
        ) {
            dismissLoading()

            //判断是否为临享
            val isLXDevice =
                dhDevice.getExpireTime()?.takeIf { it.isNotEmpty() }?.let { it.toLong() > 0 }
            isLXDevice?.let {
                if (isLXDevice) {
                    //临享设备
                    ToastUtils.show(R.string.home_temporarily_shared_device_not_supported)
                    return
                }
            }

            //判断是否包含规则
            val isDeviceRule = dhDevice.getRules()?.contains("tempAuth")
            if (isDeviceRule == true) {
                ToastUtils.show(R.string.home_temporarily_shared_device_not_supported)
                return
            }
            ToastUtils.show(R.string.home_shard_account_connot_operate)
        } else {
            openDeviceRn(dhDevice)
        }
    }

    /**
     * Opens the fixed "groupControl" module, unpacked and not in debug mode. Loading shown by the
     * caller is cleared on success or failure, or at once when there is no device.
     */
    private fun startGroupControlRn(dhIot: HomeDeviceInfo?) {
        dhIot?.let {
            val extendParam = BaseStartRNExt()
            extendParam.setDeviceId(it.deviceId)
            extendParam.setProductId(it.productId)
            // Any casing of "1" is sent as "1". Every other value, including null, becomes "0".
            extendParam.groupControlFlg = if ("1".equals(it.groupControlFlg, true)) "1" else "0"
            extendParam.setLanguage(ClientParams.getLanguage())
            extendParam.setShareStatus(it.role)
            extendParam.setAccount(UserSession.getUserProvider().getUserAccount())
            val startRNMiddleModule = StartRNMiddleModule<Any>()
            startRNMiddleModule.setModuleKey("groupControl")
            startRNMiddleModule.setProductId("groupControl")
            startRNMiddleModule.isDebug = false
            startRNMiddleModule.setUnpack(true)
            startRNMiddleModule.setExtendParam(extendParam)
            ActionHelper.doAction(this, startRNMiddleModule.url, object : Callback<Any?> {
                override fun onSuccess(o: Any?) {
                    dismissLoading()
                }

                override fun onFail(s: String, s1: String) {
                    dismissLoading()
                }
            })
        } ?: let {
            dismissLoading()
        }
    }

    /**
     * The device's own product id is the module key. Channel "0" is added only when the device has
     * a product id and at least one channel. A failed launch also shows a load-failure toast.
     */
    private fun openGroupControlRn(dataInfo: HomeDeviceInfo?) {
        val startRNMiddleModule = StartRNMiddleModule<Any>()
        startRNMiddleModule.setModuleKey(dataInfo?.productId)
        startRNMiddleModule.setProductId(dataInfo?.productId)
        startRNMiddleModule.setUnpack(true)
        val extendParam = BaseStartRNExt()
        extendParam.setDeviceId(dataInfo?.deviceId)
        extendParam.setProductId(dataInfo?.productId)
        extendParam.setLanguage(ClientParams.getLanguage())
        extendParam.setShareStatus(dataInfo?.role)
        extendParam.setAccount(UserSession.getUserProvider().getUserAccount())
        extendParam.groupControlFlg =
            if (dataInfo?.groupControlFlg?.let { "1".equals(it, true) } == true) "1" else "0"
        if (!TextUtils.isEmpty(dataInfo!!.getProductId()) && dataInfo.getChannelNum() >= 1) {
            extendParam.setChannelId("0")
        }
        startRNMiddleModule.setExtendParam(extendParam)
        showLoading()
        ActionHelper.doAction(this, startRNMiddleModule.url, object : Callback<Any?> {
            override fun onSuccess(o: Any?) {
                dismissLoading()
            }

            override fun onFail(s: String, s1: String) {
                dismissLoading()
                showToast(R.string.device_manager_load_failed)
            }
        })
    }

    /**
     * 多通道设备
     */
    private fun handleMultiChannelDevice(dhDevice: HomeDeviceInfo) {
        // Opens something only when exactly one channel is listed. Devices with more channels just
        // have loading cleared.
        dismissLoading()
        if (fromDeviceCenter) {
            if (dhDevice.getChannelList().size == 1) {
                openChannelDetail(dhDevice.getChannelList()[0])
            }
        } else if (dhDevice.getChannelList().size == 1) {
            openChannelView(dhDevice, dhDevice.getChannelList()[0])
        }
    }

    /**
     * 多视野设备 （多屏）
     */
    private fun handleMultiViewDevice(dhDevice: HomeDeviceInfo) {
        // Inside the device center, RN settings open. Outside it, a multiView above 1 opens the
        // channel index returned by getMutiChn, passed as a string. Otherwise a device with
        // exactly one channel opens that live channel.
        dismissLoading()
        if (fromDeviceCenter) {
            openDeviceSettingRn(dhDevice)
        } else if (dhDevice.getMultiView() > 1) {
            val multiChannelIndex = HomeDeviceManager.getProvider().getMutiChn(
                dhDevice.getProductId(),
                dhDevice.getDeviceId()
            )
            HomeDeviceManager.getProvider().openDeviceChannel(
                dhDevice,
                multiChannelIndex.toString(),
                this@DeviceSearchActivity
            )
        } else {
            if (dhDevice.getChannelList().size == 1) {
                openChannelView(dhDevice, dhDevice.getChannelList()[0])
            }
        }
    }


    /**
     * A null channel opens nothing.
     */
    private fun openChannelDetail(dhChannel: HomeChannelInfo?) {
        dhChannel?.let {
            AccountChecker.getDeviceProvider()
                .goDeviceSetting(it.deviceId, it.channelId, "", "", "")
        }
    }

    private fun openChannelView(dhDevice: HomeDeviceInfo, dhChannel: HomeChannelInfo) {
        HomeDeviceManager.getProvider().openDeviceChannel(
            dhDevice,
            dhChannel.getChannelId(),
            this@DeviceSearchActivity
        )
    }

    private fun openApDetail(dhAp: HomeApInfo?) {
        dhAp?.let {
            AccountChecker.getDeviceProvider().goApDetail(it.getDeviceId(), it.getApId(), this@DeviceSearchActivity)
        }
    }

    /**
     * 设置设备通用设置RN页面
     */
    private fun openDeviceSettingRn(dhDevice: HomeDeviceInfo?) {
        // Same parameters as the device RN page, but through the settings module, with the channel
        // always "0" and a toast on failure.
        val startRNSettingModule = StartRNSettingModule<Any>()
        startRNSettingModule.setModuleKey(dhDevice?.productId)
        startRNSettingModule.setProductId(dhDevice?.productId)
        startRNSettingModule.setUnpack(true)
        val extendParam = BaseStartRNExt()
        extendParam.setDeviceId(dhDevice?.deviceId)
        extendParam.setProductId(dhDevice?.productId)
        extendParam.setLanguage(ClientParams.getLanguage())
        extendParam.setShareStatus(dhDevice?.role)
        extendParam.setAccount(UserSession.getUserProvider().getUserAccount())
        extendParam.setChannelId("0") // 默认设置0
        startRNSettingModule.setExtendParam(extendParam)
        showLoading()
        ActionHelper.doAction(this, startRNSettingModule.url, object : Callback<Any?> {
            override fun onSuccess(o: Any?) {
                dismissLoading()
            }

            override fun onFail(s: String, s1: String) {
                dismissLoading()
                showToast(R.string.device_manager_load_failed)
            }
        })
    }

    /**
     * 设备Rn页面
     */
    private fun openDeviceRn(dhDevice: HomeDeviceInfo?) {
        // No account is set and no loading is shown here. The loading shown by
        // onExpandParentListener is cleared by the callbacks or before the sweeper opens.
        val startRNMiddleModule = StartRNMiddleModule<Any>()
        startRNMiddleModule.setModuleKey(dhDevice?.productId)
        startRNMiddleModule.setProductId(dhDevice?.productId)
        val extendParam = BaseStartRNExt()
        extendParam.setDeviceId(dhDevice?.deviceId)
        extendParam.setProductId(dhDevice?.productId)
        extendParam.groupControlFlg =
            if (dhDevice?.groupControlFlg?.let { "1".equals(it, true) } == true) "1" else "0"
        extendParam.setLanguage(ClientParams.getLanguage())
        extendParam.setShareStatus(dhDevice?.role)
        startRNMiddleModule.setExtendParam(extendParam)

        //是清扫设备 让设备直接跳转到清扫机原生
        val isRoober: Boolean
        // A non-empty category decides alone. Otherwise originalCatalog "Sweeper" or "#Sweeper"
        // counts. Example: empty category with "#Sweeper" opens the native sweeper screen.
        if (!TextUtils.isEmpty(dhDevice?.category)) {
            isRoober = dhDevice!!.category == "Sweeper"
        } else {
            isRoober =
                dhDevice?.originalCatalog == "Sweeper" || dhDevice?.originalCatalog == "#Sweeper"
        }
        if (dhDevice != null && isRoober) {
            dismissLoading()
            SweeperNavigator.getProvider()
                .openSweeper(this, dhDevice.productId, dhDevice.deviceId, "")
            return
        } else {

            ActionHelper.doAction(this, startRNMiddleModule.url, object : Callback<Any?> {
                override fun onSuccess(o: Any?) {
                    dismissLoading()
                }

                override fun onFail(s: String, s1: String) {
                    dismissLoading()
                }
            })
        }

    }

    companion object {
        /**
         * Sorts by score, highest first. A null entry or a null score counts as 0. Example: first
         * 3, second 8 gives 5, so the second entry sorts ahead.
         */
        private fun compareShowCaseScore(first: ShowCaseData?, second: ShowCaseData?): Int{
            val f1 = first?.score?.toInt() ?: 0
            val s1 = second?.score?.toInt() ?: 0
            return s1 - f1
        }
    }
}
