/*
 * Runs the screen where a newly provisioned device connects to the cloud and is then bound to the
 * user's account. initView picks a start path from the connection-keep state, and initCloudData
 * starts a circular progress timeout and fills in GPS. It then runs either the offline-config flow
 * or startBindFlow. A device that is already online is bound at once; otherwise binding waits for
 * an emission from the view model's bind-by-other flow. Every outcome funnels into showBindSuccess
 * or showBindFailure, which finish this screen, open the next one and write into the shared add
 * report held by the injected CalvaRexInfoManager.
 */
package com.mm.android.iotdeviceadd.module.common

import android.Manifest
import android.content.Intent
import android.view.View
import android.view.animation.AnimationUtils
import com.airbnb.lottie.LottieAnimationView
import com.lc.lib.coroutine.catchThrowable
import com.lc.lib.coroutine.collectOnMain
import com.lc.lib.coroutine.flowOnIo
import com.lc.lib.coroutine.transformWithFlow
import com.lc.net.config.bluetooth.bean.ConnectionKeepState
import com.lc.stl.exception.BusinessException
import com.mm.android.iotdeviceadd.BindFailed
import com.mm.android.iotdeviceadd.DeviceFailDesc
import com.mm.android.iotdeviceadd.DeviceFailNode
import com.mm.android.iotdeviceadd.GpsInfo
import com.mm.android.iotdeviceadd.CalvaRexControl
import com.mm.android.iotdeviceadd.CalvaRexInfoManager
import com.mm.android.iotdeviceadd.R
import com.mm.android.iotdeviceadd.base.BaseViewModelActivity
import com.mm.android.iotdeviceadd.databinding.CalvarexAcConnectCloud2Binding
import com.mm.android.iotdeviceadd.entity.BindIotResponse
import com.mm.android.iotdeviceadd.helper.DismissDialogAction
import com.mm.android.iotdeviceadd.helper.getErrorDescription
import com.mm.android.iotdeviceadd.helper.getStringRes
import com.mm.android.iotdeviceadd.helper.isGpsReportEnabled
import com.mm.android.iotdeviceadd.helper.isNotEmptyText
import com.mm.android.iotdeviceadd.helper.isOfflineSwitchEnabled
import com.mm.android.iotdeviceadd.helper.lazyFindView
import com.mm.android.iotdeviceadd.helper.logValue
import com.mm.android.iotdeviceadd.helper.putSerializableExtra
import com.mm.android.iotdeviceadd.helper.showInfoDialog
import com.mm.android.iotdeviceadd.helper.ble.BleAuto
import com.mm.android.iotdeviceadd.module.success.IotBindSuccessActivity
import com.mm.android.iotdeviceadd.widget.CircleProgressBar
import dialog.DialogBuilder
import app.calvarex.IotDeviceAddState
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import permission.PermissionHelper
import toast.ToastUtils
import logging.Logger
import location.LocationServiceUtils as PlayerPlugin

class IotConnectCloudActivity : BaseViewModelActivity<CalvarexAcConnectCloud2Binding>() {
    private val viewModel: IotConnectCloudViewModel by viewModel()
    private val addControl: CalvaRexControl by inject()
    private val addInfoManager: CalvaRexInfoManager by inject()
    private val progressBar by lazyFindView<CircleProgressBar>(R.id.connect_cloud_ps)
    private val loadingView by lazyFindView<LottieAnimationView>(R.id.connect_cloud_loading)
    private val bindLoadingView by lazyFindView<LottieAnimationView>(R.id.device_bind_loading)
    /**
     * Set only in initCloudData, when the device is already online at start, and handed to the
     * progress bar.
     */
    private var onLineDevice = false
    /**
     * Becomes true once the cloud connection is known; showCloudWaiting returns early on true so
     * the waiting UI never overwrites the success UI.
     */
    private var cloudReady = false
    /**
     * Stamped at the start of initCloudData and used in startBindFlow for platformCost, e.g. start
     * 1000 ms and an online check at 4000 ms give a cost of 3000.
     */
    var startTime: Long = 0
        private set
    /**
     * Set true only in the connection-keep branch of initView.
     */
    private var connectionKeep = false

    override fun createBinding(): CalvarexAcConnectCloud2Binding =
        CalvarexAcConnectCloud2Binding.inflate(layoutInflater)

    /**
     * Button index 0 goes through onBackPressed, so the user still gets the exit confirmation.
     */
    override fun onDialogButtonClick(which: Int) {
        if (which == 0) onBackPressed()
    }

    override fun initView(rootView: View) {
        // A kept connection branches on its state, and only a password error skips initCloudData.
        if (addInfoManager.deviceInfo.isConnectionKeep){
            connectionKeep = true
            when (addInfoManager.deviceInfo.connectionKeepState) {
                // The flow halts here behind a dialog; its button 0 leads to onBackPressed.
                ConnectionKeepState.WifiPasswordError -> showInfoDialog()
                ConnectionKeepState.WifiOtherError -> {
                    // BLE is released before the cloud steps start in this case only.
                    BleAuto.release()
                    initCloudData()
                }
                else -> initCloudData()
            }
        } else {
            // Hides the connection-keep texts and shows the cloud wait text and loading animation.
            if(!connectionKeep){
                getBinding().connectionKeepTitle.visibility=View.GONE
                getBinding().connectionKeepDesc.visibility=View.GONE
                getBinding().cloudPendingIcon.visibility=View.GONE
                getBinding().cloudStatusText.text = resources.getString(R.string.add_device_connect_cloud_please_wait)
                loadingView.visibility = View.VISIBLE
            }
            initCloudData()
        }
    }

    /**
     * Shared by the success and failure paths, so every finished attempt records its end time and
     * device identifiers.
     */
    private fun fillAddReport() {
        addInfoManager.addReport.apply {
            this.endBindTime = System.currentTimeMillis()
            pid = addInfoManager.deviceInfo.pid
            did = addInfoManager.deviceInfo.sn
            productModel = addInfoManager.deviceInfo.model
        }
    }

    private fun hideLoadingViews() {
        getBinding().bindStepLayout.visibility = View.GONE
        getBinding().bindStepLine.visibility = View.GONE
    }

    /**
     * Closes this screen first and then routes by error: the password-related codes 3036, 3048,
     * 3031 and 3032 reopen password input; everything else opens the failed screen. Code 3058 gets
     * a toast but is not in the retry list, so it ends on the failed screen.
     */
    private fun showBindFailure(throwable: Throwable) {
        fillAddReport()
        finish()
        addInfoManager.addReport.apply {
            failNode = DeviceFailNode.bind
            failDesc = DeviceFailDesc.pwdInput
        }
        if (throwable is BusinessException) {
            when (throwable.errorCode) {
                3036 -> showToast(getStringRes(R.string.device_manager_password_error))
                3058 -> showToast(getStringRes(R.string.mobile_common_bec_device_initial_failed))
                3048 -> showToast(getStringRes(R.string.mobile_common_bec_device_locked))
                3031 -> showToast(getStringRes(R.string.add_device_commom_dev_more_than_ten_tip))
                3032 -> showToast(getStringRes(R.string.add_device_commom_dev_more_than_ten_twice_tip))
                else -> throwable.errorReminder?.takeIf { !it.isNullOrEmpty() }
                    ?: getErrorDescription(throwable).logValue()
            }
        }

        // These errors let the user enter the password again
        if (throwable is BusinessException && throwable.errorCode in listOf(
                3036,
                3048,
                3031,
                3032
            )
        ) {
            // Counts password retries across visits to the input screen.
            addInfoManager.addReport.inputPwd.apply {
                inputNum++
                inputResult = "fail"
            }
            Intent(this, IotInputPwdActivity::class.java).apply {
                putSerializableExtra("connect")
            }.also { startActivity(it) }
            return
        }

        // Non-business errors and non-retry codes land here with BindFailed.OTHER, plus the
        // server's reminder text when it is not empty.
        Intent(this, IotBindFailedActivity::class.java).apply {
            putExtra("javaClass", BindFailed.OTHER)
            if (throwable is BusinessException) {
                throwable.errorReminder?.takeIf { isNotEmptyText(it) }?.let { putExtra("errorReminder", it) }
            }
        }.also { startActivity(it) }

        // Overwrites the pwdInput description set above, so only the retry path keeps it.
        addInfoManager.addReport.apply {
            failNode = DeviceFailNode.bind
            failDesc = DeviceFailDesc.serviceError
        }
    }

    /**
     * Stores the response for later screens and sets hasFreeStrategyReceive only when nextStep is
     * exactly "freeStrategyReceive". A missing device name becomes "". It appends related devices
     * from the cached bind info. When that cache has autoBindSubDeviceFlag 1, each sub-device is
     * bound against this device's pid, sn and location, with familyId falling back to the cached
     * one.
     */
    private fun showBindSuccess(bindIotResponse: BindIotResponse) {
        fillAddReport()
        addInfoManager.bindIotResponse = bindIotResponse
        IotDeviceAddState.apply {
            downloadRn()
            addInfoManager.hasFreeStrategyReceive =
                bindIotResponse.nextStep == "freeStrategyReceive"
            addInfoManager.deviceInfo.deviceName = bindIotResponse.deviceName ?: ""
            addInfoManager.addReport.addRes = "success"
            addInfoManager.addReport.inputPwd.inputResult = "success"
            relatedDevices.addAll(SonDeviceUtils.getCachedBindInfo()?.relatedDevices?: arrayListOf())
            if (SonDeviceUtils.getCachedBindInfo()?.autoBindSubDeviceFlag == 1) {
                SonDeviceUtils.bindSubDevices(SonDeviceUtils.getCachedBindInfo()?.relatedDevices) { productId, deviceId ->
                    viewModel.getModel().authBindTargetDevice(productId, deviceId, viewModel.getModel().getDeviceInfo().pid, viewModel.getModel().getDeviceInfo().sn, viewModel.getModel().getDeviceInfo().longitude, viewModel.getModel().getDeviceInfo().latitude, viewModel.getModel().getDeviceInfo().familyId?: SonDeviceUtils.getCachedBindInfo()?.familyId)
                }
            }
        }
        finish()
        startActivity(Intent(this, IotBindSuccessActivity::class.java))
        // Marks the report as finished without a failure node.
        addInfoManager.addReport.failNode = DeviceFailNode.end
    }


    /**
     * Switches the router and cloud rows to success and the bind row to its loading state.
     */
    private fun showConnectSuccess() {
        with(getBinding()) {
            routerSuccessIcon.visibility = View.VISIBLE
            routerLoadingIcon.visibility = View.GONE
            routerStatusText.text = resources.getString(R.string.add_device_routers_successfully_conneted)
            bindPendingIcon.visibility = View.GONE
            bindLoadingView.visibility = View.VISIBLE
            bindStatusText.text = resources.getString(R.string.add_device_binding_to_account)
            bindStatusText.setTextColor(resources.getColor(R.color.c40))
            loadingView.visibility = View.GONE
            cloudPendingIcon.visibility = View.GONE
            cloudSuccessIcon.visibility = View.VISIBLE
            cloudStatusText.text = resources.getString(R.string.add_device_connect_cloud_success)
            cloudStatusText.setTextColor(resources.getColor(R.color.c40))
        }
    }

    /**
     * The guard keeps a late call from replacing the success state drawn by showConnectSuccess.
     */
    private fun showCloudWaiting() {
        if (cloudReady) return
        with(getBinding()) {
            cloudPendingIcon.visibility = View.GONE
            routerSuccessIcon.visibility = View.VISIBLE
            routerLoadingIcon.visibility = View.GONE
            routerStatusText.text = resources.getString(R.string.add_device_routers_successfully_conneted)
            cloudPendingIcon.visibility = View.GONE
            cloudStatusText.text = resources.getString(R.string.add_device_connect_cloud_please_wait)
            loadingView.visibility = View.VISIBLE
        }
    }

    /**
     * One loaded animation instance is started on all three step views so they fade in together.
     */
    private fun playFadeInAnimation() {
        AnimationUtils.loadAnimation(context, R.anim.alpha_in).let { animation ->
            getBinding().connectStepLayout.startAnimation(animation)
            getBinding().bindStepLine.startAnimation(animation)
            getBinding().bindStepLayout.startAnimation(animation)
        }
    }

    /**
     * GPS status is judged in order: a refused fine-location permission wins, then a disabled
     * location switch, otherwise open. Timing lists and SonDeviceUtils' cache are cleared so data
     * from an earlier attempt is not read by getCachedBindInfo in showBindSuccess.
     */
    private fun startBindFlow() {
        if (isGpsReportEnabled()) {
            addInfoManager.addReport.gpsInfo.longitude =
                addInfoManager.deviceInfo.longitude
            addInfoManager.addReport.gpsInfo.latitude =
                addInfoManager.deviceInfo.latitude
            if (!PermissionHelper.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                addInfoManager.addReport.gpsInfo.permissionType =
                    GpsInfo.PermissionType.permissionRefuse
            } else if (!PlayerPlugin.isLocationEnabled(this)) {
                addInfoManager.addReport.gpsInfo.permissionType =
                    GpsInfo.PermissionType.switchClose
            } else {
                addInfoManager.addReport.gpsInfo.permissionType = GpsInfo.PermissionType.open
            }
        }
        addInfoManager.addReport.beginBindTime = System.currentTimeMillis()
        addInfoManager.addReport.loopBeginTimeList.clear()
        addInfoManager.addReport.loopEndTimeList.clear()
        SonDeviceUtils.clearCache(null)
        // Online path: report type "Online", and platform cost measured from startTime to now.
        if (addControl.deviceIsOnLine()) {
            addInfoManager.addReport.beginPlatformTime = startTime
            addInfoManager.addReport.platformCost = System.currentTimeMillis() - startTime
            addInfoManager.addReport.type = "Online"
            addInfoManager.addReport.beginBindTime = System.currentTimeMillis()
            SonDeviceUtils.runBindInfo {
                viewModel.getModel().getIotInfoByBind(addInfoManager.deviceInfo.pid, addInfoManager.deviceInfo.sn, "gotoBind")
            }.catchThrowable { e ->
                showBindFailure(e)
            }.collectOnMain(getCoroutineManager()) {
                showBindSuccess(it)
            }
            // Returning here keeps an online device from also subscribing to the bind-by-other
            // flow.
            return
        }
        // A "bindByOther" value finishes and opens the failed screen with BIND_BY_OTHER. The
        // filter drops that value and anything arriving after destruction, so the bind request
        // runs only for other values.
        viewModel.getBindByOtherFlow().onEach {
            if (isDestroyed) return@onEach
            if (it == "bindByOther") {
                finish()
                startActivity(Intent(this, IotBindFailedActivity::class.java).apply {
                    putExtra("javaClass", BindFailed.BIND_BY_OTHER)
                })
            }
        }.filter { !isDestroyed && it != "bindByOther" }.transformWithFlow {
            // Set before showConnectSuccess so a pending showCloudWaiting cannot revert the UI.
            cloudReady = true
            showConnectSuccess()
            SonDeviceUtils.runBindInfo {
                viewModel.getModel().getIotInfoByBind(addInfoManager.deviceInfo.pid, addInfoManager.deviceInfo.sn, "gotoBind")
            }
        }.catchThrowable { e ->
            showBindFailure(e)
        }.collectOnMain(getCoroutineManager()) {
            showBindSuccess(it)
        }
    }

    /**
     * Order matters: the online check sets flags before the progress bar reads onLineDevice. The
     * timeout listener is attached before start, and the offline branch returns before
     * startBindFlow.
     */
    private fun initCloudData() {
            startTime = System.currentTimeMillis()
            if (addControl.deviceIsOnLine()) {
                onLineDevice = true
                cloudReady = true
                showConnectSuccess()
            }
            playFadeInAnimation()
            // Only coordinates that are exactly the string "0" are replaced. getOrNull means a
            // short array yields the string "null", e.g. a one-element array leaves latitude
            // "null".
            if (IotDeviceAddState.hasSetGps() && addInfoManager.deviceInfo.longitude == "0" && addInfoManager.deviceInfo.latitude == "0") {
                val ds = IotDeviceAddState.setGps.invoke() as DoubleArray
                addInfoManager.deviceInfo.longitude = ds.getOrNull(0).toString()
                addInfoManager.deviceInfo.latitude = ds.getOrNull(1).toString()
            }
            progressBar.apply {
                setLcCoroutineManager(getCoroutineManager())
                // With a maximum of 160, reaching 120 while the device is still offline ends in a
                // timeout failure; the equality check fires on that single value only.
                maxProcess = 160
                setOnLineDevice(onLineDevice)
                setLoop(false)
                listener = object : CircleProgressBar.OnProgressListener {
                    override fun onProcess(process: Int) {
                        if (process == 120 && !addControl.deviceIsOnLine()) {
                            finish()
                            startActivity(Intent(this@IotConnectCloudActivity,IotBindFailedActivity::class.java).apply {
                                putExtra("javaClass", BindFailed.TIMEOUT)
                            })
                            addInfoManager.addReport.failNode = DeviceFailNode.platformConnect
                            addInfoManager.addReport.failDesc = DeviceFailDesc.timeOut
                        }
                    }
                }
                start()
            }
        // Emits once on IO and then shows the waiting state on main, so the update lands after the
        // current setup; cloudReady prevents it from hiding an earlier success.
        flow {
            emit(Unit)
        }.flowOnIo().collectOnMain(getCoroutineManager()) {
            showCloudWaiting()
        }
        // Offline configuration skips the normal bind flow and hides the bind step rows.
        if (addInfoManager.deviceInfo.isOfflineConfig) {
            addOfflineConfig()
            hideLoadingViews()
            return
        }
        startBindFlow()
    }

    /**
     * Each emission is logged. If the offline switch is enabled, the screen finishes, the offline
     * state is notified and a toast is shown. Otherwise the filter passes the response through
     * runBindInfo into showBindSuccess.
     */
    private fun addOfflineConfig() {
        viewModel.getOfflineConfigFlow().onEach {
            Logger.log("316661","offlineConfig--"+it)
            if (isOfflineSwitchEnabled()){
                finish()
                IotDeviceAddState.notifyOffline(addInfoManager.deviceInfo)
                ToastUtils.show(R.string.device_setting_delete_popup_offline_switch_suc_toast)
            }
        }.filter { !isOfflineSwitchEnabled() }.transformWithFlow { response ->
            SonDeviceUtils.runBindInfo { response }
        }.collectOnMain(getCoroutineManager()) {
            showBindSuccess(it)
        }
    }

    /**
     * Back always asks first: cancel only dismisses the dialog, while exit dismisses it and
     * finishes the screen.
     */
    override fun onBackPressed() {
        DialogBuilder(this).apply {
            setTitle(R.string.common_notice)
            setMessage(R.string.repeater_add_fail_alert_content)
            setNegativeButton(R.string.common_cancel, DismissDialogAction(this))
            setPositiveButton(R.string.device_manager_exit) {_,_->
                dismiss()
                finish()
            }
        }.show()
    }

    companion object
}
