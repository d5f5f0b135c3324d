/*
 * A LoadSir callback view for depleted traffic. onCreateView supplies its layout, and onAttach
 * reads the ApnProtocol that the caller left as the tag of the view's parent. It hides the button
 * when the media channel rules are shared and wires the button to open the protocol's skipUrl. The
 * tag must be on the parent before attach, since onAttach reads it once and the click listener
 * keeps that value.
 */
package com.mm.lc.baseplaymodule.business_package.apn

import ui.ViewUtils
import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import app.protocol.apn.ApnProtocol
import com.kingja.loadsir.callback.Callback
import com.lc.lib.dispatch.util.ActionHelper
import com.mm.lc.baseplaymodule.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import task.keys.TaskKeys

class TrafficDepletionCall : Callback() {


    override fun onCreateView(): Int {
        return R.layout.play_module_traffic_depletion_layout
    }

    override fun onAttach(context: Context?, view: View?) {
        super.onAttach(context, view)
        val viewParent = view?.parent
        val viewGroup = if (viewParent is ViewGroup) viewParent else null
        val status = if (viewGroup == null) null else viewGroup.tag
        val apnProtocol = if (status is ApnProtocol) status else null
        val btnTrafficDepletion = view?.findViewById<Button>(R.id.btn_traffic_depletion)
        // A missing or non-ApnProtocol tag gives a null apnProtocol, so isShared falls to false,
        // the button stays visible and a click only records tracking.
        val isShared = apnProtocol?.mediaChannel?.rules?.isShared() ?: false
        TaskKeys.mediaKey.log("TrafficDepletionCall isShared:$isShared apnProtocol:$apnProtocol")
        btnTrafficDepletion?.let { ViewUtils.setVisible(it, !isShared) }
        btnTrafficDepletion?.setOnClickListener {
            apnProtocol?.let { protocol ->
                val mContext = it.context
                val activity = if (mContext is Activity) mContext else null
                // ActionHelper is given an Activity; with any other context the click opens
                // nothing but is still tracked.
                if (activity != null) {
                    TaskKeys.mediaKey.log("TrafficDepletionCall skipUrl:${protocol.skipUrl}  activity:$activity")
                    ActionHelper.doAction(activity, protocol.skipUrl)
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    override fun onViewCreate(context: Context?, view: View?) {
        super.onViewCreate(context, view)
    }

    override fun getSuccessVisible(): Boolean {
        return true
    }


}
