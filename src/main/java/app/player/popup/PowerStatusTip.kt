/*
 * Shows a power-mode notice whose status text depends on powerStatus: the value 2 selects one
 * string and any other value selects another. setPowerStatus only stores the value, so the change
 * appears at the next onBind. onViewReady must have bound the layout first, and onScaleChanged
 * scales the text, icon, title and status margins.
 */
package app.player.popup

import android.view.View
import app.anim.AnimationUtil
import app.base.BaseWindowPart
import com.biz.media.player.base.R
import com.biz.media.player.base.databinding.MediaPlayerSstintLayoutBinding

/**
 * 设备低功耗模式提示浮窗
 */
class PowerStatusTip : BaseWindowPart() {
    private var binding: MediaPlayerSstintLayoutBinding? = null
    /**
     * Defaults to 1, so without a call to setPowerStatus, onBind picks device_ultra_power_status.
     */
    private var powerStatus: Int = 1

    override fun getLayoutRes(): Int = R.layout.media_player_sstint_layout
    override fun onBind(container: View) {
        if (2 == powerStatus) {
            binding?.tvStatus?.setText(R.string.device_work_mode_4)
        } else {
            binding?.tvStatus?.setText(R.string.device_ultra_power_status)
        }
    }

    override fun onRelease() {
    }

    override fun onViewReady(container: View) {
        binding = MediaPlayerSstintLayoutBinding.bind(container)
    }

    override fun onScaleChanged(scale: Float) {
        super.onScaleChanged(scale)
        binding?.tvStatus?.let { AnimationUtil.scaleText(it, scale) }
        binding?.ivIcon?.let { AnimationUtil.scaleSize(it, scale, 1) }
        binding?.tvTitle?.let { AnimationUtil.scaleSize(it, scale, 0) }
        binding?.tvStatus?.let {
            AnimationUtil.scaleMargins(
                it,
                scale,
                top = 5f,
                bottom = 5f
            )
        }
    }

    fun setPowerStatus(powerStatus: Int) {
        this.powerStatus = powerStatus
    }
}
