/*
 * Shows a LoadSir overlay warning that traffic is nearly used up. On attach it reads the
 * ApnProtocol tag and sizes the content to the screen. The action button opens the skip URL
 * through ActionHelper, and TrafficSoonDepletionSTDRefreshCallback hides the overlay when that
 * action succeeds. The close button hides the overlay directly, and both buttons set the show key
 * to true in PreferenceStore.
 */
package com.mm.lc.baseplaymodule.business_package.apn

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.kingja.loadsir.callback.Callback
import com.lc.lib.dispatch.util.ActionHelper
import com.mm.lc.baseplaymodule.R
import task.keys.TaskKeys
import storage.PreferenceStore
import app.protocol.apn.ApnProtocol
import screen.ScreenUtils
import ui.ViewUtils

class TrafficSoonDepletionSTDCall : Callback() {
    override fun onAttach(context: Context?, view: View?) {
        super.onAttach(context, view)
        // The tag is the ApnProtocol that TrafficCallHelper sets on the LoadSir load layout, which
        // holds this view; without it apn is null, the action button does nothing and close only
        // hides.
        val apn = (view?.parent as? ViewGroup)?.tag as? ApnProtocol
        val trafficSoonView = view?.findViewById<View>(R.id.tv_traffic_soon)
        view?.findViewById<ConstraintLayout>(R.id.content)?.run {
            // The width is the screen width minus 24dp, for example 1080 - 72 = 1008 px at density
            // 3.
            ViewUtils.adaptAllScreenNotch(this, ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(24f))
        }
        // The overlay root is left unclickable, so touches outside its buttons are not consumed by
        // it.
        obtainRootView().isClickable = false
        obtainRootView().isFocusable = false
        val isShared = apn?.mediaChannel?.rules?.isShared ?: false
        TaskKeys.mediaKey.dLog("TrafficSoonDepletionCall isShared:${isShared} apnProtocol:${apn}")
        trafficSoonView?.apply {
            ViewUtils.setVisible(this, !isShared)
            setOnClickListener { view ->
                if (isShared) return@setOnClickListener
                if (apn != null) {
                    val url = apn.skipUrl
                    val context = view.context
                    val activity = if (context is Activity) context else null
                    activity?.apply {
                        TaskKeys.mediaKey.dLog("TrafficDepletionCall skipUrl:${url}  activity:${activity}")
                        ActionHelper.doAction(
                            this,
                            url, TrafficSoonDepletionSTDRefreshCallback(this@TrafficSoonDepletionSTDCall)
                        )
                    }
                    (PreferenceStore.getInstance()).putBoolean(apn.showKey, true)
                }
            }
        }
        view?.findViewById<View>(R.id.iv_close)?.setOnClickListener {
            ViewUtils.hide(obtainRootView())
            // The tag is read again at click time, so close uses whatever protocol the layout
            // holds then.
            val apn = (view.parent as? ViewGroup)?.tag as? ApnProtocol
            if (apn != null) {
                (PreferenceStore.getInstance()).putBoolean(apn.showKey, true)
            }
        }
    }

    override fun onCreateView(): Int {
        return R.layout.play_module_traffic_soon_delpetion_std_layout
    }

    override fun onViewCreate(context: Context?, view: View?) {
        super.onViewCreate(context, view)
    }

    override fun getSuccessVisible(): Boolean {
        return true
    }
}
