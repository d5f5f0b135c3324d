/*
 * Lists each family's device-message push switch and lets the user toggle it. onCreate runs
 * initView, which creates the adapter and its switch listener, before initData, which loads the
 * list, so the adapter exists when results arrive. Each network call runs as a TaskRunner task
 * that posts to a ReportingHandler: what 1 means success and updates dataList and the adapter,
 * while any other what only hides the loading indicator. dataList is shared by loading and
 * toggling, and toggle results write back to it by list position.
 */
package com.mm.android.messagemodule.ui.mvp.view

import app.alarm3.ApiService

import android.os.Bundle
import android.os.Message
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.http.FailHandlingTask
import app.message.api.MessageQueryService
import com.lc.base.ui.LCActivity
import com.lc.btl.lf.http.HttpErrors
import com.lc.message.model.response.GetFamilyMsgEnableResponse
import com.lc.stl.http.HttpResponse
import com.mm.android.messagemodule.R
import com.mm.android.messagemodule.databinding.ActivityDeviceMessageBinding
import com.mm.android.messagemodule.model.FamilyMsgPushInfo
import com.mm.android.messagemodule.ui.adapter.FamilyDeviceMessageAdapter
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import event.MessageSwitchChangedEvent

import handler.ReportingHandler

import task.TaskRunner

import org.greenrobot.eventbus.EventBus

class DeviceMessageActivity : LCActivity(), View.OnClickListener {
    lateinit var ivBack: ImageView
    lateinit var rvFamily: RecyclerView
    lateinit var dataList: MutableList<FamilyMsgPushInfo>
    var adapter: FamilyDeviceMessageAdapter? = null
        private set
    lateinit var messageService: MessageQueryService
    lateinit var binding: ActivityDeviceMessageBinding

    /**
     * Returns 0 because the layout is set from the view binding in onCreate.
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
        // Only the back icon is handled here; row switches report through the adapter listener.
        if (v == ivBack) {
            finish()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDeviceMessageBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)
        messageService = ApiService.getMessageService()
        initView()
        initData()
    }


    override fun initData() {
        // Created fresh on each initData, so rows appended by loadFamilyMessages come only from
        // that call.
        dataList = ArrayList<FamilyMsgPushInfo>()
        showLoading()
        loadFamilyMessages()
    }

    private fun loadFamilyMessages() {
        // Passed empty as the query argument to listFamilyMsgSwitches.
        val items = ArrayList<String>()
        val handler = object : ReportingHandler() {
            override fun onMessage(msg: Message?) {
                if (msg?.what == 1) {
                    (msg.obj as List<GetFamilyMsgEnableResponse.SwitchesElement>).forEach {
                        dataList.add(FamilyMsgPushInfo().apply {
                            id = it.familyId
                            name = it.familyName
                            pushStatus = it.enable
                            role = it.role
                        })
                    }
                    // Hands the shared list to the adapter, so later edits by updatePushSwitch
                    // apply to the same objects.
                    adapter?.setData(dataList)
                }
                dismissLoading()
            }
        }

        TaskRunner.create("getFamilyMsgEnable", object : FailHandlingTask<List<GetFamilyMsgEnableResponse.SwitchesElement>>() {
            override fun onFailure(result: HttpResponse<*>?): Boolean {
                // Failure posts what 2 with the HTTP code, or 0 when there is no response, in both
                // arg slots; the handler only dismisses loading for it.
                handler.obtainMessage(2, result?.code() ?: 0, result?.code() ?: 0, result)
                    .sendToTarget()
                return true
            }

            override fun onSuccess(result: HttpResponse<List<GetFamilyMsgEnableResponse.SwitchesElement>>?) {
                handler.obtainMessage(1, result?.data()).sendToTarget()
            }

            override fun onBackground(): HttpResponse<List<GetFamilyMsgEnableResponse.SwitchesElement>> {
                return HttpErrors.success(messageService.listFamilyMsgSwitches(items))
            }
        }.setShowFailureMessage(false)).execute(2)
    }

    override fun initView() {
        ivBack = binding.b
        ivBack.setOnClickListener(this)
        rvFamily = binding.c
        adapter = FamilyDeviceMessageAdapter(rvFamily, R.layout.family_message_item)
        adapter!!.setOnSwitchListener(object : FamilyDeviceMessageAdapter.OnSwitchListener {
            override fun onSwitchChanged(pos: Int, enable: Boolean) {
                showLoading()
                // enable is the icon's current selection, so a selected row requests 0 and an
                // unselected row requests 1; for example, pushStatus 1 shows as selected and a tap
                // sends 0.
                updatePushSwitch(pos, if (!enable) 1 else 0)
            }
        })
        rvFamily.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rvFamily.adapter = adapter
    }

    fun updatePushSwitch(position: Int, status: Int) {
        val handler = object : ReportingHandler() {
            override fun onMessage(msg: Message?) {
                if (msg?.what == 1) {
                    // Tells other EventBus subscribers that a switch changed before the local row
                    // is updated.
                    EventBus.getDefault().post(MessageSwitchChangedEvent(""))
                    // The row changes only after a successful call, so a failed call leaves the
                    // icon as it was.
                    dataList[position].pushStatus = status
                    adapter?.setData(dataList)
                }
                dismissLoading()
            }
        }
        TaskRunner.create("setFamilyMsgEnable", object : FailHandlingTask<Any>() {
            override fun onFailure(result: HttpResponse<*>?): Boolean {
                handler.obtainMessage(2, result?.code() ?: 0, result?.code() ?: 0, result)
                    .sendToTarget()
                return true
            }

            override fun onBackground(): HttpResponse<Any> {
                // Reads the family id by position on the background thread, so dataList must keep
                // its order while the call runs.
                messageService.clearMessages(dataList[position].id, status)
                return HttpErrors.success(true)
            }

            override fun onSuccess(result: HttpResponse<Any>?) {
                handler.obtainMessage(1).sendToTarget()
            }

        }.setShowFailureMessage(false)).execute(2)
    }
}
