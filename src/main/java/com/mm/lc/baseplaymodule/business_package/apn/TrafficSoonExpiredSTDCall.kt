/*
 * Standard soon-expired overlay. It reads the ApnProtocol tag, fits the content to the screen
 * width and leaves its root unclickable. The action button, hidden for shared channels, opens the
 * skip URL, and TrafficSoonExpiredSTDRefreshCallback hides the overlay when that succeeds. The
 * close button hides it directly, and both buttons set the show key to true in PreferenceStore.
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

class TrafficSoonExpiredSTDCall : Callback() {
    override fun onAttach(context: Context?, view: View?) {
        super.onAttach(context, view)
        val apn = (view?.parent as? ViewGroup)?.tag as? ApnProtocol
        val trafficSoonView = view?.findViewById<View>(R.id.tv_traffic_soon)
        view?.findViewById<ConstraintLayout>(R.id.content)?.run {
            // The target width is the screen width minus 24dp, for example 1440 - 96 = 1344 px at
            // density 4.
            ViewUtils.adaptAllScreenNotch(this, ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(24f))
        }
        // An unclickable, unfocusable root does not consume touches that miss the buttons.
        obtainRootView().isClickable = false
        obtainRootView().isFocusable = false
        val isShared = apn?.mediaChannel?.rules?.isShared ?: false
        TaskKeys.mediaKey.dLog("TrafficSoonExpiredCall isShared:${isShared} apnProtocol:${apn}")
        trafficSoonView?.apply {
            ViewUtils.setVisible(this, !isShared)
            setOnClickListener { view ->
                if (apn == null) return@setOnClickListener
                if (isShared) return@setOnClickListener
                val url = apn.skipUrl
                val context = view.context
                val activity = if (context is Activity) context else null
                activity?.apply {
                    TaskKeys.mediaKey.dLog("TrafficSoonExpiredCall skipUrl:${url}  activity:${activity}")
                    ActionHelper.doAction(
                        this,
                        url, TrafficSoonExpiredSTDRefreshCallback(this@TrafficSoonExpiredSTDCall)
                    )
                }
                (PreferenceStore.getInstance()).putBoolean(apn.showKey, true)
            }
        }
        view?.findViewById<View>(R.id.iv_close)?.setOnClickListener {
            ViewUtils.hide(obtainRootView())
            // Fetched again at click time, so close marks the protocol currently tagged on the
            // layout.
            val apn = (view.parent as? ViewGroup)?.tag as? ApnProtocol
            if (apn != null) {
                (PreferenceStore.getInstance()).putBoolean(apn.showKey, true)
            }
        }
    }

    override fun onCreateView(): Int {
        return R.layout.play_module_traffic_soon_expired_std_layout
    }

    override fun onViewCreate(context: Context?, view: View?) {
        super.onViewCreate(context, view)
    }

    /**
     * True keeps the success content visible under this overlay.
     */
    override fun getSuccessVisible(): Boolean {
        return true
    }
}
