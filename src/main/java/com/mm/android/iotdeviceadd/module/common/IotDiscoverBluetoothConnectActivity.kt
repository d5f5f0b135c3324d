/*
 * Drives the Bluetooth step of adding devices: a selection page (pageType 0) lets the user tick
 * discovered devices, and a connect page (any other pageType) connects the ticked ones over BLE.
 * Each device's check flag and numeric status live on the shared BatchDevice items, and the
 * adapter, the next button and the result screen are all derived from them. Status 0 is idle, 1 is
 * set when connecting starts, 2 draws the failed icon and 3 the success icon. initView must run
 * before onViewReady and initData, because it creates the adapter and reads pageType. Single mode
 * opens a follow-up screen per result, while batch mode stays on this page and refreshes rows as
 * the view model's flow emits.
 */
package com.mm.android.iotdeviceadd.module.common

import logging.Logger
import dialog.NoticeDialogBuilder
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.airbnb.lottie.LottieAnimationView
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
import com.mm.android.iotdeviceadd.helper.isNotEmptyText
import com.mm.android.iotdeviceadd.helper.loadImageUrl
import com.mm.android.iotdeviceadd.helper.setGone
import com.mm.android.iotdeviceadd.helper.setInvisible
import com.mm.android.iotdeviceadd.helper.setTextRes
import com.mm.android.iotdeviceadd.helper.setVisible
import com.mm.android.iotdeviceadd.helper.ble.BleBatch
import com.mm.android.iotdeviceadd.helper.ble.BleBatchHelper
import com.mm.android.iotdeviceadd.module.success.IotBatchBindResultActivity
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.adapter.ChannelListAdapter
import app.viewholder.ViewHolder
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class IotDiscoverBluetoothConnectActivity :
    BaseViewModelActivity<CalvarexAcBluetoothConnectBinding>() {
    private val viewModel by viewModel<IotBluetoothConnectViewModel>()
    private val addInfoManager by inject<CalvaRexInfoManager>()
    private val addControl by inject<CalvaRexControl>()
    private val bleBatch: BleBatch by BleBatchHelper.lazyBleBatch(this)
    /**
     * Discovered devices held by the info manager; initData gives this list to the adapter and
     * then sets check flags on its items.
     */
    private val discoverDeviceInfo = addInfoManager.deviceInfo.discoverDeviceList
    lateinit var adapter: ChannelListAdapter<BatchDevice>

    /**
     * Read from the "page_type" extra in initView; the when branches treat any non-zero value as
     * the connect page, but onBackPressed tests for exactly 1.
     */
    private var pageType = 0 // 0 选择页面 1 连接页面

    override fun createBinding(): CalvarexAcBluetoothConnectBinding =
        CalvarexAcBluetoothConnectBinding.inflate(layoutInflater)

    /**
     * Set when initView runs and used on exit to report how long the user stayed on this page.
     */
    var startTime = 0L
        private set

    override fun onViewReady() {
        binding.listDevice.setOnItemClickListener { parent, view, position, id ->

            // 是否存在设备已经开始连接
            if (hasStartedDevice()) return@setOnItemClickListener

            // Captured before single mode clears all flags, so tapping the one ticked device
            // unticks it, leaving none and disabling next.
            val itemCheck = adapter.getItem(position).check
            if (!isBatchAdd()) {
                // 只允许选一个
                adapter.data.forEach {
                    it.check = false
                }
            }

            // The count is taken after clearing, so in single mode it is 0 and the tap always
            // toggles; in batch mode, with 5 ticked an unticked tap makes 6, and with 6 ticked any
            // tap leaves that item unticked.
            if (getCheckedCount() < 6) {
                adapter.getItem(position).check = !itemCheck
            } else {
                adapter.getItem(position).check = false
            }
            adapter.notifyDataSetChanged()
            updateNextButton()
        }


        binding.next.setOnClickListener {
            // On the selection page, more than one family leads to family selection first;
            // otherwise the Wi-Fi choice screen opens directly.
            if (pageType == 0) {
                if (addInfoManager.deviceInfo.familyList.isNotEmpty() && addInfoManager.deviceInfo.familyList.size > 1){
                    startActivity(Intent(this,IotSelectFamilyActivity::class.java))
                } else{
                    startActivity(Intent(this, IotWifiChooseActivity::class.java))
                }
            } else {
                showBatchResult()
            }
        }

    }

    /** 是否存在已开始连接的设备 **/
    private fun hasStartedDevice(): Boolean {
        // True once any row has left status 0, which locks selection after connecting has begun.
        return adapter.data.any { it.status != 0 }
    }

    /** 获取选择中的设备数量 **/
    private fun getCheckedCount(): Int {
        return adapter.data.filter { it.check }.size
    }

            override fun onTitleBarAction(action: Int) {
                // Action 0 goes through the exit confirmation below, 2 opens the option popup, and
                // any other action is ignored.
                when (action) {
                    0 -> onBackPressed()
                    2 -> {
                        PopWindowFactory().show(this, PopWindowFactory.PopWindowType.OPTION1)
                    }
                }
            }

            override fun initView(rootView: View) {

                setTitleBackground(R.color.c71)
                binding.next.setTextRes(R.string.common_next)
                binding.tvHowToReset.setGone()
                binding.listDevice.setVisible()
                binding.loading.setGone()
                // Must be read before the adapter and titles are built, since updateTitleTexts and
                // initData branch on it.
                pageType = intent.getIntExtra("page_type", 0)
                binding.includeTitle.titleBar.setVisibleRight(View.GONE)
                // Starts empty; initData fills it with the discovered devices.
                adapter = BluetoothDeviceAdapter(R.layout.calvarex_list_item_bluetooth, arrayListOf(), this)
                binding.listDevice.adapter = adapter
                updateTitleTexts()
                startTime = System.currentTimeMillis()
                addInfoManager.addReport.multiType = "multi"
            }

            /**
             * Does not call super; back always goes through a confirmation dialog, and cancel
             * leaves the user on the page.
             */
            override fun onBackPressed() {
                NoticeDialogBuilder(this@IotDiscoverBluetoothConnectActivity).run {
                    setTitle(R.string.common_notice)
                    setMessage(R.string.repeater_add_fail_alert_content)
                    setNegativeButton(R.string.common_cancel, DismissDialogAction(this))
                    setPositiveButton(R.string.device_manager_exit) {
                        dismiss()
                        // The connect page leaves for home, while the selection page only ends the
                        // add flow.
                        if (pageType == 1){
                            addControl.finishToHome()
                        } else {
                            addControl.finishAdd()
                        }
                        addInfoManager.addReport.beginPlatformTime = startTime
                        // Cost is elapsed milliseconds since initView: started at 1000 and exited
                        // at 4500 gives 3500.
                        addInfoManager.addReport.platformCost = (System.currentTimeMillis() - startTime)
                    }
                }.show()

            }

            override fun initData(savedInstanceState: Bundle?) {
                // The product icon is loaded only when network info is initialised; otherwise the
                // layout's own image stays.
                if (addInfoManager.isNetWorkInfoInit)
                    binding.ivDeviceIcon.loadImageUrl(addInfoManager.netWorkInfo.productIcon,R.drawable.iot_icon_default)
                adapter.data = discoverDeviceInfo
                when (pageType) {
                    0 -> { // 选择页面
                        if (isBatchAdd()) {
                            // Pre-ticks at most the first six devices: with 8 found, indexes 0 to
                            // 5 are set and 6 and 7 keep their existing flag, matching the
                            // six-item cap on taps.
                            var currentIndex = 0
                            discoverDeviceInfo.forEach {
                                if (currentIndex < 6)
                                    it.check = true
                                currentIndex++
                            }

                        } else {
                            discoverDeviceInfo[0].check = true
                        }

                        adapter.notifyDataSetChanged()
                        updateNextButton()
                    }
                    else -> {
                        // The connect page skips selection and connects at once with whatever
                        // flags the devices already carry.
                        connectSelected()
                    }
                }

            }

            private fun connectSelected() {
                // Single mode shows the loading state and connects the ticked devices; batch mode
                // connects only if no device has started, so a repeated call does nothing.
                if (!isBatchAdd()) {
                    showLoading()
                    startBleConnect(adapter.data.filter { it.check }.toMutableList())
                } else {
                    if (allDevicesIdle()) {
                        startCheckedConnecting()
                        startBleConnect(adapter.data.filter { it.check }.toMutableList())
                    }
                }
            }

            /** 判断当前设备是否均未添加 **/
            private fun allDevicesIdle() = adapter.data.run {
                // Compares the list size with the number of rows in status 0, so an empty list
                // counts as idle.
                size == this.filter { it.status == 0 }.size
            }

            private fun showBatchResult() {
                // Only status 3 counts as success; failed, idle or still-connecting rows all count
                // as failures, so 5 rows with 3 at status 3 give Pair(3, 2).
                val successCount = adapter.data.count { it.status == 3 }
                val failCount = adapter.data.count { it.status != 3 }
                addInfoManager.deviceInfo.batchResult = Pair(successCount,failCount)
                addInfoManager.deviceInfo.successDeviceList = adapter.data.filter { it.status == 3 }
                startActivity(Intent(this@IotDiscoverBluetoothConnectActivity, IotBatchBindResultActivity::class.java))
            }

            private fun startCheckedConnecting() {
                // Replaces the list with only the ticked devices and sets each to status 1, so
                // unticked devices disappear from the page.
                adapter.data = adapter.data.filter { it.check }.apply {
                    forEach {
                        it.status = 1
                    }
                }
                adapter.notifyDataSetChanged()
                updateNextButton()
            }

            private fun updateNextButton() {

                // Enabled only when at least one device is ticked and none of the ticked ones is
                // at status 1: ticked rows at statuses 3 and 2 enable it, but one still at 1
                // disables it.
                val enableNext = adapter.data
                    .filter { it.check }
                    .run {
                        isNotEmpty() && all { it.status != 1 }
                    }
                binding.next.isEnabled = enableNext
            }

            private fun updateTitleTexts() {
                binding.tvTitle.setText(
                    getStringRes(
                        when (pageType) {
                            0 -> {
                                R.string.add_device_select_device_bluetooth

                            }
                            else -> {
                                R.string.add_device_iot_cloud_connect_step1
                            }
                        }
                    )
                )
                binding.tvTip.setText(
                    getStringRes(
                        when (pageType) {
                            0 -> {
                                if (isBatchAdd()) {
                                    R.string.add_device_select_device_to_pair_with
                                } else {
                                    R.string.add_device_one_device_only
                                }
                            }

                            else -> {
                                R.string.add_device_please_wait
                            }
                        }
                    )
                )
            }

            private fun isBatchAdd(): Boolean {
                // Batch mode applies when the device supports batch adding or the current config
                // mode is Bluetooth batch; it decides selection limits, row visuals and how
                // results are handled.
                return addInfoManager.deviceInfo.isSupportBatchAdd || addInfoManager.deviceInfo.curConfigMode == ConfigMode.IotBluetoothBatch
            }

            private fun startBleConnect(devices: MutableList<BatchDevice>) {

                Logger.info("316661", "Manual BLE connect start: $devices")
                // The gray flag picks the net-config connect path; both paths end in
                // onConnectFinished, and the plain path's result is converted to a mutable list
                // first.
                if (addInfoManager.deviceInfo.isBleNetConfigGray){
                    bleBatch.connectBleNetConfig(devices) { onConnectFinished(it) }
                } else {
                    bleBatch.connectBle(devices) { onConnectFinished(it.toMutableList()) }
                }
            }

            private fun onConnectFinished(result: MutableList<BatchDevice>) {
                Logger.info("316661", "Manual BLE connect end: $result")
                if (!isBatchAdd()) {
                    // In single mode this page closes whatever the outcome and hands off to a
                    // result screen.
                    finish()

                    val device = result.firstOrNull()
                    // Only the first result is used: any status other than 2 stores its sn and
                    // token for the cloud step, while no result or status 2 opens the failed page
                    // marked as a timeout.
                    if (device != null && device.status != 2) {
                        addInfoManager.deviceInfo.sn = device.sn
                        addInfoManager.deviceInfo.token = device.token
                        startActivity(
                            Intent(
                                this@IotDiscoverBluetoothConnectActivity, IotConnectCloudActivity::class.java
                            )
                        )
                    } else {
                        Intent(this@IotDiscoverBluetoothConnectActivity, IotBindFailedActivity::class.java).also { intent ->
                            intent.putExtra("javaClass", BindFailed.TIMEOUT)
                            startActivity(intent)
                        }
                    }

                } else {
                    // In batch mode the rows are redrawn with the statuses the BLE step left on
                    // them.
                    adapter.notifyDataSetChanged()
                    updateNextButton()
                    // Only devices with a non-empty sn go on to the view model; if none have one,
                    // no flow is started and the rows keep their BLE result.
                    result
                        .filter { isNotEmptyText(it.sn) }
                        .ifEmpty { null }
                        ?.let { devices ->
                            viewModel.connect(devices)
                                .onEach {
                                    // Each emission of the connect flow redraws the list and next
                                    // button on the main thread, so row states follow the view
                                    // model's progress.
                                    adapter.notifyDataSetChanged()
                                    updateNextButton()
                                }
                                .flowOnMain()
                                .launchIn(coroutineManager.scope())
                        }
                }

            }

            /**
             * An inner class so that row drawing can consult the activity's batch mode.
             */
            private inner class BluetoothDeviceAdapter(
                layoutId: Int,
                data: MutableList<BatchDevice>,
                activity: FragmentActivity
            ) :
                ChannelListAdapter<BatchDevice>(
                    layoutId, data, activity
                ) {

                override fun convert(
                    viewHolder: ViewHolder,
                    item: BatchDevice,
                    position: Int,
                    parent: ViewGroup
                ) {
                    val tvName = viewHolder.getView(R.id.tv_name) as TextView
                    val ivCheckBox = viewHolder.getView(R.id.bluetooth_check_box) as CheckBox
                    val ivStatus = viewHolder.getView(R.id.iv_status) as ImageView
                    val loadingView = viewHolder.getView(R.id.lottie_loading) as LottieAnimationView
                    loadingView.setLottieColor(this@IotDiscoverBluetoothConnectActivity.context)
                    // Status visuals apply only in batch mode; in single mode the status, checkbox
                    // and loading views keep their inflated visibility and only name and check
                    // state are bound.
                    if (isBatchAdd()) {

                        when (item.status) {
                            0 -> {
                                ivStatus.setInvisible()
                                ivCheckBox.setVisible()
                                loadingView.setInvisible()
                            }
                            1 -> {
                                ivStatus.setInvisible()
                                ivCheckBox.setGone()
                                // The loading call is posted to the view's message queue rather
                                // than run during binding.
                                loadingView.post {
                                    loadingView.t()
                                }
                                loadingView.setVisible()
                            }
                            2 -> {
                                ivStatus.setVisible()
                                ivCheckBox.setGone()
                                loadingView.setInvisible()
                                ivStatus.setImageResource(R.drawable.smart_btn_failed_add)
                            }
                            3 -> {
                                ivStatus.setVisible()
                                ivCheckBox.setGone()
                                loadingView.setInvisible()
                                ivStatus.setImageResource(R.drawable.smart_btn_success_add)
                            }
                            else -> {
                                // Unknown status values are drawn like idle rows, with the
                                // checkbox shown.
                                ivStatus.setInvisible()
                                ivCheckBox.setVisible()
                                loadingView.setInvisible()
                            }
                        }
                    }
                    tvName.text = item.name
                    // Set on every bind because rows are reused, so a recycled row never keeps
                    // another device's tick.
                    ivCheckBox.isChecked = item.check
                }
            }

            companion object
        }
