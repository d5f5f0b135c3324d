/*
 * Shows a tip whose text is one string resource with the application name filled in. onViewReady
 * binds the layout and sets that text, onBind shows the tip and hides the action and description
 * views, and onScaleChanged scales all three.
 */
package app.player.popup

import android.view.View
import app.anim.AnimationUtil
import app.base.BaseWindowPart
import com.biz.media.player.base.R
import com.biz.media.player.base.databinding.MediaPlayerDeviceAwakenLayoutBinding
import ui.ViewUtils

class DeviceAwakenTip : BaseWindowPart() {
    /**
     * Stays null until onViewReady runs, so onBind and onScaleChanged leave the views untouched if
     * they are called earlier.
     */
    private var binding: MediaPlayerDeviceAwakenLayoutBinding? = null

    override fun getLayoutRes(): Int = R.layout.media_player_device_awaken_layout

    override fun onBind(container: View) {
        binding?.tvTip?.let { ViewUtils.show(it) }
        binding?.tvAction?.let { ViewUtils.hide(it) }
        binding?.tvDesc?.let { ViewUtils.hide(it) }
    }

    override fun onRelease() {
    }

    override fun onViewReady(container: View) {
        binding = MediaPlayerDeviceAwakenLayoutBinding.bind(container)
        binding?.tvTip?.text = container.resources.getString(
            R.string.play_no_abnormality_infrontof_door,
            container.resources.getString(R.string.application_name_cn)
        )
    }

    override fun onScaleChanged(scale: Float) {
        super.onScaleChanged(scale)
        binding?.tvTip?.let { AnimationUtil.scaleView(it, scale) }
        binding?.tvAction?.let { AnimationUtil.scaleView(it, scale) }
        binding?.tvDesc?.let { AnimationUtil.scaleView(it, scale) }
    }
}
