/*
 * Manages the frame of each live window. getView inflates one layout per window and keeps a
 * LiveWindowHolder for it under winID. Most other methods forward settings to that holder, while
 * dragging, 3D support and enabling are set directly on the holder's rootView. Calls for a winID
 * with no holder, or with a null rootView, are ignored. Configuration changes are the exception to
 * the per-window pattern and reach every stored holder.
 */
package player.adapter

import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.LiveWindowHolder
import com.biz.media.player.base.databinding.MediaPlayerLiveWindowAdapterBinding
import logging.AppLogger
import adapter.BasePlayerAdapter
import app.anim.AnimHelper
import com.biz.media.player.base.R

class LiveWindowAdapter(
    private val clickListener: View.OnClickListener
) : BasePlayerAdapter<LiveWindowHolder>() {

    /**
     * Holders are registered only for freshly inflated views. A recycled contentView keeps
     * whatever holder is already stored for its winID.
     */
    override fun getView(winID: Int, contentView: View?, viewGroup: ViewGroup): View {
        var big = contentView
        if (null == big) {
            val binding = MediaPlayerLiveWindowAdapterBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false)
            big = binding.root
            holders().put(
                winID,
                LiveWindowHolder(big, binding, winID, clickListener)
            )
        }
        return big
    }

    fun setSelected(winID: Int, isSelect: Boolean) {
        holders().get(winID)?.setSpreadSelected(isSelect)
    }

    fun setShowInfo(winID: Int, isShow: Boolean) {
        holders().get(winID)?.setSpreadVisible(isShow)
    }

    /**
     * Releasing here only calls the holder's hideScaleSize. The holder stays registered.
     */
    fun release(winID: Int) {
        holders().get(winID)?.hideScaleSize()
    }

    fun setScaleSize(winID: Int, scaleSize: Float) {
        holders().get(winID)?.setScaleSize(scaleSize)
    }

    fun setEnlarge(winID: Int, isEnlarge: Boolean, scale: Float) {
        holders().get(winID)?.applyScale(isEnlarge, scale)
    }

    /**
     * isReset feeds the holder's scheduleLayout. setWindowStyle reaches this with true for
     * AnimHelper.STYLE_SMALL and with false for any other style.
     */
    fun setResetVisible(winID: Int, isReset: Boolean) {
        holders().get(winID)?.scheduleLayout(isReset)
    }

    fun onConfigChanged(
        newConfig: Configuration?
    ) {
        // Walks every registered holder by index and passes the same newConfig to each, so one
        // call updates all windows. With no holders the loop does nothing.
        val v = holders()
        for (i in 0 until v.size()) {
            val key = v.keyAt(i)
            val valueAt = v.valueAt(i)
            valueAt.onConfigurationChanged(newConfig)
        }
    }

    fun showCover(winID: Int, picURL: String) {
        AppLogger.playerLogger().d("showCover:$picURL")
        holders().get(winID)?.showCover(picURL)
    }

    fun clearTexts(winID: Int) {
        // Both texts are set to empty strings through the same holder call that setEnterLeaveText
        // uses.
        holders().get(winID)?.setEnterLeaveText("", "")
    }

    fun setEnterLeaveText(winID: Int, textEnter: String, textLeave: String) {
        holders().get(winID)?.setEnterLeaveText(textEnter, textLeave)
    }

    fun setShowHint(winID: Int, isShow: Boolean) {
        holders().get(winID)?.setCloseVisible(isShow)
    }

    fun setChannelName(winID: Int, channelName: String) {
        holders().get(winID)?.setChannelName(channelName)
    }

    fun onPlaySuccess(winID: Int, channelName: String) {
        AppLogger.playerLogger().d("onPlaysuccess  channelName:$channelName")
        // The channel name is set before the cover is hidden, both on the same holder. With no
        // holder, neither step runs.
        holders().get(winID)?.apply {
            setChannelName(channelName)
            hideCover()
        }
    }

    // 实况播放器（LCLiveBusPlayer）调用的名称

    fun setPassengerFlow(winID: Int, textEnter: String, textLeave: String) =
        setEnterLeaveText(winID, textEnter, textLeave)

    fun setWindowCover(winID: Int, picURL: String) = showCover(winID, picURL)

    fun onConfigurationChanged(newConfig: Configuration?) = onConfigChanged(newConfig)

    /** 小窗可拖动（长按拖动）与否 */
    fun setDraggable(winID: Int, draggable: Boolean) {
        // Only the root view's long-clickable flag changes. With no holder or a null rootView the
        // call does nothing.
        holders().get(winID)?.rootView?.isLongClickable = draggable
    }

    /** 窗口样式：小窗（AnimHelper.STYLE_SMALL）的缩放标识靠左居中，大窗的靠上 */
    fun setWindowStyle(winID: Int, style: Int) = setResetVisible(winID, style == AnimHelper.STYLE_SMALL)

    /** 窗口是否支持 3D 视图（记在窗口根视图上） */
    fun setSupport3d(winID: Int, support3d: Boolean) {
        // The flag is stored as a Boolean tag under R.id.win_support_3d, so it must be read back
        // with getTag on that same id. A window that was never set returns a null tag.
        holders().get(winID)?.rootView?.setTag(R.id.win_support_3d, support3d)
    }

    fun setExpanded(winID: Int, isExpanded: Boolean) = setSelected(winID, isExpanded)

    /** 不可用的窗口不响应点击并变暗 */
    fun setWindowEnabled(winID: Int, isEnabled: Boolean) {
        // The enabled flag and the alpha change together: a disabled window gets alpha 0.5 and an
        // enabled one gets 1.
        holders().get(winID)?.rootView?.apply {
            this.isEnabled = isEnabled
            alpha = if (isEnabled) 1f else 0.5f
        }
    }
}
