/*
 * Drives the overlay over each record-playback window. getView inflates one layout per window and
 * stores a PlayerOverlayHolder under winID, passing in the shared clickListener and playAction;
 * the other methods look that holder up and forward to it. Lookups for an unknown winID do
 * nothing. The loading calls differ only in two flags, the loading indicator and its background,
 * so setLoading, showBuffering and stopLoading each set a different pair. The lower methods are
 * the record player's names: most map onto the methods above, and some call the holder or its
 * binding views directly.
 */
package player.adapter

import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseWindowPart
import app.base.PlayerOverlayHolder
import com.biz.media.player.base.databinding.MediaPlayerPluginAdapterBinding
import Fk.LocalConfig
import logging.AppLogger
import adapter.BasePlayerAdapter

class PluginAdapter(
    private val clickListener: View.OnClickListener,
    private val playAction: (winID: Int, vec: Int) -> Unit
) : BasePlayerAdapter<PlayerOverlayHolder>() {

    /**
     * As in the other adapters, only a null contentView leads to inflation and a new holder. The
     * view is not attached to viewGroup here.
     */
    override fun getView(winID: Int, contentView: View?, viewGroup: ViewGroup): View {
        var big = contentView
        if (null == big) {
            val binding = MediaPlayerPluginAdapterBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false)
            big = binding.root
            holders().put(winID, PlayerOverlayHolder(big, binding, winID, clickListener, playAction))
        }
        return big
    }

    fun showError(winID: Int, errorCode: Int) {
        holders().get(winID)?.showErrorOverlay(errorCode)
    }

    fun resetState(winID: Int) {
        holders().get(winID)?.resetOverlay()
    }

    /**
     * With the defaults, both the loading indicator and its background show. showBuffering passes
     * true and false, and stopLoading passes false for both.
     */
    fun setLoading(winID: Int, isShowLoading: Boolean = true, isShowBg: Boolean = true) {
        holders().get(winID)?.showLoading(isShowLoading, isShowBg)
    }

    /**
     * 停止转圈
     */
    fun stopLoading(winID: Int) {
        val win = holders().get(winID)
        win?.showLoading(false, false)
    }

    fun setPlayBtnVisible(winID: Int, showPlayBrn: Boolean = true) {
        // showPlayState carries the flag, so hidePlayBtn, showFinished and setPauseVisible all
        // come down to this holder call.
        holders().get(winID)?.showPlayState(showPlayBrn)
    }

    fun hideContent(winID: Int) {
        holders().get(winID)?.hideExtendLayout()
    }

    fun hidePlayBtn(winID: Int) {
        holders().get(winID)?.showPlayState(false)
    }

    fun setEnlarge(winID: Int, isEnlarge: Boolean, scale: Float) {
        // The scale change goes through the holder's animateScale rather than being set
        // immediately here.
        holders().get(winID)?.animateScale(isEnlarge, scale)
    }

    fun stopPlayback(winID: Int) {
        holders().get(winID)?.stopPlayback()
    }

    fun setVisible(winID: Int, isVisible: Boolean) {
        // isVisible goes to the holder's setSpeedTipsVisible, not to the window view.
        holders().get(winID)?.setSpeedTipsVisible(isVisible)
    }

    fun setPlaySpeedVisible(winID: Int, isShowPlaySpeed: Boolean) {
        holders().get(winID)?.showPlaySpeed(isShowPlaySpeed)
    }

    fun setShowLayer(winID: Int, isShow: Boolean) {
        holders().get(winID)?.setSpreadVisible(isShow)
    }

    fun setCallback(winID: Int, callback: BaseWindowPart) {
        holders().get(winID)?.registerCallback(callback)
    }

    fun setTime(winID: Int, time: String) {
        holders().get(winID)?.setTimeText(time)
    }

    fun setActions(winID: Int, vararg callback: BaseWindowPart) {
        holders().get(winID)?.showExtendViews(*callback)
    }

    fun onConfigChanged(
        winID: Int,
        newConfig: Configuration?
    ) {
        holders().get(winID)?.onConfigurationChanged(newConfig)
    }

    fun onReceiveData(winID: Int, len: Int) {
        // With no holder, or with a null dataCounter(), the byte count len is dropped without
        // error.
        holders().get(winID)?.dataCounter()?.onReceiveData(len)
    }

    fun showLockBtn(winID: Int, isRTSPAuthFailed: Boolean) {
        AppLogger.playerLogger().d("showLockBtn winID:$winID isRTSPAuthFailed:$isRTSPAuthFailed")
        // A true flag calls showEncryptedReplay and a false one calls showEncryptedPlaceholder.
        // The log line is written first, whether or not a holder exists.
        holders().get(winID)?.apply {
            if (isRTSPAuthFailed) {
                showEncryptedReplay()
            } else {
                showEncryptedPlaceholder()
            }
        }
    }

    fun showLogo(winID: Int, isShow: Boolean) {
        AppLogger.playerLogger().d("showLogo  isShow:$isShow")
        // The logo shows only when isShow is true and LocalConfig reports logging enabled. With
        // logging off, setLogoVisible always receives false.
        holders().get(winID)?.setLogoVisible(isShow && LocalConfig.instance().isLogEnabled())
    }

    fun setFrameTime(winID: Int, frameTime: Long) {
        holders().get(winID)?.updateCurrentTime(frameTime)
    }

    // The record bus player's calls, under the names it gives them.
    fun showLoading(winID: Int, isShowLoading: Boolean = true, isShowBg: Boolean = true) = setLoading(winID, isShowLoading, isShowBg)

    /** Playing: the loading, replay and error overlays go away. */
    fun hideLoading(winID: Int) {
        // This calls showPlaySpeed(false) on the holder rather than showLoading(false, ...).
        holders().get(winID)?.showPlaySpeed(false)
    }

    /**
     * Loading shows without its background, which is showLoading(true, false) on the holder.
     */
    fun showBuffering(winID: Int) = setLoading(winID, true, false)

    fun showStopped(winID: Int) = stopPlayback(winID)

    /**
     * A finished record shows the play state through showPlayState(true).
     */
    fun showFinished(winID: Int) = setPlayBtnVisible(winID, true)

    fun showIdle(winID: Int) = resetState(winID)

    fun showPasswordInput(winID: Int, isRTSPAuthFailed: Boolean) = showLockBtn(winID, isRTSPAuthFailed)

    fun setSpreadVisible(winID: Int, isShow: Boolean) = setShowLayer(winID, isShow)

    fun setPauseVisible(winID: Int, isVisible: Boolean) = setPlayBtnVisible(winID, isVisible)

    fun updateFrameTime(winID: Int, frameTime: Long) = setFrameTime(winID, frameTime)

    fun clearFrameTime(winID: Int) {
        // Uses stopCurrentTime, the counterpart of the updateCurrentTime call that setFrameTime
        // makes.
        holders().get(winID)?.stopCurrentTime()
    }

    /** The time the record's assist frames carry, shown on the window's time text. */
    fun setAssistText(winID: Int, text: String) = setTime(winID, text)

    fun setFishEyeVisible(winID: Int, isVisible: Boolean) {
        // GONE, not INVISIBLE, so the hidden view gives up its space in the layout. Each of these
        // binding setters does nothing when the holder or getBinding() is null.
        holders().get(winID)?.getBinding()?.ivFishEye?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun setToolbarVisible(winID: Int, isVisible: Boolean) {
        holders().get(winID)?.getBinding()?.llTime?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /** The replay button answers only while the window's controls are enabled. */
    fun setControlEnabled(winID: Int, isEnabled: Boolean) {
        // Only the enabled flag of ivReplay changes. Its visibility is left as it is.
        holders().get(winID)?.getBinding()?.ivReplay?.isEnabled = isEnabled
    }

    fun showWindowParts(winID: Int, vararg callback: BaseWindowPart) = setActions(winID, *callback)

    /**
     * Hides the whole extend layout through hideContent, whichever part is passed in.
     */
    fun hideWindowPart(winID: Int, callback: BaseWindowPart) = hideContent(winID)

    fun onScaleChanged(winID: Int, isEnlarge: Boolean, scale: Float) = setEnlarge(winID, isEnlarge, scale)

    fun onConfigurationChanged(winID: Int, newConfig: Configuration?) = onConfigChanged(winID, newConfig)
}
