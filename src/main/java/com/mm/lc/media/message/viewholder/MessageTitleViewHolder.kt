/*
 * Title toolbar holder that inflates its layout, sends back, more and share clicks to one caller
 * listener, and opens the live-style setting itself. It exposes the device name and the share
 * button's enabled and visible state as properties bound to the views.
 */
package com.mm.lc.media.message.viewholder

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lc.lib.dispatch.callback.Callback
import com.lc.lib.dispatch.util.ActionHelper
import com.mm.lc.media.message.databinding.MessageTitleViewholderLayoutBinding
import delegate.bindEnabled
import delegate.bindText
import delegate.bindVisible
import utils.ActivityStack

internal class MessageTitleViewHolder(inflater: LayoutInflater, container: ViewGroup?) : BaseToolBarViewHolder() {

    private fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ) = MessageTitleViewholderLayoutBinding.inflate(inflater, container, false)

    private val binding by lazy { createBinding(inflater, container) }

    /**
     * Reading binding here forces inflation during construction; the root is inflated with
     * attachToRoot false, so the caller must add it to a parent.
     */
    override val rootView: View = binding.root

    override fun getRoot(): View = rootView

    override fun setClickListener(listener: View.OnClickListener) {
        binding.backButton.setOnClickListener(listener)
        binding.moreButton.setOnClickListener(listener)
        binding.ivShare.setOnClickListener(listener)

        // This button skips the shared listener and starts the route only when the view's context
        // is an Activity.
        binding.liveStyleButton.setOnClickListener {
            val activity = it.context as? Activity
            if (activity != null) {
                ActionHelper.doAction(activity, "media/openCustomLiveStyleSetting", ShareSettingCallback())
            }
        }
    }

    var title: CharSequence? by binding.tvDeviceName.bindText()

    var isShareEnable by binding.ivShare.bindEnabled()
    var isShareVisible by binding.ivShare.bindVisible()

    private class ShareSettingCallback : Callback<Any>{
        override fun onSuccess(data: Any?) {
            // On success the activity stack returns to MainActivity; onFail does nothing.
            ActivityStack.returnTo("MainActivity")
        }

        override fun onFail(errorCode: String?, errorInfo: String?) {
        }
    }

}
