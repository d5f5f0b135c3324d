/*
 * Feeds the daily quick-review or event-snap playlist: each row shows a 1-based index, the alarm's
 * time of day and an encrypted thumbnail, and the row at currentPosition is highlighted with a
 * Lottie playing indicator. The device identity comes from setProductId, setDeviceSnCode and
 * setChannelIndex and is used on every bind to look up the cached channel and obtain the cloud
 * key. isEventSnap, fixed at construction, picks EncryptedDecoder or QuickReviewDecoder for that
 * key on the shared imageLoader. setCurrentPosition and setPlayState only store state, while
 * setScrolling refreshes the highlighted row.
 */
package com.mm.lc.media.eventsnap.adapter

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import appcontext.AppContextHolder
import app.channel.cache.ChannelCache
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.LottieFrameInfo
import com.lc.btl.image.impl.util.imageConfig
import com.lc.btl.image.impl.util.loadImage
import com.lc.device.helper.BasicDeviceHelper
import com.lc.lib.ui.adapter.CommonRecyclerViewAdapter
import com.lc.lib.ui.adapter.CommonRecyclerViewHolder
import com.mm.lc.baseplaymodule.utils.PlaySourceFactory
import com.mm.lc.media.eventsnap.R
import com.mm.lc.media.eventsnap.entity.PicInfo
import dateutil.DateUtils
import transform.ImageTransform
import Fk.LocalConfig
import media.EncryptedDecoder
import app.media.MediaChannel
import app.device4.PasswordManager
import quickreview.QuickReviewDecoder
import app.record2.RecordConstants

class DailyQuickReviewMessageAdapter : CommonRecyclerViewAdapter<PicInfo> {
    /**
     * Only 1, 2 and 3 allow the highlight; the indicator animates only at 2 while not scrolling
     * and is paused at 1 and 3.
     */
    private var playState = 0
    private var scrolling = false
    /**
     * These start empty; until the setters run, the channel lookup and key are built from empty
     * identifiers.
     */
    private var channelIndex: String? = ""
    private var productId: String? = ""
    private var deviceSnCode: String? = ""
    private var label: String = ""
    private val isEventSnap: Boolean

    //当前高亮的图片position
    private var currentPosition = -1


    /**
     * Shared across rows; convert swaps its decoder before each load.
     */
    private val imageLoader = imageConfig(AppContextHolder.getAppContext()) {
        placeholder(R.drawable.base_play_video_pic_defaultpic_s_n)
        error(R.drawable.base_play_video_pic_defaultpic_s_n)
        fallback(R.drawable.base_play_video_pic_defaultpic_s_n)
        crossFade(false)
        animate(false).transform(ImageTransform())
    }

    constructor(recyclerView: RecyclerView, isEventSnap: Boolean) : super(
        recyclerView,
        R.layout.record_base_daily_quick_review_list_item_layout
    ) {
        this.isEventSnap = isEventSnap
    }

    /**
     * The recordInfo argument is not used; the item is read from data[position].
     */
    override fun convert(
        holder: CommonRecyclerViewHolder?, recordInfo: PicInfo?,
        position: Int
    ) {
        if (data == null || data.size == 0) return
        val item = data[position]
        val timeView = holder?.findViewById<TextView>(R.id.daily_quick_review_date_tv)
        val indexView = holder?.findViewById<TextView>(R.id.daily_quick_review_item_num_view)
        val imageView = holder?.findViewById<ImageView>(R.id.item_bg_layout)
        val selectView = holder?.findViewById<View>(R.id.view_select_bg)
        val imageAnim = holder?.findViewById<LottieAnimationView>(R.id.item_state_play_bg)

        // Position 0 is displayed as 1.
        indexView?.text = (position + 1).toString()
        indexView?.visibility = View.VISIBLE

        // Ui 不需要日期
        val date = DateUtils.format(DateUtils.parse(item.alarmDate, "yyyy-MM-dd HH:mm:ss"), "HH:mm:ss")
        // alarmDate is parsed as yyyy-MM-dd HH:mm:ss, and only the HH:mm:ss part is shown.
        timeView?.text = date
        if (null != imageAnim) {
            setupOemColor(imageAnim)
        }
        // Example: with currentPosition 3 and playState 2, row 3 is highlighted and animating. The
        // same row at playState 1 stays highlighted with the animation paused, and at playState 0
        // no row is highlighted.
        if (currentPosition == position && (playState == 2
                    || playState == 1 || playState == 3)
        ) {
            selectView?.isSelected = true
            timeView?.isSelected = true
            indexView?.isSelected = true
            imageAnim?.visibility = View.VISIBLE
            imageAnim?.setAnimation(R.raw.report_gifplaying)
            imageAnim?.repeatCount = ValueAnimator.INFINITE
            if (playState == 1 || playState == 3 || scrolling) {
                imageAnim?.pauseAnimation()
            } else {
                imageAnim?.playAnimation()
            }
        } else {
            selectView?.isSelected = false
            timeView?.isSelected = false
            indexView?.isSelected = false
            imageAnim?.clearAnimation()
            imageAnim?.visibility = View.GONE
        }

        val channel: MediaChannel? = ChannelCache.getChannel(
            BasicDeviceHelper.getChannelUUID(
                productId,
                deviceSnCode ?: "", channelIndex ?: ""
            )
        )
        val config = channel?.mediaConfig
        // The record's encrypt mode is passed as null, and the device password is resolved with
        // the item's deviceId, while the channel is looked up by deviceSnCode. With no cached
        // channel, both the encryption model and the device password are null.
        val password: String = PasswordManager.obtainInstance().cloudKey(
            productId,
            deviceSnCode ?: "",
            channelIndex?.toIntOrNull() ?: 0,
            config?.streamEncryModel, null,
            config?.let { PlaySourceFactory.resolveDevicePassword(it, item.deviceId ?: "") },
            item.encryptSecret
        )
        // Set right before loadImage because the loader is shared and the decoder set last is the
        // one applied.
        if (isEventSnap) {
            imageLoader.decoder(EncryptedDecoder(password, deviceSnCode))
        } else {
            imageLoader.decoder(QuickReviewDecoder(password, deviceSnCode))
        }
        imageLoader?.let { imageView?.let { it1 -> loadImage(it1, item.thumbUrl, it) } }
        RecordConstants.recordLogger.log("daily ${if (isEventSnap) "eventSnap" else "quickReview"} playlist cover: $position")
    }

    /**
     * Recolor listeners are attached only when LocalConfig.provider.isLogEnabled() returns false.
     * Existing composition listeners are removed first so that rebinding the same view does not
     * stack them.
     */
    @SuppressLint("RestrictedApi")
    private fun setupOemColor(imageAnim: LottieAnimationView) {
        if (!LocalConfig.provider.isLogEnabled()) {
            imageAnim?.let { lottieView ->
                lottieView.removeAllLottieOnCompositionLoadedListener()
                lottieView.addLottieOnCompositionLoadedListener { composition ->
                    applyOemColor(lottieView, composition)
                }
            }
        }
    }

    /**
     * Resolves every key path with the "**" wildcard and, for each one matching "oemcolor" at
     * depth 2, overrides the fill and stroke colors with R.color.c10 on every frame.
     */
    private fun applyOemColor(
        lottieView: LottieAnimationView,
        composition: LottieComposition
    ) {
        val resolvedKeyPaths = lottieView.resolveKeyPath(KeyPath("**"))

        resolvedKeyPaths.forEach { keyPath ->
            // 只处理名称匹配 oemcolor 的 keyPath
            if (keyPath.matches("oemcolor", 2)) {
                lottieView.addValueCallback(keyPath, LottieProperty.COLOR) { callback ->
                    getColorForColorKey(callback)
                }
                lottieView.addValueCallback(keyPath, LottieProperty.STROKE_COLOR) { callback ->
                    getColorForStrokeKey(callback)
                }
            }
        }
    }

    /**
     * Returns the same color whatever the frame info holds.
     */
    private fun getColorForColorKey(callback: LottieFrameInfo<Int>):Int {
        return AppContextHolder.getColor(R.color.c10)
    }

    private fun getColorForStrokeKey(callback: LottieFrameInfo<Int>):Int {
        return AppContextHolder.getColor(R.color.c10)
    }

    /**
     * Stores the index without notifying; the highlight moves when rows are next bound.
     */
    fun setCurrentPosition(position: Int) {
        RecordConstants.recordLogger.log("daily ${if (isEventSnap) "eventSnap" else "quickReview"} playlist now playing index: $position")
        currentPosition = position
    }

    fun setChannelIndex(channelIndex: String?){
        this.channelIndex = channelIndex
    }

    fun setProductId(productId: String?){
        this.productId = productId
    }

    fun setDeviceSnCode(deviceSnCode: String?){
        this.deviceSnCode = deviceSnCode
    }

    fun onDeviceSelected(pid: String?, did: String?) {
    }

    /**
     * Stored only; no row is refreshed here.
     */
    fun setPlayState(playState: Int) {
        RecordConstants.recordLogger.log("daily ${if (isEventSnap) "eventSnap" else "quickReview"} playlist playState=$playState")
        this.playState = playState
    }

    /**
     * Rebinds only the highlighted row, so its animation pauses while scrolling and resumes
     * afterwards.
     */
    fun setScrolling(scrolling: Boolean) {
        this.scrolling = scrolling
        notifyItemChanged(currentPosition)
    }
}
