/*
 * Drives a Bluetooth pairing screen. It checks that the adapter is on and that scan permissions
 * are granted, scans for nearby devices, lets the user pick from a list and connects over BLE.
 * Afterwards it either passes a single device to the cloud-connect step or binds a batch and opens
 * the result page. Scan results come either from a flow collected in observeScanResults or from
 * the callback of startScanGray, chosen by deviceInfo.isBleNetConfigGray, and both feed the same
 * adapter. Each BatchDevice's status drives the flow: 0 before connecting, 1 while connecting,
 * then 2 (failure) or 3 (success). initData starts the flow collector before the first scan, and a
 * receiver registered in initView re-runs the readiness check whenever Bluetooth turns on.
 */
package com.mm.android.iotdeviceadd.module.common

import dialog.CommonDialog
import logging.Logger
import android.Manifest
import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.fragment.app.FragmentActivity
import com.airbnb.lottie.LottieAnimationView
import com.lc.base.permissions.lcRequestPermissions
import com.lc.lib.coroutine.flowOnMain
import com.lc.lib.entity.BatchDevice
import com.mm.android.iotdeviceadd.BindFailed
import com.mm.android.iotdeviceadd.ConfigMode
import com.mm.android.iotdeviceadd.CalvaRexControl
import com.mm.android.iotdeviceadd.CalvaRexInfoManager
import com.mm.android.iotdeviceadd.R
import com.mm.android.iotdeviceadd.base.BaseViewModelActivity
import com.mm.android.iotdeviceadd.common.view.setLottieColor
import com.mm.android.iotdeviceadd.databinding.CalvarexAcBluetoothConnectBinding
import com.mm.android.iotdeviceadd.dialog.popwindow.PopWindowFactory
import com.mm.android.iotdeviceadd.helper.DismissDialogAction
import com.mm.android.iotdeviceadd.helper.getStringRes
import com.mm.android.iotdeviceadd.helper.isMiboPackage
import com.mm.android.iotdeviceadd.helper.isNotEmptyText
import com.mm.android.iotdeviceadd.helper.isSmartLifePackage
import com.mm.android.iotdeviceadd.helper.loadImageUrl
import com.mm.android.iotdeviceadd.helper.setGone
import com.mm.android.iotdeviceadd.helper.setInvisible
import com.mm.android.iotdeviceadd.helper.setTextRes
import com.mm.android.iotdeviceadd.helper.setVisible
import com.mm.android.iotdeviceadd.helper.showWebViewDialog
import com.mm.android.iotdeviceadd.helper.ble.BleBatch
import com.mm.android.iotdeviceadd.helper.ble.BleBatchFactory
import com.mm.android.iotdeviceadd.module.success.IotBatchBindResultActivity
import app.calvarex.IotDeviceAddState
import app.adapter.ChannelListAdapter
import app.viewholder.ViewHolder
import permission.PermissionHelper as PermissionChecker
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 搜索并且选择蓝牙。
 */
class IotBluetoothConnectActivity : BaseViewModelActivity<CalvarexAcBluetoothConnectBinding>() {
    private val viewModel: IotBluetoothConnectViewModel by viewModel()
    private val infoManager: CalvaRexInfoManager by inject()
    /**
     * Set to true once a BLE connection has been started; onBackPressed reads it to decide between
     * a confirmation dialog and a plain finish.
     */
    private var connecting: Boolean = false
    private val addControl: CalvaRexControl by inject()
    lateinit var adapter: ChannelListAdapter<BatchDevice>
    /**
     * Set in initView when the screen is built; onBackPressed subtracts it from the current time
     * to report how long the user spent here.
     */
    var startTime: Long = 0
        private set

    /**
     * Read once when the activity is constructed, so the help title and URL in initData always
     * come from the first step of this snapshot.
     */
    private val configSteps = infoManager.getConfigSteps()

    //单独的蓝牙dialog(防止多弹)
    private var dialog: Dialog? = null

    //批量
    private val bleBatch: BleBatch by BleBatchFactory.create(this)

    /**
     * Enables Next only when at least one device is checked and none of the checked ones is still
     * connecting. For example, with checked statuses [1, 3] the button stays off, and once binding
     * turns them into [2, 3] it turns back on.
     */
    private fun updateNextButtonEnabled() {
        val checkedDevices = adapter.data.filter { it.check }
        // 条件：必须有被选中的设备，且被选中的设备中没有处于状态 1（连接中）的设备
        val allConnected = checkedDevices.isNotEmpty() && checkedDevices.none { it.status == 1 }
        binding.next.isEnabled = allConnected
    }

    /**
     * An empty list counts as all pending, since 0 == 0. Next cannot be pressed in that case,
     * though, because updateNextButtonEnabled needs a checked device.
     */
    private fun isAllPending(): Boolean {
        val list = adapter.data
        return list.size == list.count { it.status == 0 }
    }

    /**
     * Batch handling applies when the device supports batch add or the current config mode is the
     * batch Bluetooth mode. Every status-icon and result-page branch in this class depends on this
     * check.
     */
    private fun isBatchAddMode(): Boolean {
        return infoManager.deviceInfo.isSupportBatchAdd
                || infoManager.deviceInfo.curConfigMode == ConfigMode.IotBluetoothBatch
    }

    /**
     * 开始蓝牙连接流程。
     *
     * @param data 要连接的设备列表。
     */
    private fun startManualBleConnect(data: List<BatchDevice>) {
        // Marks the screen as busy before either connect path starts, so a back press from now on
        // asks for confirmation.
        Logger.info("316661", "Manual BLE connect start: $data")
        connecting = true
        // The gray path and the normal path both end in handleConnectResult, so the rest of the
        // flow does not care which BLE implementation connected.
        if (infoManager.deviceInfo.isBleNetConfigGray) {
            bleBatch.connectGray(data) {
                val result = it
                handleConnectResult(result)
            }
        } else {
            bleBatch.connect(data) {
                // The normal path's result is copied into a new List before it is handled.
                val result: List<BatchDevice> = it.toList()
                handleConnectResult(result)
            }
        }
    }

    /**
     * 蓝牙连接结束后的处理。
     */
    private fun handleConnectResult(list: List<BatchDevice>) {
        // In single-add mode the screen closes and routes on the first result device only. If that
        // device is missing or has status 2, the bind-failed page opens with the TIMEOUT reason.
        // Otherwise its sn, pid and token are copied into deviceInfo for the cloud-connect step.
        Logger.info("316661", "Manual BLE connect end: $list")
        if (!isBatchAddMode()) {
            finish()
            val device = list.firstOrNull()
            if (device != null && device.status != 2) {
                infoManager.deviceInfo.sn = device.sn
                infoManager.deviceInfo.pid = device.pid
                infoManager.deviceInfo.token = device.token
                startActivity(Intent(this, IotConnectCloudActivity::class.java))
                return
            }
            val intent = Intent(this, IotBindFailedActivity::class.java)
            intent.putExtra("javaClass", BindFailed.TIMEOUT)
            startActivity(intent)
            return
        }
        // Batch mode: the devices updated by the connect call are shown at once, and Next is
        // re-evaluated now that none should be connecting.
        adapter.notifyDataSetChanged()
        updateNextButtonEnabled()
        // 只处理带有序列号的设备
        list.filter { isNotEmptyText(it.sn) }.takeIf { it.isNotEmpty() }?.let { devices ->
            viewModel.bindDevices(devices).onEach {
                // Each emission of the bind flow refreshes rows and the Next button on the main
                // thread. As statuses move to 2 or 3, Next re-enables and then leads to
                // openBatchResult.
                adapter.notifyDataSetChanged()
                updateNextButtonEnabled()
            }.flowOnMain().launchIn(coroutineManager.scope())
        }
    }

    /**
     * 当前勾选设备数量
     */
    private fun getCheckedCount(): Int = adapter.data.filter { it.check }.size

    /**
     * 监听蓝牙扫描结果
     *
     */
    private fun observeScanResults() {
        // In gray mode results arrive through the startScanGray callback in observeBleDevices
        // instead, so this flow is never collected.
        if (infoManager.deviceInfo.isBleNetConfigGray) {
            return
        }
        // Launched from initData before ensureBluetoothReady, so the collector is already running
        // when restartScan calls startScan.
        bleBatch.scanResults().onEach { data ->
            if (data.isNotEmpty()) {
                // A non-empty batch switches to the list view (state 1 falls into the else branch)
                // and is appended, not replacing earlier rows.
                updateListState(1)
                Logger.info("316661", "Received devices: ${data.toMutableList()}")
                adapter.addData(data.toMutableList())
                adapter.notifyDataSetChanged()
            } else {
                // An empty batch shows either the "no devices found, tap to retry" state or the
                // Bluetooth-off state, depending on whether the adapter is enabled now.
                val isEnabled = BluetoothAdapter.getDefaultAdapter().isEnabled
                updateListState(if (isEnabled) 0 else 2)
            }
        }.flowOnMain().launchIn(coroutineManager.scope())
    }


    /**
     * 重新扫描
     */
    private fun restartScan() {
        // 1. 清空当前列表
        adapter.clearData()
        // Clearing before the scan keeps a rescan from appending duplicates of the rows found
        // earlier, because results are added with addData.
        adapter.notifyDataSetChanged()

        // 2. 开启扫描并在扫描过程中观察结果
        updateListState(3)
        // Next stays disabled during the scan because the checked devices were cleared with the
        // list.
        binding.next.isEnabled = false
        if (infoManager.deviceInfo.isBleNetConfigGray) {
            observeBleDevices()
        } else {
            bleBatch.startScan()
        }
    }

    /**
     * 3 shows the loading view, 0 the empty/retry message, 2 the Bluetooth-off message, and any
     * other value (1 is used) the device list.
     */
    private fun updateListState(state: Int) {
        when (state) {
            3 -> {
                setGone(binding.listDevice)
                setGone(binding.tvEmptyStatus)
                binding.loadingView.showLoading()
            }

            0 -> {
                setGone(binding.listDevice)
                binding.loadingView.dismissLoading()
                setVisible(binding.tvEmptyStatus)
                // Both strings are joined with a line break so the message and the retry hint
                // appear on two lines above the tappable drawable.
                binding.tvEmptyStatus.text =
                    getStringRes(R.string.add_device_no_devices_found) + "\n" + getStringRes(R.string.play_module_click_to_try_again)
                binding.tvEmptyStatus.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    R.drawable.mobile_common_pic_trygagin,
                    0,
                    0
                )
            }

            2 -> {
                //蓝牙未开启样式
                setGone(binding.listDevice)
                binding.loadingView.dismissLoading()
                setVisible(binding.tvEmptyStatus)
                setTextRes(binding.tvEmptyStatus, R.string.add_device_bluetooth_turn_off_tips)
                binding.tvEmptyStatus.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    R.drawable.mobile_common_common_pic_nobluetoothfound,
                    0,
                    0
                )
            }

            else -> {
                binding.loadingView.dismissLoading()
                setVisible(binding.listDevice)
                setGone(binding.tvEmptyStatus)
            }
        }
    }

    /**
     * Called right after connecting starts in batch mode. It swaps the title to the first
     * cloud-connect step, hides the reset-help link and removes the right title icon so the
     * more-info menu can't be opened mid-connect.
     */
    private fun refreshStepTips() {
        if (!isBatchAddMode()) return  // 只在批量流程中更新
        binding.tvTitle.setText(getText(R.string.add_device_iot_cloud_connect_step1))
        binding.tvSubTitle.setText(getText(R.string.add_device_please_wait))
        setGone(binding.tvHowToReset)
        // 隐藏右侧按钮
        binding.titleLayout.title.setVisibleRight(View.GONE)
    }

    /**
     * True once any row has left status 0. onViewReady uses it to freeze selection after a
     * connection has begun.
     */
    private fun hasStartedDevices(): Boolean {
        val list = adapter.data
        return if (list.isEmpty()) false else list.any { it.status != 0 }
    }

    /**
     * A null or empty title hides the help link entirely; otherwise the link shows the text.
     */
    private fun setHelpText(text: String?) {
        binding.tvHowToReset.text = text
        if (TextUtils.isEmpty(text)) {
            binding.tvHowToReset.visibility = View.GONE
        } else {
            binding.tvHowToReset.text = text
            binding.tvHowToReset.visibility = View.VISIBLE
        }
    }

    /**
     * Gray-mode counterpart of observeScanResults: same list-state and append logic, but results
     * come through a callback passed to startScanGray.
     */
    private fun observeBleDevices() {
        bleBatch.startScanGray({ data ->
            val dataList = data.toList()
            if (dataList.isNotEmpty()) {
                updateListState(1)
                Logger.info("316661", "Received devices: ${data.toMutableList()}")
                adapter.addData(data.toMutableList())
                adapter.notifyDataSetChanged()
            } else {
                val isEnabled = BluetoothAdapter.getDefaultAdapter().isEnabled
                updateListState(if (isEnabled) 0 else 2)
            }
        })
    }

    /**
     * Stores a pair of (successes, all others) for the result page. For statuses [3, 3, 2, 0] it
     * stores (2, 2) and a success list of the two status-3 devices.
     */
    private fun openBatchResult() {
        val curDevice = infoManager.deviceInfo
        val data = adapter.data
        curDevice.batchResult =
            data.count { it.status == 3 } to data.count { it.status != 3 }
        infoManager.deviceInfo.successDeviceList = adapter.data.filter { it.status == 3 }
        startActivity(Intent(this, IotBatchBindResultActivity::class.java))
    }

    /**
     * 非批量添加时点击下一步显示加载框；
     * 批量添加时将选中的设备置为连接中。
     */
    private fun startBatchConnect() {
        // Single-add mode only shows a loading indicator; its rows keep status 0 because the
        // adapter draws no status icons outside batch mode.
        if (!isBatchAddMode()) {
            showLoading()
            return
        }
        // 获取当前手动选中的设备
        val targetList = adapter.data.filter { it.check }
        // Marking every checked device as connecting makes the rows show the spinner and keeps
        // Next disabled until handleConnectResult runs.
        targetList.forEach { it.status = 1 }
        adapter.updateData(targetList)
        adapter.notifyDataSetChanged()
        updateNextButtonEnabled()
    }

    /**
     * 检查蓝牙设备及搜索权限,结果自动搜索蓝牙
     *
     */
    private fun ensureBluetoothReady() {
        // With Bluetooth off, the off-state view and a dialog are shown and no scan starts. The
        // dialog is kept in the field so bluetoothStateReceiver can dismiss it when the adapter
        // turns on and this method runs again.
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled) {
            updateListState(2)
            val dialog = CommonDialog(this)
            dialog.setTitleRes(R.string.common_notice)
            dialog.setMessageRes(R.string.add_device_bluetooth_turn_off_popup)
            dialog.setNegativeButton(R.string.common_cancel) {
                dialog.dismiss()
            }
            dialog.setPositiveButton(R.string.go_to_setting) {
                dialog.dismiss()
                startActivityForResult(Intent().apply {
                    action = android.provider.Settings.ACTION_BLUETOOTH_SETTINGS
                }, 10008)
            }
            dialog.show()
            this.dialog = dialog
            return
        }
        // Scanning needs different runtime permissions by SDK level: Android 12 and above needs
        // the Bluetooth scan permission, older versions fine location. Both paths end in
        // restartScan once the permission is held.
        if (getActivity() == null) {
            return
        }

        // 检查权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            requestBluetoothScanPermission()
        } else {
            requestLocationPermission()
        }
    }

    /**
     * Android 12+ 版本权限请求
     */
    @RequiresApi(Build.VERSION_CODES.S)
    private fun requestBluetoothScanPermission() {
        // Only BLUETOOTH_SCAN is checked, but BLUETOOTH_CONNECT is requested with it. While the
        // request is pending, the empty/retry state is shown.
        if (!PermissionChecker.hasPermission(this, Manifest.permission.BLUETOOTH_SCAN)) {
            updateListState(0)
            lcRequestPermissions(
                arrayOf(
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT
                )
            ) {
                onGranted {
                    restartScan()
                }
                onDenied {
                    // The app name placed in the denial message depends on which package flavour
                    // is running.
                    val channelName: String
                    if (isSmartLifePackage()) {
                        channelName = getResources().getString(R.string.application_name)
                    } else if (isMiboPackage()) {
                        channelName = getResources().getString(R.string.ib_application_name)
                    } else {
                        channelName = getResources().getString(R.string.application_name_cn)
                    }
                    val dialog = CommonDialog(this@IotBluetoothConnectActivity)
                    dialog.setTitleRes(R.string.mobile_common_permission_apply)
                    dialog.setMessage(
                        getResources()
                            .getString(
                                R.string.iot_lc_homepage_device_list_access_bluetooth_popup,
                                channelName
                            )
                    )
                    dialog.setNegativeButton(R.string.common_cancel, DismissDialogAction(dialog))
                    dialog.setPositiveButton(R.string.go_to_setting) {
                        dialog.dismiss()
                        val intent = Intent()
                        intent.action = android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        intent.data = Uri.fromParts("package", packageName, null)
                        // After returning from the app details settings screen, onActivityResult
                        // handles request code 291 by re-running ensureBluetoothReady, so a
                        // permission granted there starts a scan.
                        startActivityForResult(intent, 291)
                    }
                    dialog.show()
                }
            }
        } else {
            restartScan()
        }
    }

    /**
     * Android 11及以下 版本权限请求
     */
    private fun requestLocationPermission() {
        // Same flow as the Android 12+ branch, but with fine location as the only permission
        // needed to scan.
        if (!PermissionChecker.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            updateListState(0)
            lcRequestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)) {
                onGranted {
                    restartScan()
                }
                onDenied {
                    val dialog = CommonDialog(this@IotBluetoothConnectActivity)
                    dialog.setTitleRes(R.string.mobile_common_permission_apply)
                    dialog.setMessageRes(R.string.mobile_common_permission_request_location_to_get_bluetooth)
                    dialog.setNegativeButton(
                        R.string.common_cancel,
                        DismissDialogAction(dialog)
                    )
                    dialog.setPositiveButton(R.string.go_to_setting) {
                        dialog.dismiss()
                        val intent = Intent()
                        intent.action = android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        intent.data = Uri.fromParts("package", packageName, null)
                        startActivityForResult(intent, 291)
                    }
                    dialog.show()
                }
            }
        } else {
            restartScan()
        }
    }

    override fun onViewReady() {
        // Once any device has started connecting, taps are only tracked and the selection no
        // longer changes.
        binding.listDevice.setOnItemClickListener { parent, view, position, id ->
            if (hasStartedDevices()) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position)
                return@setOnItemClickListener
            }
            val isChecked = adapter.getItem(position).check
            // Single-add mode clears every check first, so at most one device is ever selected.
            if (!isBatchAddMode()) { // 单独添加模式：勾选新项前先清空之前的勾选
                adapter.data.forEach { it.check = false }
            }
            val currentSelectedCount = getCheckedCount()
            // At most six devices can be checked. With five checked, tapping an unchecked row
            // makes six. With six checked, any tapped row is forced to unchecked, so a checked row
            // can still be deselected.
            if (currentSelectedCount < 6) {
                adapter.getItem(position).check = !isChecked
            } else {
                adapter.getItem(position).check = false
            }
            adapter.notifyDataSetChanged()
            updateNextButtonEnabled()
            SensorsDataAutoTrackHelper.trackListView(parent, view, position)
        }
        binding.next.setOnClickListener {
            // The same button starts the connection while every row is still pending, and opens
            // the result page once any row has a status.
            if (isAllPending()) {
                startBatchConnect()
                val selected = adapter.data.filter { it.check }
                // Connecting starts only after startBatchConnect marked the rows, and it uses the
                // same checked selection.
                startManualBleConnect(selected.toList())
                refreshStepTips()
            } else {
                openBatchResult()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        //蓝牙的未开启的重试
        binding.tvEmptyStatus.setDrawableTopListener {
            // The retry drawable only starts the readiness check if Bluetooth is on; while it is
            // off, the receiver re-runs that check when the adapter turns on.
            if (BluetoothAdapter.getDefaultAdapter().isEnabled) {
                ensureBluetoothReady()
            }
        }
    }

    override fun createViewBinding(): CalvarexAcBluetoothConnectBinding {
        return CalvarexAcBluetoothConnectBinding.inflate(layoutInflater)
    }

    override fun onNavigationClick(navType: Int) {
        // Navigation type 0 goes through onBackPressed so the in-progress confirmation still
        // applies, and type 2 opens the options pop-up window. Other values are ignored.
        when (navType) {
            0 -> {
                onBackPressed()
            }

            2 -> {
                PopWindowFactory().show(
                    this@IotBluetoothConnectActivity,
                    PopWindowFactory.PopWindowType.OPTION1
                )
            }
        }
    }

    override fun initView(rootView: View) {
        setTitleBackground(R.color.c71)
        binding.next.setText(getText(R.string.common_next))
        binding.titleLayout.title.setIconRight(R.drawable.iot_add_image_nav_moreinfo)
        val filter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        // The receiver registered here is unregistered in onDestroy. It reacts to adapter on/off
        // changes for as long as the screen exists.
        IotDeviceAddState.registerBroadcast(this, bluetoothStateReceiver, filter)
        // The adapter starts empty; rows are added only by scan results.
        adapter = DeviceListAdapter2(
            R.layout.calvarex_list_item_bluetooth,
            arrayListOf<BatchDevice>(),
            this
        )
        binding.listDevice.adapter = adapter
        // The start time is recorded here, so platformCost in onBackPressed covers the time since
        // the view was set up.
        startTime = System.currentTimeMillis()
        infoManager.addReport.multiType = "multi"
    }

    /**
     * 设备适配器
     */
    private inner class DeviceListAdapter2(
        layout: Int,
        data: MutableList<BatchDevice>,
        context: FragmentActivity
    ) :
        ChannelListAdapter<BatchDevice>(layout, data, context) {
        /**
         * Status icons, checkbox and spinner are adjusted only in batch mode. In single-add mode
         * only the name and check state are bound.
         */
        override fun convert(
            holder: ViewHolder,
            item: BatchDevice,
            position: Int,
            parent: ViewGroup
        ) {
            val itemNameView = holder.getView(R.id.tv_name) as TextView
            val cheekBox = holder.getView(R.id.bluetooth_check_box) as CheckBox
            val ivStatus = holder.getView(R.id.iv_status) as ImageView
            val animationView = holder.getView(R.id.lottie_loading) as LottieAnimationView
            setLottieColor(animationView, this@IotBluetoothConnectActivity.getContext())
            if (isBatchAddMode()) {
                when (item.status) {
                    0 -> { // 状态 0: 待处理 (初始状态)
                        setInvisible(ivStatus)
                        setVisible(cheekBox)
                        setInvisible(animationView)
                    }

                    1 -> { // 状态 1: 连接中 (点击下一步后)
                        setInvisible(ivStatus)
                        setGone(cheekBox)
                        // The animation is loaded and started in a posted runnable, after the
                        // current layout pass, and the view is made visible right away.
                        animationView.post {
                            animationView.setAnimation("loading.json")
                            animationView.playAnimation()
                        }
                        setVisible(animationView)
                    }

                    2 -> { // 状态 2: 失败
                        setVisible(ivStatus)
                        setGone(cheekBox)
                        setInvisible(animationView)
                        ivStatus.setImageResource(R.drawable.smart_btn_failed_add)
                    }

                    3 -> { // 状态 3: 成功
                        setVisible(ivStatus)
                        setGone(cheekBox)
                        setInvisible(animationView)
                        ivStatus.setImageResource(R.drawable.smart_btn_success_add)
                    }

                    else -> { // 默认状态
                        setInvisible(ivStatus)
                        setVisible(cheekBox)
                        setInvisible(animationView)
                    }
                }
            }

            itemNameView.text = item.name
            cheekBox.isChecked = item.check

        }
    }


    /**
     * 调用系统授权页面，返回后走这里
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 291, the app details settings screen, triggers another readiness check
        // here.
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            291 -> {
                // 系统授权页面，返回后走这里
                ensureBluetoothReady()
            }
        }
    }

    /**
     * 蓝牙广播
     */
    private val bluetoothStateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
            if (intent.action == BluetoothAdapter.ACTION_STATE_CHANGED) {
                // The extra defaults to 0 when absent, which matches neither handled state, so
                // such broadcasts do nothing.
                when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)) {
                    BluetoothAdapter.STATE_OFF -> {
                        updateListState(2)
                    }

                    BluetoothAdapter.STATE_ON -> {
                        // Closes the "Bluetooth is off" dialog if it is still open, before
                        // re-checking permissions and scanning.
                        dialog?.takeIf { it.isShowing }?.dismiss()
                        ensureBluetoothReady()
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        // Leaving during a connection asks for confirmation. Confirming records how long the
        // screen was open (with startTime 1000 and now 6000 the cost is 5000 ms) and returns
        // through finishToHome.
        if (connecting) {
            val dialog = CommonDialog(this)
            dialog.setTitleRes(R.string.common_notice)
            dialog.setMessageRes(R.string.repeater_add_fail_alert_content)
            dialog.setNegativeButton(
                R.string.common_cancel,
                DismissDialogAction(dialog)
            )
            dialog.setPositiveButton(R.string.device_manager_exit) {
                dialog.dismiss()
                infoManager.addReport.beginPlatformTime = startTime
                infoManager.addReport.platformCost =
                    System.currentTimeMillis() - startTime
                //退出,销毁所有页面
                addControl.finishToHome()
            }
            dialog.show()
        } else {
            finish()
        }
    }

    /**
     * 注销蓝牙广播
     */
    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initView, so no state changes are delivered to a
        // destroyed activity.
        unregisterReceiver(bluetoothStateReceiver)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The product icon is loaded only when network info has been initialised; otherwise the
        // layout's default image stays.
        if (infoManager.isNetWorkInfoInit) {
            binding.ivDeviceIcon.loadImageUrl(infoManager.netWorkInfo.productIcon, R.drawable.iot_icon_default)
        }
        binding.tvTitle.setText(getText(R.string.add_device_connecting_bluetooth_devices))
        if (isBatchAddMode()) {
            binding.tvSubTitle.setText(getText(R.string.add_device_select_device_to_pair_with))
        } else {
            binding.tvSubTitle.setText(getText(R.string.add_device_select_device_bluetooth))
        }
        // With no config steps, or an empty list, the help link keeps its layout default and its
        // click passes a null URL.
        val step = configSteps?.getOrNull(0)
        step?.let {
            setHelpText(it.help?.helpUrlTitle)
        }
        binding.tvHowToReset.setOnClickListener {
            showWebViewDialog(this, configSteps?.getOrNull(0)?.help?.helpUrl)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // The collector must be launched before ensureBluetoothReady may call restartScan, or the
        // first non-gray scan results could be emitted before anything collects them.
        observeScanResults()
        ensureBluetoothReady()
    }
}
