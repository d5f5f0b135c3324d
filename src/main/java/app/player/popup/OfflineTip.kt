/*
 * Shows an offline notice for the device channel that provider returns, and provider is asked
 * again on each use rather than the result being stored. onViewReady binds the layout and wires
 * the action button to an unbind dialog. onBind fills in the offline time and decides which views
 * are visible. onConfigurationChanged checks the action button again when the orientation changes,
 * and onScaleChanged resizes the views.
 */
package app.player.popup

import android.content.res.Configuration
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.anim.AnimationUtil
import app.api.AppApi
import app.base.BaseWindowPart
import app.media.DeviceChannel
import com.biz.media.player.base.R
import com.biz.media.player.base.databinding.MediaPlayerOfflineLayoutBinding
import com.lc.base.view.dialog.BottomCommonDialog
import com.mm.lc.baseplaymodule.utils.MediaCommonDiffHolder
import com.mm.lc.baseplaymodule.utils.PipUtils
import dateutil.DateUtils
import functions.Action
import logging.AppLogger
import ui.ViewUtils

/**
 * 离线提示浮窗
 */
class OfflineTip(private val provider: Action<DeviceChannel?>) : BaseWindowPart() {
    /**
     * Stays null until onViewReady runs, and every access goes through safe calls, so earlier
     * callbacks do nothing.
     */
    private var binding: MediaPlayerOfflineLayoutBinding? = null
    override fun getLayoutRes(): Int = R.layout.media_player_offline_layout
    override fun onBind(container: View) {
        AppLogger.getLogger().log("LCOfflineCallback onAttach")
        // When provider returns null, onBind returns before touching any view, so visibility stays
        // as it was.
        val deviceBean = provider.invoke() ?: return
        // A null lastOfflineTime is passed to DateUtils as an empty string rather than skipped.
        binding?.tvOfflineTime?.text = DateUtils.formatTime(deviceBean.lastOfflineTime.orEmpty())
        // With offline detail disabled, both the action and the time are hidden. Otherwise the
        // action needs canShowTip and portrait orientation, and the time shows only when
        // PipUtils.isLcProject is true.
        if (!MediaCommonDiffHolder.getMediaCommonDiff().isOfflineDetailEnabled()) {
            binding?.tvAction?.let { ViewUtils.hide(it) }
            binding?.tvOfflineTime?.let { ViewUtils.hide(it) }
        } else {
            if (canShowTip() && container.context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                binding?.tvAction?.let { ViewUtils.show(it) }
            } else {
                binding?.tvAction?.let { ViewUtils.hide(it) }
            }
            binding?.tvOfflineTime?.let { ViewUtils.showIf(it, PipUtils.isLcProject()) }
        }
    }

    /**
     * True only when all five checks pass: the channel is eligible for sharing, offline detail is
     * enabled, isOnline is false, rules reports disabled and deviceStatus is null. A null channel
     * always gives false, because null compared with false is false.
     */
    private fun canShowTip(): Boolean {
        return PipUtils.isEligibleForSharing(provider.invoke()) && MediaCommonDiffHolder.getMediaCommonDiff().isOfflineDetailEnabled() && provider.invoke()?.isOnline() == false && provider.invoke()?.rules?.isEnabled() == false && provider.invoke()?.deviceStatus == null
    }


    override fun onRelease() {
        AppLogger.getLogger().log("LCOfflineCallback onDetach")
    }

    override fun onViewReady(container: View) {
        AppLogger.getLogger().log("LCOfflineCallback onViewCreate ")
        binding = MediaPlayerOfflineLayoutBinding.bind(container)
        // The dialog opens only when the container's context is a FragmentActivity and provider
        // still returns a channel at click time. channelId is passed as text.
        binding?.tvAction?.setOnClickListener {
            val activity =
                if (container.context is FragmentActivity) container.context as FragmentActivity else null

            activity?.apply {
                provider.invoke()?.let { device ->
                    AppApi.Provider.getInstance()
                        .showUnbindDialog(
                            device.productId,
                            device.deviceId,
                            device.channelId.toString(),
                            this,
                            ::onDialogCreated
                        )
                }
            }
        }
    }

    private fun onDialogCreated(dialog: BottomCommonDialog) {

    }

    /**
     * tvAction and tvTitle get size scaling and tvOfflineTime gets text scaling. The base top
     * margins 10 and 3 go to scaleMargins together with the scale.
     */
    override fun onScaleChanged(scale: Float) {
        super.onScaleChanged(scale)
        binding?.tvAction?.let { AnimationUtil.scaleSize(it, scale, 0) }
        binding?.tvAction?.let {
            AnimationUtil.scaleMargins(
                it,
                scale,
                top = 10f
            )
        }
        binding?.tvOfflineTime?.let { AnimationUtil.scaleText(it, scale) }
        binding?.tvOfflineTime?.let {
            AnimationUtil.scaleMargins(
                it,
                scale,
                top = 3f
            )
        }
        binding?.tvTitle?.let { AnimationUtil.scaleSize(it, scale, 1) }
    }

    /**
     * Landscape always hides the action. Any other orientation, including a null config, shows it
     * only when canShowTip is true, and canShowTip already includes the offline-detail check that
     * onBind makes separately.
     */
    fun onConfigurationChanged(newConfig: Configuration?) {
        if (newConfig?.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            binding?.tvAction?.let { ViewUtils.hide(it) }
        } else {
            binding?.tvAction?.let { ViewUtils.showIf(it, canShowTip()) }
        }
    }
}
