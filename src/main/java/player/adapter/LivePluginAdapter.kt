/*
 * Drives the overlay shown over each live video window. getView inflates one layout per window and
 * stores a LivePlayerAdapter holder under its winID, and every other method looks that holder up
 * and forwards to one of its calls. A call for a winID whose view was never created through
 * getView finds no holder and does nothing. The lower methods are the live player's names for its
 * calls, and most of them map onto the methods above. Every holder built here gets the same
 * clickListener and playAction.
 */
package player.adapter

import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseWindowPart
import app.base.LivePlayerAdapter
import com.biz.media.player.base.databinding.MediaPlayerLivePluginAdapterBinding
import com.lc.lib.entity.ShortCut
import Fk.LocalConfig
import logging.AppLogger
import adapter.BasePlayerAdapter

class LivePluginAdapter(
    private val clickListener: View.OnClickListener,
    private val playAction: (winID: Int, vec: Int) -> Unit
) : BasePlayerAdapter<LivePlayerAdapter>() {

    /**
     * A holder is created and stored only when a fresh view is inflated. A recycled contentView is
     * returned as it is, so the holder stored earlier under that winID stays in place. The view is
     * inflated with attachToParent false, so adding it to viewGroup is left to the caller.
     */
    override fun getView(winID: Int, contentView: View?, viewGroup: ViewGroup): View {
        var big = contentView
        if (null == big) {
            val binding = MediaPlayerLivePluginAdapterBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false)
            big = binding.root
            holders().put(
                winID,
                LivePlayerAdapter(big, binding, winID, clickListener, playAction)
            )
        }
        return big
    }

    fun showError(winID: Int, errorCode: Int) {
        holders().get(winID)?.showError(errorCode)
    }

    fun resetState(winID: Int) {
        holders().get(winID)?.resetView()
    }

    fun setBgVisible(winID: Int, showBg: Boolean) {
        holders().get(winID)?.showWaiting(showBg)
    }

    fun hideContent(winID: Int) {
        holders().get(winID)?.hideExtendView()
    }

    fun showContent(winID: Int) {
        holders().get(winID)?.hideWaitingProgress()
    }

    fun setEnlarge(winID: Int, isEnlarge: Boolean, scale: Float) {
        holders().get(winID)?.setEnlarged(isEnlarge, scale)
    }

    fun setTopBarVisible(winID: Int, isShow: Boolean) {
        holders().get(winID)?.setSpreadVisible(isShow)
    }

    /**
     * This forwards to the holder's setSpeedVisible, not to a visibility change of the window view
     * itself.
     */
    fun setVisibility(winID: Int, isVisible: Boolean) {
        holders().get(winID)?.setSpeedVisible(isVisible)
    }

    fun setPlaySpeedVisible(winID: Int, isShowPlaySpeed: Boolean) {
        holders().get(winID)?.showPlaySpeed(isShowPlaySpeed)
    }

    fun setSecurityInfo(
        winID: Int,
        isSecurityVisible: Boolean,
        shortCut: ShortCut?
    ) {
        // Both arguments go straight to the holder's setBatteryInfo, and a null shortCut is passed
        // on as null.
        holders().get(winID)?.setBatteryInfo(isSecurityVisible, shortCut)
    }

    fun setShowControls(winID: Int, isShow: Boolean) {
        // isShow is forwarded to the holder's setSecurityVisible.
        holders().get(winID)?.setSecurityVisible(isShow)
    }

    fun showLogo(winID: Int, isShow: Boolean) {
        AppLogger.playerLogger().d("showLogo  isShow:$isShow")
        // The watermark shows only when isShow is true and LocalConfig reports logging enabled.
        // isShow = true with logging off hides it, and isShow = false hides it whatever the config
        // says. The log line is written before the lookup, so it appears even when no holder
        // exists.
        holders().get(winID)?.showWaterMark(isShow && LocalConfig.instance().isLogEnabled())
    }

    fun setTime(winID: Int, time: String) {
        holders().get(winID)?.setTime(time)
    }

    fun setCallback(winID: Int, callback: BaseWindowPart) {
        holders().get(winID)?.addCallback(callback)
    }

    fun setActions(winID: Int, vararg callback: BaseWindowPart) {
        holders().get(winID)?.showExtendCallbacks(*callback)
    }

    fun onConfigChanged(
        winID: Int,
        newConfig: Configuration?
    ) {
        holders().get(winID)?.onConfigurationChanged(newConfig)
    }

    fun release(winID: Int) {
        // Releasing here only calls hideWaitingLogo. The holder stays registered under winID.
        holders().get(winID)?.hideWaitingLogo()
    }

    fun onReceiveData(winID: Int, len: Int) {
        // Both safe calls matter: with no holder, or with a null dataCounter(), the byte count len
        // is dropped without error.
        holders().get(winID)?.dataCounter()?.onReceiveData(len)
    }

    fun showPtzLimit(winID: Int, direction: Int) {
        AppLogger.appLogger().d("showPtzLimit: winID == $winID")
        holders().get(winID)?.showDirectionLimit(direction)
    }

    fun showLockBtn(winID: Int, isRTSPAuthFailed: Boolean) {
        AppLogger.playerLogger().d("showLockBtn winID:$winID isRTSPAuthFailed:$isRTSPAuthFailed")
        // A true flag calls showRtspAuthFailed and a false one calls showEncryptedState. The log
        // line runs even when the lookup finds no holder.
        holders().get(winID)?.apply {
            if (isRTSPAuthFailed) {
                showRtspAuthFailed()
            } else {
                showEncryptedState()
            }
        }
    }

    // 实况播放器（LCLiveBusPlayer）调用的名称

    fun reset(winID: Int) = resetState(winID)

    fun onConfigurationChanged(winID: Int, newConfig: Configuration?) = onConfigChanged(winID, newConfig)

    /** The loading state; a plain background only when there is no cover picture behind it. */
    fun showLoading(winID: Int, coverUrl: String?) = setBgVisible(winID, coverUrl.isNullOrEmpty())

    /** The replay button over a stopped window. */
    fun showStopped(winID: Int) {
        // This calls the holder's showReplay directly, the same call setPlayIconVisible makes when
        // its flag is true.
        holders().get(winID)?.showReplay()
    }

    /** A first-time auth asks for the auth password, otherwise the video password. */
    fun showPasswordTip(winID: Int, firstAuth: Boolean) = showLockBtn(winID, firstAuth)

    /** The play (replay) button shows over the window, or the window shows its picture without it. */
    fun setPlayIconVisible(winID: Int, isVisible: Boolean) {
        // When isVisible is false, showReplay is not undone by a matching hide call. The holder
        // gets showPlaySpeed(false) instead.
        holders().get(winID)?.apply { if (isVisible) showReplay() else showPlaySpeed(false) }
    }

    /** While the small windows are closed the window shows the play button to bring them back. */
    fun setPauseVisible(winID: Int, isVisible: Boolean) = setPlayIconVisible(winID, isVisible)
}
