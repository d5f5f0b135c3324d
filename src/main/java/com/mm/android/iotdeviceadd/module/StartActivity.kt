/*
 * Opens the add flow, but only when IotDeviceAddState.deviceAddInfo has been set beforehand;
 * without it the page finishes at once. After building deviceInfo and resetting the view model
 * state, it collects getIotInfo on the main thread through the activity-scoped coroutine manager.
 * It then routes by the result and finishes whenever it navigates. A config mode other than the
 * ones checked leaves the user on this page.
 */
package com.mm.android.iotdeviceadd.module

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.calvarex.IotDeviceAddState
import com.lc.lib.coroutine.catchThrowable
import com.lc.lib.coroutine.collectOnMain
import com.lc.lib.coroutine.lazyCoroutineManager
import com.mm.android.iotdeviceadd.CalvaRexControl
import com.mm.android.iotdeviceadd.CalvaRexInfoManager
import com.mm.android.iotdeviceadd.ConfigMode
import com.mm.android.iotdeviceadd.R
import com.mm.android.iotdeviceadd.helper.showToast
import com.mm.android.iotdeviceadd.module.apn.SelectSIMTypeActivity
import com.mm.android.iotdeviceadd.module.common.IotBluetoothConnectActivity
import com.mm.android.iotdeviceadd.module.common.IotConnectCloudActivity
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * IoT 添加流程的入口页：读取宿主写入 IotDeviceAddState 的添加信息，显示正在添加的设备，
 * 从云端取设备信息与配网方式；设备已在线时直接去连云绑定页，多网 4G 设备先去选 SIM 卡类型。
 */
class StartActivity : FragmentActivity() {
    private val addInfoManager: CalvaRexInfoManager by inject()
    private val addControl: CalvaRexControl by inject()
    private val viewModel: StartViewModel by viewModel()
    private val coroutineManager by lazyCoroutineManager(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_iot_device_add_start)
        val info = IotDeviceAddState.deviceAddInfo
        if (info == null) {
            finish()
            return
        }
        // Section adds show the section name in the title, other adds the serial number.
        findViewById<TextView>(R.id.iot_add_start_title).text =
            getString(R.string.iot_add_start_title, if (info.isSectionAdd) info.sectionName else info.sn)
        // Order matters: deviceInfo is created and the view model state reset before getIotInfo
        // starts, and the branches below read deviceInfo only after the flow emits.
        addInfoManager.createDeviceInfo()
        viewModel.resetIotState()
        // A failure only shows its message as a toast, with empty text when the message is null,
        // and no navigation happens.
        viewModel.getIotInfo().catchThrowable { e ->
            showToast(e.message.orEmpty())
        }.collectOnMain(coroutineManager) {
            // The online check comes first, so an online device goes to the cloud connect page
            // even when its mode is Bluetooth or Iot4GMulti.
            if (addControl.deviceIsOnLine()) {
                startActivity(Intent(this, IotConnectCloudActivity::class.java))
                finish()
            } else if (addInfoManager.deviceInfo.curConfigMode == ConfigMode.IotBluetooth
                || addInfoManager.deviceInfo.curConfigMode == ConfigMode.IotBluetoothBatch) {
                // 蓝牙配网的设备先在附近搜索并连接它
                startActivity(Intent(this, IotBluetoothConnectActivity::class.java))
                finish()
            } else if (addInfoManager.deviceInfo.curConfigMode == ConfigMode.Iot4GMulti) {
                // 多网 4G 设备先选 SIM 卡类型
                startActivity(Intent(this, SelectSIMTypeActivity::class.java))
                finish()
            }
        }
    }

    companion object {
        /** 本次添加是否由扫码进入 */
        private var fromScan = false

        fun isFromScan(): Boolean = fromScan

        fun setFromScan(value: Boolean) {
            fromScan = value
        }
    }
}
