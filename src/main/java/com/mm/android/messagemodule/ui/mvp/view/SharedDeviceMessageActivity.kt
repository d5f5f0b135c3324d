/*
 * Shows and toggles a single switch for messages from shared devices. initView wires the back and
 * switch icons, then loads the current switch state from the server. Both the load and the toggle
 * run as TaskRunner tasks that identify the user by the current push id plus the id cached under
 * "MQTT_PUSH_ID", and both report to a ReportingHandler where what 1 means success. The icon's
 * selected state is the only local record of the switch: it is read when sending and flipped only
 * after a successful update.
 */
package com.mm.android.messagemodule.ui.mvp.view

import app.alarm3.ApiService

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Message
import android.view.View
import android.widget.ImageView

import app.http.FailHandlingTask
import app.message.api.MessageQueryService
import com.lc.base.ui.LCActivity
import com.lc.btl.lf.http.HttpErrors
import com.lc.message.bean.UserSwitchType
import com.lc.stl.http.HttpResponse
import com.mm.android.messagemodule.databinding.ActivitySharedDeviceMessageBinding
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import handler.ReportingHandler

import storage.LocalCache
import task.TaskRunner

import push.PushManager

@SuppressLint("HandlerLeak")
class SharedDeviceMessageActivity : LCActivity(), View.OnClickListener {
    lateinit var ivBack: ImageView
    lateinit var ivSwitchIcon: ImageView
    lateinit var messageManager: MessageQueryService
    lateinit var binding: ActivitySharedDeviceMessageBinding

    /**
     * Returns 0 because the layout comes from the view binding set in onCreate.
     */
    override fun getRootLayoutId(): Int {
        return 0
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        if (v == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        if (v == ivBack) {
            finish()
        } else if (v == ivSwitchIcon) {
            // Loading stays visible until the handler gets either result, success or failure.
            showLoading()

            val handler = object : ReportingHandler() {
                override fun onMessage(msg: Message?) {
                    // Flips the icon only on success, so it then matches the value just sent.
                    if (msg?.what == 1) ivSwitchIcon.isSelected = !ivSwitchIcon.isSelected
                    dismissLoading()
                }
            }
            TaskRunner.create("setDevShareMessageSwitch", object : FailHandlingTask<Any>() {
                override fun onFailure(result: HttpResponse<*>?): Boolean {
                    handler.obtainMessage(
                        2,
                        result?.code() ?: 0,
                        result?.code() ?: 0,
                        result
                    ).sendToTarget()
                    return true
                }

                override fun onSuccess(result: HttpResponse<Any>?) {
                    handler.obtainMessage(1).sendToTarget()
                }

                override fun onBackground(): HttpResponse<Any> {
                    val pushId = PushManager.getInstance().getPushId(this@SharedDeviceMessageActivity)
                    val oldId = LocalCache.getString("MQTT_PUSH_ID")
                    // Reads the icon on the background thread before any flip; unselected sends 1
                    // and selected sends 0.
                    messageManager.updateUserSwitch(pushId, oldId, UserSwitchType.shareSwitch, if (!ivSwitchIcon.isSelected) 1 else 0)
                    return HttpErrors.success(true)
                }

            }.setShowFailureMessage(false)).execute(2)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySharedDeviceMessageBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)
        messageManager = ApiService.getMessageService()
        initView()
    }

    override fun initView() {
        ivBack = binding.b
        ivSwitchIcon = binding.d
        ivBack.setOnClickListener(this)
        ivSwitchIcon.setOnClickListener(this)
        // Runs right after the icons are assigned, since its handler writes to ivSwitchIcon.
        loadSwitchState()
    }

    private fun loadSwitchState() {
        showLoading()
        val handler = object : ReportingHandler() {
            override fun onMessage(msg: Message?) {
                if (msg?.what == 1) {
                    // Success carries the switch as an Int; 1 selects the icon, and any other
                    // value clears it.
                    ivSwitchIcon.isSelected = msg.obj as Int == 1
                }
                dismissLoading()
            }
        }

        TaskRunner.create("getDevShareMessageSwitch", object : FailHandlingTask<Int>() {
            override fun onFailure(result: HttpResponse<*>?): Boolean {
                handler.obtainMessage(2, result?.code() ?: 0, result?.code() ?: 0, result)
                    .sendToTarget()
                return true
            }

            override fun onSuccess(result: HttpResponse<Int>?) {
                handler.obtainMessage(1, result?.data()).sendToTarget()
            }

            override fun onBackground(): HttpResponse<Int> {
                val pushId = PushManager.getInstance().getPushId(this@SharedDeviceMessageActivity)
                val oldId = LocalCache.getString("MQTT_PUSH_ID")
                val response = messageManager.getUserSwitch(pushId, oldId)
                return HttpErrors.success(
                    try {
                        // A null response or a null shareSwitch yields 0, and any exception while
                        // converting also yields 0, so the icon then starts unselected.
                        response?.shareSwitch?.toInt() ?: 0
                    } catch (e: Exception) {
                        e.printStackTrace()
                        0
                    }
                )
            }

        }.setShowFailureMessage(false)).execute(2)
    }
}
