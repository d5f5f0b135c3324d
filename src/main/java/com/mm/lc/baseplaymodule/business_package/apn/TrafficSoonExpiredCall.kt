/*
 * Soon-expired overlay without the notch width change or the clickable changes, so its root keeps
 * its default touch handling. On attach it reads the ApnProtocol tag. The action button, hidden
 * for shared channels, opens the skip URL, and TrafficSoonExpiredCallRefreshCallback hides the
 * overlay on success. The close button hides the overlay directly, and both buttons set the show
 * key to true in PreferenceStore.
 */
package com.mm.lc.baseplaymodule.business_package.apn

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.kingja.loadsir.callback.Callback
import com.lc.lib.dispatch.util.ActionHelper
import com.mm.lc.baseplaymodule.R
import task.keys.TaskKeys
import storage.PreferenceStore
import app.protocol.apn.ApnProtocol
import ui.ViewUtils

class TrafficSoonExpiredCall : Callback() {
    override fun onAttach(context: Context?, view: View?) {
        super.onAttach(context, view)
        val apn = (view?.parent as? ViewGroup)?.tag as? ApnProtocol
        val trafficSoonView = view?.findViewById<View>(R.id.tv_traffic_soon)
        val isShared = apn?.mediaChannel?.rules?.isShared ?: false
        TaskKeys.mediaKey.dLog("TrafficSoonExpiredCall isShared:${isShared} apnProtocol:${apn}")
        trafficSoonView?.apply {
            // Shared channels get no visible action button, and the guard below ignores any click
            // anyway.
            ViewUtils.setVisible(this, !isShared)
            // apn is the value read on attach, and the preference write runs even when the context
            // is not an Activity.
            setOnClickListener { view ->
                if (isShared) return@setOnClickListener
                if (apn != null) {
                    val url = apn.skipUrl
                    val context = view.context
                    val activity = if (context is Activity) context else null
                    activity?.apply {
                        TaskKeys.mediaKey.dLog("TrafficSoonExpiredCall skipUrl:${url}  activity:${activity}")
                        ActionHelper.doAction(
                            this,
                            url, TrafficSoonExpiredCallRefreshCallback(this@TrafficSoonExpiredCall)
                        )
                    }
                    (PreferenceStore.getInstance()).putBoolean(apn.showKey, true)
                }
            }
        }
        view?.findViewById<View>(R.id.iv_close)?.setOnClickListener {
            ViewUtils.hide(obtainRootView())
            // Reads the tag at click time rather than reusing the value read on attach.
            val apn = (view.parent as? ViewGroup)?.tag as? ApnProtocol
            if (apn != null) {
                (PreferenceStore.getInstance()).putBoolean(apn.showKey, true)
            }
        }
    }

    override fun onCreateView(): Int {
        return R.layout.play_module_traffic_soon_expired_layout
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
