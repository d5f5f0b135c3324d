package com.media.lcmediauicomponent.bus_package

import android.app.Activity
import android.view.ViewGroup
import app.http.FailureInterceptor
import com.lc.lib.http.bean.IOTServiceParam
import com.lc.lib.http.bean.IotManager
import com.lc.stl.http.HttpResponse
import com.media.lcmediauicomponent.entity.DeviceBaseInfo
import com.media.lcmediauicomponent.view.MVWLongClickImageView
import com.mm.lc.media.professional.R
import router.RouterProvider
import storage.PreferenceStore

/**
 * The open-door button of a live page's function bar: a [MVWLongClickImageView] added to the
 * bar, usable while the device's live view plays. Held (or tapped, when press-to-unlock is off in
 * the device's settings) it asks the device to open its door (the remoteOpenDoor service). The
 * unlock tip is shown once per user.
 */
class MVWOpenDoorPackage(private val deviceInfo: DeviceBaseInfo, private val activity: Activity?) {

    private var button: MVWLongClickImageView? = null
    private var isPlaying = false

    private val deviceKey: String
        get() = "${deviceInfo.deviceId}_${deviceInfo.channelId}"

    fun bind(listener: MVWLongClickImageView.LongClickListener, parent: ViewGroup?) {
        val context = activity ?: parent?.context ?: return
        button = MVWLongClickImageView(context).also {
            it.setImageResource(R.drawable.call_btn_unlock_n)
            it.extra = deviceInfo.deviceId
            it.isLongPressRequired = isPressUnlockEnabled()
            it.setLongClickListener(listener)
            parent?.addView(it)
        }
        updateEnabled()
    }

    fun release() {
        button?.let {
            it.setLongClickListener(null)
            (it.parent as? ViewGroup)?.removeView(it)
        }
        button = null
    }

    /** The live view plays (or not): the button acts only while it plays and the device is usable. */
    fun setPlaying(playing: Boolean) {
        isPlaying = playing
        updateEnabled()
    }

    private fun updateEnabled() {
        button?.isEnabled = isPlaying && deviceInfo.isEnable
    }

    /** The button of [deviceId] takes the state (its answer came, or it is reset). */
    fun updateClickState(state: MVWLongClickImageView.ClickState, deviceId: String?) {
        if (deviceId == deviceInfo.deviceId) {
            button?.setClickState(state)
        }
    }

    /** The device's setting that the door opens only on a held press. */
    fun isPressUnlockEnabled(): Boolean =
        PreferenceStore.getDefault().getBoolean("press_unlock_$deviceKey", false)

    fun shouldShowUnlockTip(userId: Long): Boolean =
        !PreferenceStore.getDefault().getBoolean("unlock_tip_shown_$userId", false)

    fun setUnlockTipShown(userId: Long, shown: Boolean) {
        PreferenceStore.getDefault().putBoolean("unlock_tip_shown_$userId", shown)
    }

    /** The device's unlock settings page. */
    fun openUnlockSetting() {
        RouterProvider.getDeviceRouter().openPage(
            "PressToUnlock", deviceInfo.deviceId, deviceInfo.channelId.toString(), deviceInfo.productId, activity
        )
    }

    /** Asks the device to open its door; the answer (success or failure) goes to [onResult]. */
    fun openDoor(deviceId: String, onResult: (HttpResponse<*>) -> Unit) {
        val param = IOTServiceParam.Builder(deviceId, deviceInfo.productId)
            .channelId(deviceInfo.channelId.toString()).service("remoteOpenDoor").builder()
        IotManager().doService(param, object : FailureInterceptor<Any>() {
            override fun onFailure(result: HttpResponse<*>): Boolean {
                onResult(result)
                return true
            }

            override fun onSuccess(result: HttpResponse<Any>) {
                super.onSuccess(result)
                onResult(result)
            }
        })
    }
}
