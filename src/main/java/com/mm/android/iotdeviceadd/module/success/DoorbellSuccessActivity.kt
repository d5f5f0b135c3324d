/*
 * Shows the result screen after a doorbell is bound, filling the icon, the name field and the
 * optional time-zone, time-format and scenes rows from the first entry of
 * infoManager.doorbellResponse.bindDevices. On load it reports the device to the home side and
 * stores its password and token. The Next button checks the typed name, saves any chosen time
 * format, posts the password-change notice and sends the name through the view model, then either
 * notifies offline config or moves on to the guide or completion. Back asks for confirmation, then
 * runs the same notice and save before finishing to home. The timeFormat field is shared by the
 * load-time query, the picker dialog and saveTimeFormat, and guide navigation arrives as EventBus
 * events on the main thread.
 */
package com.mm.android.iotdeviceadd.module.success

import android.os.Bundle
import android.text.InputFilter
import android.view.View
import com.lc.lib.coroutine.flowConfig
import com.lc.lib.coroutine.flowOnMain
import com.lc.stl.exception.BusinessException
import com.mm.android.iotdeviceadd.CalvaRexControl
import com.mm.android.iotdeviceadd.CalvaRexInfoManager
import com.mm.android.iotdeviceadd.IotDeviceAddInfo
import com.mm.android.iotdeviceadd.R
import com.mm.android.iotdeviceadd.base.BaseViewModelActivity
import com.mm.android.iotdeviceadd.databinding.ActivityDoorbellBindSuccessBinding
import com.mm.android.iotdeviceadd.dialog.SingleWheelPickerRoundDialog
import com.mm.android.iotdeviceadd.entity.AddSuccessDeviceInfo
import com.mm.android.iotdeviceadd.entity.CalvaRexEvent
import com.mm.android.iotdeviceadd.helper.DeviceSettingHelper
import com.mm.android.iotdeviceadd.helper.displayInDp
import com.mm.android.iotdeviceadd.helper.flowOnIo
import com.mm.android.iotdeviceadd.helper.isNotEmptyText
import com.mm.android.iotdeviceadd.helper.isNotNullObject
import com.mm.android.iotdeviceadd.helper.isTimeFormatSaveEnabled
import com.mm.android.iotdeviceadd.helper.isTimeSettingHidden
import com.mm.android.iotdeviceadd.helper.logDebug
import com.mm.android.iotdeviceadd.helper.observeIn
import com.mm.android.iotdeviceadd.helper.setTextRes
import com.mm.android.iotdeviceadd.helper.setTextUP
import com.mm.android.iotdeviceadd.helper.setUrlUp
import com.mm.android.iotdeviceadd.helper.visible
import com.mm.android.iotdeviceadd.repository.IotModel
import util.AuthUtils
import json.JsonUtil
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.device4.PasswordManager
import app.provider.ProviderLocator
import app.calvarex.IotDeviceAddState
import util.ByteLengthInputFilter
import logging.Logger
import util.MaxLengthInputFilter
import util.RegexInputFilter
import widget.CommonDialog

class DoorbellSuccessActivity : BaseViewModelActivity<ActivityDoorbellBindSuccessBinding>() {

    private val viewModel: DoorbellSuccessViewModel by viewModel()

    private val infoManager: CalvaRexInfoManager by inject()

    private val addControl: CalvaRexControl by inject()

    private val settingsHelper: DeviceSettingHelper by inject()

    private val iotModel: IotModel by inject()

    private var pageSource: String? = null

    /**
     * A position in this list is a TimeFormat value: the picker index and the queried value both
     * index it, so a value of 1 shows the setting_1 label. It is filled in initListener and read
     * by the query callback in initData.
     */
    private lateinit var dateFormatList: ArrayList<String>

    /**
     * Null means no value was queried or picked; saveTimeFormat then writes nothing, and the
     * picker opens at index 0.
     */
    private var timeFormat: Int? = null

    /**
     * A new dialog is created on each tap of the time-format row, and its confirm listener reads
     * the selection from that same instance.
     */
    private lateinit var pickerDialog: SingleWheelPickerRoundDialog

    override fun createBinding(): ActivityDoorbellBindSuccessBinding {
        return ActivityDoorbellBindSuccessBinding.inflate(layoutInflater)
    }

    /**
     * Action id 0 goes to the same confirm-to-exit dialog as the back key; other ids do nothing.
     */
    override fun onActionClick(id: Int) {
        when (id) {
            0 -> onBackPressed()
            else -> {}
        }
    }

    /**
     * Back never closes the screen directly. Cancel only dismisses; Exit posts the password
     * notice, saves the time format, runs finishAdd on IO and calls finishToHome in onCompletion,
     * which runs whether the flow ends normally or with an error.
     */
    override fun onBackPressed() {
        val dialog = CommonDialog(this)
        dialog.setTitleText(R.string.common_notice)
        dialog.setMessageText(R.string.device_detail_add_quick_responses_alert)
        dialog.setCancelButton(R.string.common_cancel) {
            dialog.dismiss()
        }
        dialog.setConfirmButton(R.string.device_manager_exit) {
            dialog.dismiss()
            postPasswordNotify()
            saveTimeFormat()
            viewModel.finishAdd(pageSource = pageSource).flowOnIo().onCompletion {
                addControl.finishToHome()
            }.observeIn(this@DoorbellSuccessActivity)
        }
        dialog.show()
    }

    override fun initView(rootView: View) {
        binding.run {
            calvarexStatus.setTextRes(R.string.add_device_successfully)
            calvarexTvDeviceNameTitle.setTextRes(R.string.add_device_name_for_device)
            tvTimeZone.setTextRes(R.string.device_manager_time_zone)
            tvSummerTime.setTextRes(R.string.device_manager_time_format)
            tvScenes.setTextRes(R.string.add_device_scene_select_desc)
            // All three filters apply in turn: at most 32 characters, a RegexInputFilter with a
            // fixed pattern, and a 32-byte limit, so whichever limit is reached first stops
            // further input.
            calvarexTvDeviceName.filters = arrayOf<InputFilter>(
                MaxLengthInputFilter(32),
                RegexInputFilter("[\\x{1F300}-\\x{1F5FF}\\x{1F600}-\\x{1F64F}\\x{1F900}-\\x{1F9FF}\\x{1F680}-\\x{1F6FF}\\x{2600}-\\x{26FF}\\x{2700}-\\x{27BF}]"),
                ByteLengthInputFilter(
                    filterType = ByteLengthInputFilter.DEFAULT_TYPE,
                    maxByteLength = 32,
                )
            )
            // first() requires at least one bound device and throws NoSuchElementException on an
            // empty list; the icon and the starting name both come from that entry.
            val iconUrl = infoManager.doorbellResponse.bindDevices.first().productIcon
            calvarexIvStatus.setUrlUp(iconUrl)
            val deviceName = infoManager.doorbellResponse.bindDevices.first().deviceName
            setTextUP(deviceName, calvarexTvDeviceName)

            // Only the time-zone row is shown here; the time-format row appears later, and only
            // once the query in initData returns a value.
            if (!isTimeSettingHidden) {
                logDebug("Prepare show timezone UI")
                llTimeZone.visible()
            }

            // With a success step, Next shows only if its first stepButton exists, using that
            // text, and scenes show only when the list is non-empty; without a step, Next always
            // shows with the complete label.
            if (isNotNullObject(infoManager.doorbellSuccessStep)) {
                infoManager.doorbellSuccessStep?.let { successStep ->
                    successStep.stepButton.getOrNull(0)?.let {
                        tvNext.visible()
                        setTextUP(it, tvNext)
                    }

                    if (successStep.scenes.isNotEmpty()) {
                        llScenes.visible()
                    }

                }
            } else {
                tvNext.visible()
                tvNext.setText(R.string.common_complete)
            }
        }

    }

    override fun initListener() {
        binding.run {
            // Ignore repeated taps within 1.5 seconds
            var lastClickTime = 0L
            tvNext.setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                // lastClickTime starts at 0, so the first tap always passes; after a tap at time
                // t, a tap at t+1000 is ignored and one at t+1600 passes, while exactly t+1500 is
                // ignored because the test is strict.
                if (currentTimeMillis - lastClickTime > 1500L) {
                    lastClickTime = currentTimeMillis
                    next()
                }
            }

            addDeviceTimeZone.displayInDp()

            dateFormatList = arrayListOf(
                getString(R.string.device_settings_date_format_setting_2),
                getString(R.string.device_settings_date_format_setting_1),
                getString(R.string.device_settings_date_format_setting_3)
            )

            // Choosing a format only updates timeFormat and the label; nothing is sent to the
            // device until saveTimeFormat runs from Next or Exit.
            addDeviceTimeFormat.setOnClickListener {
                pickerDialog = SingleWheelPickerRoundDialog.newInstance(
                    "", "", dateFormatList, timeFormat ?: 0
                )
                pickerDialog.setConfirmButtonClickListener {
                    pickerDialog.dismiss()
                    timeFormat = pickerDialog.getSelectedIndex()
                    tvTimeFormat.text = dateFormatList[pickerDialog.getSelectedIndex()]
                }
                pickerDialog.show(supportFragmentManager, "")
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {

        // Runs on every initData call, before the time-format query.
        reportDeviceAdded()

        if (!isTimeSettingHidden) {
            logDebug("Prepare fetch TimeFormat 1")
            infoManager.doorbellResponse.bindDevices.firstOrNull()?.let {
                logDebug("Prepare fetch TimeFormat 2")
                // A null result leaves the row hidden and timeFormat null; a value such as 2 is
                // stored and shows the setting_3 label.
                settingsHelper.queryProperty(
                    sn = it.deviceId,
                    productId = it.productId,
                    key = "TimeFormat",
                    autoDevice = false
                ) { format ->
                    logDebug("TimeFormat fetch result: $format")
                    format?.let {
                        timeFormat = format
                        binding.addDeviceTimeFormat.visible()
                        binding.tvTimeFormat.text = dateFormatList[format]
                    }
                }
            }
        }

    }

    /**
     * Needs the feature enabled and a non-empty deviceId on the first bound device; null
     * productId, deviceId and name are sent as empty strings. Both Next and the back Exit call
     * this, each before its own request finishes.
     */
    private fun postPasswordNotify() {
        if (IotDeviceAddState.isEnabled && infoManager.doorbellResponse.bindDevices.first().deviceId.isNotEmptyText) {
            Logger.info("316661", "Post password change notify")
            if (infoManager.doorbellResponse.bindDevices.isNotEmpty()) {
                val bindDevice = infoManager.doorbellResponse.bindDevices.first()
                IotDeviceAddState.getPasswordChangeListener().invoke(
                    IotDeviceAddInfo(
                        productId = bindDevice.productId ?: "",
                        sn = bindDevice.deviceId ?: "",
                        initPassword = infoManager.deviceInfo.sc,
                        name = bindDevice.deviceName ?: ""
                    )
                )
            }
        }

    }

    /**
     * initPassword goes into the home notice only when the feature is enabled, the flow is not a
     * route and sc is non-empty, but the two password saves and the token save below run in every
     * case, all keyed by pid and did.
     */
    private fun reportDeviceAdded() {
        val addSuccessDeviceInfo = AddSuccessDeviceInfo()
        if (IotDeviceAddState.isEnabled && !infoManager.isRoute && infoManager.deviceInfo.sc.isNotEmptyText) {
            addSuccessDeviceInfo.initPassword = infoManager.deviceInfo.sc
        }
        val bindDevice = infoManager.doorbellResponse.bindDevices.first()
        addSuccessDeviceInfo.did = bindDevice.deviceId ?: ""
        addSuccessDeviceInfo.pid = bindDevice.productId ?: ""
        // The notice payload is a JSON array holding exactly one object.
        val deviceListJson = JsonUtil.toJson(arrayListOf(addSuccessDeviceInfo))
        Bundle().putString("deviceList", deviceListJson)
        IotDeviceAddState.onHomeNotice(deviceListJson)

        // The token is built from the value returned by getEncryptIv together with sc and did, and
        // is saved by the config store under the same pid and did.
        val pi = IotDeviceAddState.getEncryptIv().invoke()
        val token = AuthUtils.encrypt(
            pi,
            sc = infoManager.deviceInfo.sc,
            sn = addSuccessDeviceInfo.did
        )

        PasswordManager.getInstance().savePassword(
            addSuccessDeviceInfo.pid,
            addSuccessDeviceInfo.did,
            0,
            infoManager.deviceInfo.sc
        )
        PasswordManager.getInstance().saveLocalPassword(
            addSuccessDeviceInfo.pid,
            addSuccessDeviceInfo.did,
            0,
            infoManager.deviceInfo.sc
        )
        ProviderLocator.deviceConfigStore().saveToken(
            addSuccessDeviceInfo.pid,
            addSuccessDeviceInfo.did,
            token
        )

    }

    private fun saveTimeFormat() {
        // Writes only when saving is enabled and a format is known; the trailing block shows the
        // save-failed toast, and callers go on without waiting for the write.
        if (isTimeFormatSaveEnabled && timeFormat != null) {
            infoManager.doorbellResponse.bindDevices.firstOrNull()?.let {
                logDebug("Prepare set TimeFormat")
                settingsHelper.setProperty(
                    sn = it.deviceId,
                    productId = it.productId,
                    key = "TimeFormat",
                    params = timeFormat
                ) {
                    toast(getString(R.string.device_manager_save_failed))
                }
            }
        }
    }

    private fun next() {
        // The name is trimmed and newlines are removed, so input such as a space, a newline and a
        // space becomes empty: a toast is shown and nothing is saved or sent.
        if (binding.calvarexTvDeviceName.text.toString().trim().replace("\n", "").isEmpty()) {
            toast(R.string.device_manager_input_device_name)
            return
        }

        saveTimeFormat()

        // The cleaned name is stored on deviceInfo before the request, so it keeps the new value
        // even if the rename fails.
        infoManager.deviceInfo.deviceName = binding.calvarexTvDeviceName.text.toString().trim().replace("\n", "")
        //解除密码修改等待标识
        postPasswordNotify()
        // Error code 1 from a BusinessException shows the inline name error, and any other error
        // shows a toast. Because catch comes before onEach and only absorbs the error, a failed
        // rename never reaches the navigation step. On success the inline error is hidden and the
        // flow goes to offline notify or the next step.
        viewModel.modifyDeviceName(infoManager.deviceInfo.deviceName).catch { exception ->
            if (exception is BusinessException && exception.errorCode == 1) {
                binding.tvNameError.visibility = View.VISIBLE
            } else {
                toast(getString(R.string.device_manager_save_failed))
            }
        }.flowConfig(config = coroutineConfig).onEach {
            binding.tvNameError.visibility = View.INVISIBLE
            if (infoManager.deviceInfo.isOfflineConfig) {
                IotDeviceAddState.notifyOffline(infoManager.deviceInfo)
            } else {
                jumpToNextStep()
            }
        }.flowOnMain().launchIn(coroutineManager.scope)
    }

    private fun jumpToNextStep() {
        // A null or empty newGuideSteps goes straight to completion.
        if (infoManager.newGuideSteps?.isNotEmpty() == true) {
            addControl.jumpNewGuide(this)
        } else {
            addControl.jumpComplete()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CalvaRexEvent) {
        // Unknown codes are ignored. Close asks for confirmation in a dialog on the activity
        // carried by the event and completes on Exit; next and last step move forward or back
        // through the guide.
        when (event.code) {
            "guidelineClose" -> {
                val dialog = CommonDialog(event.activity)
                dialog.setTitleText(R.string.common_notice)
                dialog.setMessageText(R.string.add_device_novice_guidance_workpattern_skip_instruction)
                dialog.setCancelButton(R.string.common_cancel) {
                    dialog.dismiss()
                }
                dialog.setConfirmButton(R.string.device_manager_exit) {
                    dialog.dismiss()
                    addControl.jumpComplete()
                }
                dialog.show()
            }
            "guidelineNextStep" -> {
                addControl.jumpNewGuide(this)
            }
            "guidelineLastStep" -> {
                addControl.backNewGuide()
            }
        }
    }
}
