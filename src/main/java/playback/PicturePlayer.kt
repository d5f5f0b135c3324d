/*
 * Plays a list of pictures as a slideshow on the main thread. play shows one picture, preloads the
 * next in the hidden view and posts showNext one second later. showNext keeps advancing until the
 * last picture and then reports that playing has finished. pause, stop and scrolling cancel the
 * posted step, while resume and play post it again. Each picture is decoded with the channel's
 * cloud password, so the device, channel and product ids need setting before playing.
 */
package playback

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import app.channel.cache.ChannelCache
import app.device4.PasswordManager
import com.lc.btl.image.impl.util.imageConfig
import com.lc.btl.image.impl.util.loadImage
import com.lc.device.helper.BasicDeviceHelper
import com.mm.lc.baseplaymodule.utils.PlaySourceFactory
import com.mm.lc.media.eventsnap.R
import com.mm.lc.media.eventsnap.entity.PicInfo
import media.EncryptedDecoder
import quickreview.QuickReviewDecoder
import transform.ImageTransform

/**
 * 每日速览的图片播放器：按顺序每隔一段时间换一张图（事件快照或速览片段封面），显示在前一个图片控件里，
 * 下一张先在隐藏的控件里加载好。状态：0 未开始，1 暂停，2 播放中，3 播放结束。
 * 图片列表由页面原地刷新（同一个列表对象）。
 */
class PicturePlayer(
    private val context: Context,
    private val picInfos: ArrayList<PicInfo>,
    private val imageView: ImageView,
    private val nextImageView: ImageView,
    private val isEventSnap: Boolean
) {
    /**
     * onItemSelected gets the index each time a picture is shown, whether by play or by a timed
     * step.
     */
    interface OnPlayListener {
        fun onPlayFinished()

        fun onItemSelected(postion: Int)
    }

    var state = 0
        private set
    var currentIndex = 0
        private set
    private var scrolling = false
    private var deviceId: String? = null
    private var channelId: String? = null
    private var productId: String? = null
    private var listener: OnPlayListener? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Keeping one Runnable object lets removeCallbacks cancel exactly the pending step.
     */
    private val next = Runnable { showNext() }
    /**
     * Every load shares this one config; load sets its decoder before each image request.
     */
    private val imageLoader = imageConfig(context) {
        placeholder(R.drawable.base_play_video_pic_defaultpic_s_n)
        error(R.drawable.base_play_video_pic_defaultpic_s_n)
        crossFade(false)
        transform(ImageTransform())
    }

    fun setOnOnPlayListener(listener: OnPlayListener) {
        this.listener = listener
    }

    fun setDeviceId(deviceId: String?) {
        this.deviceId = deviceId
    }

    fun setChannelId(channelId: String?) {
        this.channelId = channelId
    }

    fun setProductId(productId: String?) {
        this.productId = productId
    }

    /** Plays from the first picture once there are pictures. */
    fun start() {
        if (picInfos.isNotEmpty()) {
            play(0)
        }
    }

    fun play(index: Int) {
        // An index outside the list, or any index when the list is empty, does nothing.
        if (index !in picInfos.indices) {
            return
        }
        handler.removeCallbacks(next)
        currentIndex = index
        state = 2
        show(index)
        schedule()
    }

    fun pause() {
        // Only a playing player pauses; a paused, finished or stopped one is left as it is.
        if (state == 2) {
            state = 1
            handler.removeCallbacks(next)
        }
    }

    fun resume() {
        // A finished (3) or stopped (0) player does not resume; for a playing one, the one-second
        // wait starts over.
        if (state == 1 || state == 2) {
            state = 2
            schedule()
        }
    }

    /**
     * Starts from the first picture in any state, finished included; an empty list does nothing.
     */
    fun replay() {
        play(0)
    }

    fun stop() {
        // currentIndex is kept; the next play or start sets it again.
        handler.removeCallbacks(next)
        state = 0
    }

    /** While the list scrolls the pictures hold still; playing goes on when it settles (resume). */
    fun setScrolling(scrolling: Boolean) {
        this.scrolling = scrolling
        if (scrolling) {
            handler.removeCallbacks(next)
        }
    }

    private fun schedule() {
        handler.removeCallbacks(next)
        // While scrolling nothing is posted, so the picture stays until resume or play runs;
        // setScrolling(false) alone posts nothing.
        if (!scrolling) {
            handler.postDelayed(next, INTERVAL_MS)
        }
    }

    private fun showNext() {
        // A step that fires after pause or stop changes nothing.
        if (state != 2) {
            return
        }
        // Size is read on every step because the list is refreshed in place. Example: with 3
        // pictures index 2 is last, so the step after it sets state 3 and reports finished.
        if (currentIndex + 1 >= picInfos.size) {
            state = 3
            listener?.onPlayFinished()
            return
        }
        currentIndex++
        show(currentIndex)
        schedule()
    }

    private fun show(index: Int) {
        load(imageView, picInfos[index])
        // The last picture has no next one, so the hidden view keeps its earlier image.
        if (index + 1 < picInfos.size) {
            load(nextImageView, picInfos[index + 1])
        }
        listener?.onItemSelected(index)
    }

    private fun load(view: ImageView, picInfo: PicInfo) {
        // The channel's UUID is built from the product, device and channel ids, with null ids as
        // empty strings. A channel not in the cache leaves config null.
        val channel = ChannelCache.getChannel(
            BasicDeviceHelper.getChannelUUID(productId, deviceId ?: "", channelId ?: "")
        )
        val config = channel?.mediaConfig
        // A channel id that is not a number is passed as 0. The picture's own encryptSecret goes
        // in along with the channel's stream encryption mode and device password.
        val password = PasswordManager.obtainInstance().cloudKey(
            productId,
            deviceId ?: "",
            channelId?.toIntOrNull() ?: 0,
            config?.streamEncryModel, null,
            config?.let { PlaySourceFactory.resolveDevicePassword(it, deviceId ?: "") },
            picInfo.encryptSecret
        )
        // Event snapshots and quick-review covers use different decoders, both given the password
        // and device id.
        imageLoader.decoder(
            if (isEventSnap) EncryptedDecoder(password, deviceId) else QuickReviewDecoder(password, deviceId)
        )
        // The full picture URL is used when present, else the thumbnail.
        loadImage(view, picInfo.picUrl ?: picInfo.thumbUrl, imageLoader)
    }

    companion object {
        /** 每张图停留的时间 */
        private const val INTERVAL_MS = 1000L
    }
}
