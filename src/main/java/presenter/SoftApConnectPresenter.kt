/*
 * Connects the phone to a device's soft AP hotspot and sends it network config, reporting progress
 * to a weakly held PasswordView. onToggle and onCancel4 call scheduleNetConfig, whose result
 * either finishes through handleConnectSuccess or falls back to checkSoftApStatus, a server query
 * of the device's status. Delayed retryTask and timeoutTask on one Handler bound each attempt: the
 * first attempt retries once after 15 s, and the retry ends in a status check after another 15 s.
 * Each UI step re-checks that the view exists and is active, and onDestroy drops pending work and
 * releases the soft AP manager.
 */
package presenter

import android.os.Build
import android.os.Handler
import android.os.Message
import androidx.annotation.RequiresApi
import androidx.fragment.app.FragmentActivity
import com.lc.btl.lf.util.WifiUtil
import com.lc.net.config.paassoftap.LCPaasSoftApAddManager
import com.mm.android.deviceaddmodule.DeviceAddActivity
import com.mm.android.deviceaddmodule.R
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper
import com.mm.android.deviceaddmodule.model.DeviceAddModel
import com.mm.android.deviceaddmodule.p_softap.TipSoftApConnectWifiFragment
import com.mm.android.deviceaddmodule.report.AndroidSoftApFailed
import com.mm.android.iotdeviceadd.DeviceFailDesc
import com.mm.android.iotdeviceadd.DeviceFailNode
import com.mm.android.iotdeviceadd.helper.isLcPackage
import com.mm.android.mobilecommon.jjevent.bean.EventBean
import com.mm.android.unifiedapimodule.entity.device.deviceadd.DeviceAddInfo
import app.view.PasswordView
import app.view.ResetCallback
import reporting.EventReporter
import handler.ReportingHandler
import logging.Logger
import java.lang.ref.WeakReference

class SoftApConnectPresenter(view: PasswordView?) : ResetCallback {
    /**
     * Weak, so the presenter does not keep the view alive; each use calls get() again because the
     * view may be collected between calls.
     */
    val viewRef: WeakReference<PasswordView?> = WeakReference(view)

    // Messages sent to this handler trigger a device status check
    private var handler: Handler? = object : Handler() {
        // Only timeoutTask sends messages here; skipping when the view is gone or inactive avoids
        // a status query with nothing to show it on.
        override fun handleMessage(msg: Message) {
            if (viewRef.get() != null && viewRef.get()!!.isViewActive()) {
                checkSoftApStatus()
            }
        }
    }
    /**
     * 15000 ms, the delay used for both retryTask and timeoutTask.
     */
    private val timeoutMillis = 15 * 1000
    private var startTime = System.currentTimeMillis()

    private var connectResult = false
    private var connecting = false
    private val wifiUtil = WifiUtil(viewRef.get()?.getContextInfo()?.applicationContext)
    /**
     * Read once at construction, so later changes to the cached device are not seen by onConfirm,
     * getSerial or scheduleNetConfig.
     */
    private val deviceSn = DeviceAddModel.getInstance().getDeviceInfoCache().deviceSn

    init {
        viewRef.get()?.showPasswordError(DeviceAddHelper.getPasswordErrorTip())
    }

    /**
     * The view must be present and its context a FragmentActivity when the presenter is built,
     * otherwise this cast throws.
     */
    private val softApManager: LCPaasSoftApAddManager = LCPaasSoftApAddManager(viewRef.get()?.getContextInfo() as FragmentActivity)
    override fun onConfirm() {
        softApManager.startConfig(deviceSn, getSerial())
    }

    override fun isConfirmed(): Boolean {
        return DeviceAddHelper.isScDevice(DeviceAddModel.getInstance().getDeviceInfoCache())
    }

    private val timeoutTask = Runnable {
        //超时判断
        DeviceAddHelper.DeviceAddStatus.record("connect_timeout")
        handler!!.obtainMessage(0).sendToTarget()
    }

    /**
     * isFirst true stamps the connect start time and clears the reconnect time on
     * TipSoftApConnectWifiFragment; false stamps the reconnect time. Example: a first call at t=0
     * posts retryTask for 15000 ms; if no success clears it, retryTask calls onToggle(false),
     * which posts timeoutTask for t=30 s.
     */
    override fun onToggle(isFirst: Boolean) {
        if (viewRef.get() == null) {
            return
        }
        if (isFirst) {
            TipSoftApConnectWifiFragment.connectStartTime = System.currentTimeMillis()
            TipSoftApConnectWifiFragment.reconnectTime = 0
        } else {
            TipSoftApConnectWifiFragment.reconnectTime = System.currentTimeMillis()
        }
        startTime = System.currentTimeMillis()
        viewRef.get()!!.showProgressDialog()
        // Reset so a retried attempt does not inherit state from the previous one.
        connectResult = false
        connecting = false
        viewRef.get()!!.showProgressDialog()
        // A false result does not fail at once; it asks the server whether the device came online
        // anyway.
        scheduleNetConfig { r ->
            Logger.info("236193", "End PaaS soft AP downstream connect")
            if (r) {
                handleConnectSuccess()
            } else {
                checkSoftApStatus()
            }
        }
        Logger.debug("29217", "connectWifiAction(TipSoftApConnectWifiPresenter.java:163)------->>mConnectResult=$connectResult")
        if (isFirst) {
            handler!!.postDelayed(retryTask, timeoutMillis.toLong())
        } else {
            handler!!.postDelayed(timeoutTask, timeoutMillis.toLong())
        }
    }

    companion object {
        /**
         * Logs, then hands off to handleConnectFailure; the query handler in checkSoftApStatus
         * reaches the presenter's private method through this.
         */
        private fun failConnect(s: SoftApConnectPresenter) {
            Logger.info("236193", "PaaS soft AP downstream connect failed")
            s.handleConnectFailure()
        }
    }

    /**
     * The value DeviceAddHelper.getHotSSID gives for the cached serial; it is also the SSID sent
     * by scheduleNetConfig and shown by showConnectFailed.
     */
    override fun getSerial(): String {
        return DeviceAddHelper.getHotSSID(deviceSn)
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    override fun onCancel4() {
        if (viewRef.get() == null) {
            return
        }
        viewRef.get()!!.showProgressDialog()
        if (DeviceAddHelper.isConnectedToHot(wifiUtil, deviceSn)) {
            onConfirm()
        } else {
            scheduleNetConfig { r ->
                Logger.info("236193", "End PaaS soft AP downstream connect")
                if (r) {
                    handleConnectSuccess()
                } else {
                    checkSoftApStatus()
                }
            }
        }
    }

    /**
     * Starts a second attempt, which arms timeoutTask instead of retrying again, so one first
     * toggle gives at most one retry.
     */
    private val retryTask: Runnable = Runnable {
        onToggle(false)
    }

    /**
     * Reports a failed bind event whose duration is now minus DeviceAddHelper.bindStartTime, for
     * example "20000" when binding began 20 s earlier. It then sets the shared failure flags on
     * TipSoftApConnectWifiFragment, DeviceAddActivity and DeviceAddHelper, and shows the failure
     * view with the SSID and whether the device is an SC device.
     */
    private fun handleConnectFailure() {
        if (viewRef.get() == null || !viewRef.get()!!.isViewActive()) return
        DeviceAddHelper.DeviceAddStatus.recordFail(DeviceFailNode.configConnect, DeviceFailDesc.timeOut)
        DeviceAddModel.getInstance().getDeviceInfoCache().requestId
        val info = DeviceAddModel.getInstance().getDeviceInfoCache()
        if (info != null) {
            val startTime = DeviceAddHelper.bindStartTime
            DeviceAddHelper.reportConfigEvent(
                false, "connectWifi", "deviceBind", "", "deviceBind",
                (System.currentTimeMillis() - startTime).toString(), info.deviceSn, info.deviceModel,
                DeviceAddModel.getInstance().getDeviceInfoCache().curConfigMode, 42
            )
            Logger.debug("225650", "Bind wifi sequence index is " + 4)
        }
        viewRef.get()!!.cancelProgressDialog()
        viewRef.get()!!.showToast(R.string.common_connect_failed)
        connectResult = false
        val isScDevice = DeviceAddHelper.isScDevice(info)
        TipSoftApConnectWifiFragment.autoConnectFailed = true
        DeviceAddActivity.failReason = "Auto Connect Hot Fail"
        DeviceAddHelper.setConfigResult("fail")
        DeviceAddHelper.DeviceAddStatus.record("connect_timeout")
        viewRef.get()!!.showConnectFailed(getSerial(), isScDevice)
    }

    private fun handleConnectSuccess() {
        Logger.info("236193", "PaaS soft AP downstream connect success")
        // Pending tasks are removed before the view check, so a success ends the attempt even when
        // the view is gone.
        handler?.removeCallbacks(retryTask)
        handler?.removeCallbacks(timeoutTask)
        if (viewRef.get() == null || !viewRef.get()!!.isViewActive()) return

        DeviceAddModel.getInstance().needRefreshDeviceList = true
        viewRef.get()!!.cancelProgressDialog()
        viewRef.get()!!.goNextStep()
    }

    /**
     * Queries the server for the cached device; a reply whose what is not 1, or a status other
     * than online, sleep or upgrading, ends in failConnect.
     */
    fun checkSoftApStatus() {
        if (viewRef.get() == null || !viewRef.get()!!.isViewActive()) return
        viewRef.get()!!.showProgressDialog()
        val queryHandler = object : ReportingHandler() {
            override fun onMessage(msg: Message) {
                // Dismisses the dialog before the active check, so it does not stay up for a view
                // that is still referenced but no longer active.
                viewRef.get()?.cancelProgressDialog()
                if (viewRef.get() == null || !viewRef.get()!!.isViewActive()) return
                if (msg.what != 1) {
                    failConnect(this@SoftApConnectPresenter)
                    return
                }
                val info: DeviceAddInfo = DeviceAddModel.getInstance().getDeviceInfoCache()
                if ("online" != info.status && "sleep" != info.status && "upgrading" != info.status) {
                    failConnect(this@SoftApConnectPresenter)
                    return
                }
                // The device is reachable though the soft AP flow itself failed, so an
                // AndroidSoftApFailed event with its SN and model is reported before
                // onDeviceOnline.
                val failed = AndroidSoftApFailed()
                failed.did = info.deviceSn
                failed.dModel = info.deviceModel
                EventReporter.report(EventBean.EventType.AndroidSoftApFailed.type, System.currentTimeMillis(), System.currentTimeMillis(), failed.toString(), "V3")
                viewRef.get()!!.onDeviceOnline()
            }
        }
        val info: DeviceAddInfo = DeviceAddModel.getInstance().getDeviceInfoCache()
        DeviceAddModel.getInstance().queryDeviceStatus(info.deviceSn, info.deviceCodeModel, info.modelName, "", queryHandler)
    }

    /**
     * Removes both runnables and any queued messages, then nulls handler so later handler?. calls
     * do nothing; code using handler!! must not run after this.
     */
    override fun onDestroy() {
        handler?.run {
            removeCallbacks(timeoutTask)
            removeCallbacks(retryTask)
            removeCallbacksAndMessages(null)
            handler = null
        }
        softApManager.release()
    }

    /**
     * Stores the hotspot SSID in the cached info and resets the Wi-Fi connection below API 29,
     * then posts netConfig with a 1 ms delay. Only SC devices send their sc code as the security
     * code and enable it; others send an empty string. block receives the manager's boolean
     * result.
     */
    fun scheduleNetConfig(block: (Boolean) -> Unit) {
        val info: DeviceAddInfo = DeviceAddModel.getInstance().getDeviceInfoCache()
        info.ssid = getSerial()
        if (Build.VERSION.SDK_INT < 29) {
            wifiUtil.resetConnection()
        }
        handler!!.postDelayed({
            var auth = ""
            if (DeviceAddHelper.isScDevice(info)) {
                auth = info.sc
            }
            softApManager.netConfig(
                {
                    this.setSsid(this@SoftApConnectPresenter.getSerial())
                    this.setSecurityCode(auth)
                    this.setDeviceSn(this@SoftApConnectPresenter.deviceSn)
                    this.setEnabled(DeviceAddHelper.isScDevice(info))
                },
                {
                    this.setStartCallback { Logger.info("236193", "Start PaaS soft AP downstream connect") }
                    this.setEndCallback { Logger.info("236193", "End PaaS soft AP downstream connect") }
                    this.setResultCallback { block(it) }
                }, isLcPackage()
            )
        }, 1)

    }
}
