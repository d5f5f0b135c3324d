// Stand-in for the maker's player SDK (outside code, not served): the cover view adapter of a live window.
package com.lc.media.components.ui.adapter

import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import adapter.AdapterListener
import adapter.BasePlayerAdapter
import app.multicast.window.MultiCastWindowCallback
import com.lc.btl.image.impl.util.loadImage
import com.media.lcmediauicomponent.entity.Direction
import com.lc.media.components.R

/**
 * The cover over each live window of a media settings page: the channel's picture until the
 * stream plays, a progress bar while it loads, and a tip for a window that cannot play (error
 * code, offline or asleep, camera off, password needed). Tapping a window's tip asks the listener:
 * for the device's password (onWinClearRequest) or the video's (onWinAuthRequest) when the stream
 * waits for one, else to play the window again (onWinPlayRequest).
 */
open class LCCoverViewAdapter<T : AdapterListener>(protected val listener: T) : BasePlayerAdapter<BasePlayerAdapter.BaseHolder>(), MultiCastWindowCallback {

    protected class Holder(val root: FrameLayout, val cover: ImageView, val progress: ProgressBar, val tip: TextView) {
        /** The password the window waits for: null none, true the device's (RTSP), false the video's. */
        var password: Boolean? = null
        var dormant = false
    }

    private val holders = SparseArray<Holder>()

    override fun getView(winID: Int, contentView: View?, viewGroup: ViewGroup): View {
        holders[winID]?.let { return it.root }
        val context = viewGroup.context
        val root = FrameLayout(context)
        val cover = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
        val progress = ProgressBar(context).apply { visibility = View.GONE }
        val tip = TextView(context).apply {
            gravity = Gravity.CENTER
            setTextColor(0xFFFFFFFF.toInt())
            visibility = View.GONE
        }
        root.addView(cover, FrameLayout.LayoutParams(-1, -1))
        root.addView(progress, FrameLayout.LayoutParams(-2, -2, Gravity.CENTER))
        root.addView(tip, FrameLayout.LayoutParams(-1, -1))
        val holder = Holder(root, cover, progress, tip)
        tip.setOnClickListener {
            when (holder.password) {
                true -> listener.onWinClearRequest(winID)
                false -> listener.onWinAuthRequest(winID)
                null -> listener.onWinPlayRequest(winID)
            }
        }
        holders.put(winID, holder)
        return root
    }

    private fun showTip(winID: Int, text: CharSequence?) {
        holders[winID]?.let {
            it.password = null
            it.progress.visibility = View.GONE
            it.tip.text = text
            it.tip.visibility = if (text == null) View.GONE else View.VISIBLE
        }
    }

    private fun showTip(winID: Int, resId: Int, vararg args: Any) {
        holders[winID]?.let { showTip(winID, it.root.context.getString(resId, *args)) }
    }

    override fun onPlayBegin(winID: Int, debugInfo: String, isNonePass: Boolean, isMax: Boolean) {
        showTip(winID, null)
        hideCover(winID)
    }

    override fun setWindowVisible(winID: Int, isShow: Boolean) {
        holders[winID]?.root?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    override fun onLoading(winID: Int, isSleep: Boolean) {
        showTip(winID, null)
        setProgressBarHidden(winID, false)
    }

    override fun setCoverResource(winID: Int, resId: Int) {
        holders[winID]?.cover?.setImageResource(resId)
    }

    override fun showCoverUrl(winID: Int, coverUrl: String, did: String) {
        holders[winID]?.let {
            if (coverUrl.isNotEmpty()) it.cover.loadImage(coverUrl)
            showCover(winID)
        }
    }

    /** A cover address that may be missing: the picture then stays as it is. */
    @JvmName("showCoverUrlOrEmpty")
    fun showCoverUrl(winID: Int, coverUrl: String?, did: String) = showCoverUrl(winID, coverUrl.orEmpty(), did)

    /** The cover with a line of text over it (e.g. the device's name while it sleeps deeply). */
    fun showStatusText(winID: Int, text: String) {
        showCover(winID)
        showTip(winID, text)
    }

    /** Whether the window's tip still answers a tap (off while a request it started runs). */
    fun setFunctionEnabled(winID: Int, enabled: Boolean) {
        holders[winID]?.tip?.isEnabled = enabled
    }

    fun showLoadingState(winID: Int) = onLoading(winID)

    override fun setCameraSwitchEnabled(winID: Int, enabled: Boolean) = setFunctionEnabled(winID, enabled)

    override fun showAwakenLayout(winID: Int, isAwaken: Boolean, isStint: Boolean) {
        if (isAwaken) showTip(winID, R.string.media_cover_waking) else showTip(winID, null)
    }

    override fun setFunctionState(winID: Int, hasFunction: Boolean, isPipMode: Boolean) {
        showCover(winID)
        showTip(winID, R.string.media_cover_camera_off)
    }

    override fun setLayerVisible(winID: Int, isVisible: Boolean) {
        setWindowVisible(winID, isVisible)
    }

    override fun hideCover(winID: Int) {
        holders[winID]?.cover?.visibility = View.GONE
    }

    override fun showCover(winID: Int) {
        holders[winID]?.cover?.visibility = View.VISIBLE
    }

    override fun setProgressBarHidden(winID: Int, progressBarhide: Boolean) {
        holders[winID]?.progress?.visibility = if (progressBarhide) View.GONE else View.VISIBLE
    }

    override fun showOfflineTips(winID: Int, offlineTime: String) {
        showCover(winID)
        showTip(winID, R.string.media_cover_offline, offlineTime)
    }

    override fun setErrorCode(winID: Int, code: Int) {
        showCover(winID)
        showTip(winID, R.string.media_cover_play_failed, code)
    }

    override fun onPlayEnd(winID: Int) {
        showCover(winID)
        showTip(winID, null)
    }

    override fun onReceiveData(winID: Int, len: Int) {
        setProgressBarHidden(winID, true)
    }

    /** PTZ direction, picture-in-picture, debug text and battery level are not shown over a settings window. */
    override fun setDirection(winID: Int, direction: Int) {}

    override fun setPipMode(winID: Int, isPipMode: Boolean) {}

    override fun showDebugInfo(winID: Int, debugInfo: String) {}

    override fun showDirectionHint(winID: Int, direction: Direction, shortTime: Boolean) {}

    override fun setPowerStatus(winID: Int, powerStatus: Int) {}

    override fun setRtspAuthFailed(winID: Int, isRTSPAuthFailed: Boolean) {
        showCover(winID)
        showTip(winID, R.string.media_cover_password)
        holders[winID]?.password = isRTSPAuthFailed
    }

    override fun setDormant(winID: Int, isDormant: Boolean) {
        holders[winID]?.dormant = isDormant
    }

    override fun showSleepCover(winID: Int, offlineTime: String) {
        showCover(winID)
        if (holders[winID]?.dormant == true) showTip(winID, R.string.media_cover_sleeping) else showOfflineTips(winID, offlineTime)
    }
}
