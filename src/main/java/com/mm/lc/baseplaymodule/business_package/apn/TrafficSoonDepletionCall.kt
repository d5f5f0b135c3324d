/*
 * Warns that traffic will soon run out, as a LoadSir callback layered over content that stays
 * visible. onAttach takes the ApnProtocol from the parent view's tag. For non-shared rules,
 * tapping tv_traffic_soon opens its skipUrl with a RootViewCallback that hides this view once the
 * action succeeds, and stores true under the protocol's showKey. The close icon hides the view at
 * once and stores the same flag.
 */
package com.mm.lc.baseplaymodule.business_package.apn

import ui.ViewUtils
import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.protocol.apn.ApnProtocol
import com.kingja.loadsir.callback.Callback
import com.lc.lib.dispatch.util.ActionHelper
import com.mm.lc.baseplaymodule.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import storage.PreferenceStore
import task.keys.TaskKeys

class TrafficSoonDepletionCall : Callback() {


    override fun onCreateView(): Int {
        return R.layout.play_module_traffic_soon_delpetion_layout
    }

    override fun onAttach(context: Context?, view: View?) {
        super.onAttach(context, view)
        val viewParent = view?.parent
        val viewGroup = if (viewParent is ViewGroup) viewParent else null
        val status = if (viewGroup == null) null else viewGroup.tag
        val apnProtocol = if (status is ApnProtocol) status else null
        val tvTrafficSoon = view?.findViewById<View>(R.id.tv_traffic_soon)
        val isShared = apnProtocol?.mediaChannel?.rules?.isShared() ?: false
        TaskKeys.mediaKey.log("TrafficSoonDepletionCall isShared:$isShared apnProtocol:$apnProtocol")
        tvTrafficSoon?.let { ViewUtils.setVisible(it, !isShared) }
        tvTrafficSoon?.setOnClickListener {
            // shared traffic: only track the click
            if (isShared){
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
                return@setOnClickListener
            }
            apnProtocol?.let { protocol ->
                val skipUrl = protocol.skipUrl
                val mContext = it.context
                val activity = if (mContext is Activity) mContext else null
                if (activity != null) {
                    TaskKeys.mediaKey.log("TrafficDepletionCall skipUrl:$skipUrl  activity:$activity")
                    ActionHelper.doAction(activity, skipUrl, RootViewCallback(this))
                }
                // The flag is written even when the context is not an Activity and nothing was
                // opened.
                PreferenceStore.getInstance().putBoolean(protocol.showKey,true)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        if (view != null) {
            val ivClose = view.findViewById<View>(R.id.iv_close)
            ivClose?.setOnClickListener {
                val viewContainer = obtainRootView()
                // ViewUtils.hide acts on the whole root, so the warning disappears without waiting
                // for any action.
                ViewUtils.hide(viewContainer)
                val viewParent = view.parent
                val viewGroup = if (viewParent is ViewGroup) viewParent else null
                // The tag is read again at click time rather than reusing apnProtocol, so a
                // protocol set on the parent after attach is the one whose showKey is stored.
                val status = if (viewGroup == null) null else viewGroup.tag
                if (status is ApnProtocol) {
                    PreferenceStore.getInstance().putBoolean(status.showKey,true)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }
    }

    override fun onViewCreate(context: Context?, view: View?) {
        super.onViewCreate(context, view)
    }

    override fun getSuccessVisible(): Boolean {
        return true
    }


    /**
     * Holds the call so its root view can be hidden after ActionHelper reports success; hiding
     * happens only in onSuccess.
     */
    private class RootViewCallback(private val call: TrafficSoonDepletionCall) : com.lc.lib.dispatch.callback.Callback<Any> {
        override fun onSuccess(t: Any?) {
            val viewContainer = call.obtainRootView()
            ViewUtils.hide(viewContainer)
        }

        override fun onFail(code: String?, message: String?) {

        }
    }
}
