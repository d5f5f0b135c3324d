/*
 * Gives each multi-cast play window an inflated cover layout and drives it by window id through a
 * cover image, a channel-name label and the base holder's data receiver. getView inflates the
 * layout when no view is passed in and records a CoverViewHolder under that winID in the base
 * adapter's holder array. Each MultiCastAdapterView call then looks that holder up and does
 * nothing if none is stored. Whether the label shows depends on both the caller's visibility flag
 * and whether a name is set. Cover pictures come either from a drawable or from a URL loaded
 * through the image library.
 */
package app.multicast.window

import android.text.InputFilter
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import adapter.BasePlayerAdapter
import appcontext.AppContextHolder
import logging.AppLog
import app.text.LengthFilter
import ui.ViewUtils
import com.lc.btl.image.impl.util.cancelRequest
import com.lc.btl.image.impl.util.createImageConfig
import com.lc.btl.image.impl.util.loadImage
import com.mm.lc.mediasettingsmodule.R
import signature.ObjectSignatureKey

class MultiCastRealLiveAdapter @JvmOverloads constructor(listener: Listener? = null) :
    BasePlayerAdapter<MultiCastRealLiveAdapter.CoverViewHolder>(), MultiCastAdapterView {

    interface Listener

    /**
     * Hides the label while the window loads but leaves visibleFlag as it was, so a later
     * setNameShown(true) can show the label again.
     */
    override fun beginLoading(winID: Int) {
        val view = getHolders()[winID]
        if (view != null) {
            AppLog.log(TAG, "onLoading")
            view.setNameShown(false)
        }
    }

    override fun updateChannel(
        winID: Int,
        chnName: String?,
        isNonePass: Boolean,
        isShow: Boolean
    ) {
        // Hides the cover, sets the text and stores isShow as the visibility flag before the final
        // check. Example: chnName "" with isShow true first shows the label, then the last line
        // hides it.
        val view = getHolders()[winID]
        if (view != null) {
            view.resetCover()
            view.setChannelName(chnName)
            view.setNameVisible(isShow)
            view.setNameShown(!TextUtils.isEmpty(chnName))
        }
    }

    override fun setWindowVisible(winID: Int, isShow: Boolean) {
        val view = getHolders()[winID]
    }

    /**
     * Shows the cover and puts the given drawable on it in place of any URL load.
     */
    override fun showCoverResource(winID: Int, @DrawableRes resId: Int) {
        val view = getHolders()[winID]
        if (view != null) {
            AppLog.log(TAG, "showCoverBackground")
            view.showCoverDrawable(resId)
        }
    }

    override fun showCoverUrl(winID: Int, coverUrl: String?, did: String) {
        // Logged before the lookup, so the call is recorded even for a window with no holder.
        AppLog.log(TAG, "showCoverBackground:1 winID == $winID")
        val view = getHolders()[winID]
        if (view != null) {
            view.showCoverFromUrl(coverUrl, did)
        }
    }

    /**
     * A holder is created and stored only when contentView is null; a view that is passed in is
     * returned unchanged and no holder is stored for winID here.
     */
    override fun getView(winID: Int, contentView: View?, viewGroup: ViewGroup): View {
        var contentView = contentView
        if (contentView == null) {
            contentView = LayoutInflater.from(viewGroup.context).inflate(
                R.layout.media_setting_multi_cast_call_cover_view_layout, viewGroup, false
            )
            val array = getHolders()
            // Storing the holder here is what lets the other per-window calls reach this window.
            array.put(winID, CoverViewHolder(contentView!!, winID))
        }
        return contentView
    }

    /**
     * Passes the received length to the holder's data receiver; a holder without a receiver
     * ignores it.
     */
    override fun onReceiveData(winID: Int, len: Int) {
        val view = getHolders()[winID]
        if (view != null) {
            val receiver = view.getDataReceiver()
            receiver?.onReceiveData(len)
        }
    }

    /**
     * Stops the data receiver if there is one, then only makes the cover view visible again; the
     * picture it last showed is not changed here.
     */
    override fun releaseCover(winID: Int) {
        val view = getHolders()[winID]
        if (view != null) {
            val receiver = view.getDataReceiver()
            receiver?.stop()
            view.clearCoverImage()
        }
    }

    /**
     * Sets the flag and shows or hides the label directly, without the empty-name check that
     * updateChannel applies.
     */
    override fun setVisible(winID: Int, isShow: Boolean) {
        val view = getHolders()[winID]
        if (view != null) {
            view.setNameVisible(isShow)
        }
    }

    /**
     * Stops the data receiver of each stored holder first, then lets the base adapter do its own
     * release.
     */
    override fun releaseAll() {
        val array = getHolders()
        for (i in 0 until array.size()) {
            val key = array.keyAt(i)
            array.valueAt(i).releaseImage()
        }
        super.releaseAll()
    }

    /**
     * Per-window holder that owns the cover ImageView, the channel-name TextView and the flag that
     * controls whether the label may show.
     */
    inner class CoverViewHolder(view: View, private val winID: Int) :
        BasePlayerAdapter.BaseHolder(view), View.OnClickListener {
        /**
         * Image options used by every load and cancel in this holder: the same background drawable
         * serves as placeholder, error and fallback, and results are only logged.
         */
        private val imageConfig = createImageConfig(AppContextHolder.getAppContext()) {
            placeholderRes(com.mm.lc.mediasettingsmodule.R.drawable.bg_win_mediasetting)
            errorRes(com.mm.lc.mediasettingsmodule.R.drawable.bg_win_mediasetting)
            fallbackRes(com.mm.lc.mediasettingsmodule.R.drawable.bg_win_mediasetting)
            centerCrop(true)
            crossFade(true)
            onSuccess { result: Any?, model: Any? ->
                AppLog.log(TAG, "mImageConfig success")
            }
            onFailure { model: Any?, e: Throwable?, target: Int ->
                AppLog.log(TAG, "mImageConfig failed$target")
            }
        }
        private val coverView: ImageView
        private val channelNameView: TextView
        /**
         * While false, setNameShown cannot show the label.
         */
        private var visibleFlag = true //默认显示通道名
        private val securityViewId = R.id.cover_view_security
        private val coverSecurityViewId = R.id.cover_view_security

        /**
         * Hides the cover image view; updateChannel calls this before it sets a new name.
         */
        fun resetCover() {
            ViewUtils.hide(coverView)
        }

        fun releaseImage() {
            val receiver = getDataReceiver()
            receiver?.stop()
        }

        override fun onClick(v: View?) {}

        /**
         * Runs after the property initializers above, so imageConfig already exists when the views
         * are assigned and the label's margins are changed.
         */
        init {
            val coverViewId: Int = R.id.cover
            channelNameView = view.findViewById(R.id.tv_channel_name)
            coverView = view.findViewById(coverViewId)
            // 15dp left and 8dp top converted to pixels with the label's display metrics; at
            // density 2.0 that is 30px and 16px, truncated by toInt().
            val margin_padding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 15f, channelNameView.context.resources.displayMetrics
            ).toInt()
            val margin_top = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 8f, channelNameView.context.resources.displayMetrics
            ).toInt()
            val childlayoutParams = channelNameView.layoutParams
            // Only layout params that support margins receive the new margins.
            val linearLayoutParams: ViewGroup.MarginLayoutParams? =
                if (childlayoutParams is ViewGroup.MarginLayoutParams)
                    childlayoutParams
                else
                    null
            linearLayoutParams?.leftMargin = margin_padding
            linearLayoutParams?.topMargin = margin_top
            linearLayoutParams?.rightMargin = 0
            linearLayoutParams?.bottomMargin = 0
            channelNameView.layoutParams = linearLayoutParams
            // Replaces any existing input filters on the label with a single LengthFilter(20).
            channelNameView.filters = arrayOf<InputFilter>(LengthFilter(20))
        }

        /**
         * Stores the flag and applies it at once, so it can show the label even after setNameShown
         * has hidden it.
         */
        fun setNameVisible(value: Boolean) {
            visibleFlag = value
            ViewUtils.setVisible(channelNameView, value)
        }

        fun setChannelName(name: String?) {
            channelNameView.text = name
        }

        /**
         * Shows the label only when the caller asks and visibleFlag allows; isShow true with
         * visibleFlag false keeps it hidden.
         */
        fun setNameShown(isShow: Boolean) {
            ViewUtils.setVisible(channelNameView, isShow && visibleFlag)
        }

        fun showCoverDrawable(@DrawableRes resId: Int) {
            ViewUtils.show(coverView)
            // Cancelling first stops a URL load still in progress from replacing this drawable
            // later.
            cancelRequest(coverView, imageConfig) // 清除其他请求
            coverView.setImageDrawable(coverView.context.resources.getDrawable(resId))
        }

        /**
         * A non-empty URL starts a new load; a null or empty one cancels any load and sets the
         * default background drawable.
         */
        fun showCoverFromUrl(picURL: String?, did: String) {
            ViewUtils.show(coverView)
            if (!TextUtils.isEmpty(picURL)) {
                cancelRequest(coverView, imageConfig) // 清除其他请求
                loadImage(
                    coverView,
                    picURL,
                    imageConfig.signature(ObjectSignatureKey(System.currentTimeMillis()))
                )
            } else {
                cancelRequest(coverView, imageConfig) // 清除其他请求
                coverView.setImageResource(com.mm.lc.mediasettingsmodule.R.drawable.bg_win_mediasetting)
            }
        }

        /**
         * Only makes the cover visible again; the image it shows is not changed.
         */
        fun clearCoverImage() {
            ViewUtils.show(coverView)
        }
    }

    companion object {
        private const val TAG = "LCMultiCastRealLiveAdapter"
        private var DEFAULT_LAYER = 2
    }
}
