/*
 * Shows a prompt about a device's free service offer and, when the view button is tapped, hands
 * the dialog to a Callback so the caller can act on it. A Builder collects the channel and the
 * callback and copies them into a new dialog in build(), so both must be set on the Builder before
 * build() is called. The prompt text is formatted with the channel's device name, or an empty
 * string when there is no channel or no name.
 */
package com.mm.lc.media.professional.ui.dialog

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.media.DeviceChannel
import com.lc.base.BaseDialogFragment
import com.mm.lc.media.professional.R

/**
 * 设备有可领取的免费增值服务时的提示框；点“查看”后回调 Callback（由调用方转到服务页）
 */
class FreeServiceDialog : BaseDialogFragment() {
    private var callback: Callback? = null
    private var mediaChannel: DeviceChannel? = null

    interface Callback {
        fun onCallback(dialog: FreeServiceDialog?)
    }

    override fun getRootLayoutId(): Int {
        return R.layout.biz_professional_dialog_free_service
    }

    override fun beforeViewBind(rootView: View) {
        super.beforeViewBind(rootView)
        rootView.findViewById<TextView>(R.id.tv_free_service_content).text =
            getString(R.string.professional_free_service_content, mediaChannel?.deviceName ?: "")
        rootView.findViewById<View>(R.id.tv_free_service_later).setOnClickListener { dismissAllowingStateLoss() }
        rootView.findViewById<View>(R.id.tv_free_service_view).setOnClickListener {
            dismissAllowingStateLoss()
            // The dialog is dismissed before the callback runs, so the callback receives a dialog
            // that is already closing; without a callback the button only dismisses.
            callback?.onCallback(this)
        }
    }

    class Builder(private val activity: FragmentActivity) {
        private var channel: DeviceChannel? = null
        private var callback: Callback? = null

        fun setMediaChannel(channel: DeviceChannel?): Builder {
            this.channel = channel
            return this
        }

        fun setCallback(callback: Callback): Builder {
            this.callback = callback
            return this
        }

        fun build(): FreeServiceDialog {
            return FreeServiceDialog().also {
                it.mediaChannel = channel
                it.callback = callback
            }
        }
    }
}
