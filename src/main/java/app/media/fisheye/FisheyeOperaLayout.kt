/*
 * Inflates a row of controls for picture, record, talk, replay, more and a feed animation, and
 * routes every tap on them to the one click listener passed in. Callers then set each control's
 * enabled, selected or visible state through the setters. That state is kept only in the views
 * themselves, so isMoreSelected reads it back from the more view instead of from a field.
 */
package app.media.fisheye

import base.BaseDialogView
import ui.ViewUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.mm.lc.media.preview.R
import pl.droidsonroids.gif.GifImageView

class FisheyeOperaLayout(
    private val inflater: LayoutInflater,
    container: ViewGroup?,
    onClickListener: View.OnClickListener
) : BaseDialogView() {

    /**
     * rootView must stay declared above the view fields. Those fields are initialized in order
     * through getRootView(), and before this line runs the backing field is still null.
     */
    override val rootView: View =
        inflater.inflate(R.layout.biz_media_fisheye_opera_layout, container, false)

    private val picIv: ImageView = getRootView().findViewById(R.id.fisheye_pic)
    private val recordIv: ImageView = getRootView().findViewById(R.id.fisheye_record)
    private val talkIv: ImageView = getRootView().findViewById(R.id.fisheye_talk)
    private val replayIv: ImageView = getRootView().findViewById(R.id.fisheye_replay)
    private val moreIv: ImageView = getRootView().findViewById(R.id.fisheye_more)
    private val feedGif: GifImageView = getRootView().findViewById(R.id.pet_feed)

    /**
     * All six views share one listener, so the listener has to tell the taps apart by view id.
     */
    init {
        picIv.setOnClickListener(onClickListener)
        recordIv.setOnClickListener(onClickListener)
        talkIv.setOnClickListener(onClickListener)
        replayIv.setOnClickListener(onClickListener)
        moreIv.setOnClickListener(onClickListener)
        feedGif.setOnClickListener(onClickListener)
    }

    /**
     * JvmName keeps this method from clashing on the JVM with the getRootView getter that Kotlin
     * generates for the rootView property.
     */
    @JvmName("operaRootView") fun getRootView(): View = rootView

    /**
     * Reads the selected flag straight from the view, so it reflects the last value set on moreIv,
     * normally through setMoreSelected.
     */
    fun isMoreSelected(): Boolean = moreIv.isSelected

    fun setFeedEnabled(isEnable: Boolean) {
        feedGif.isEnabled = isEnable
    }

    fun setFeedImage(resId: Int) {
        feedGif.setImageResource(resId)
    }

    fun setFeedVisible(isVisible: Boolean) {
        ViewUtils.setVisible(feedGif, isVisible)
    }

    fun setMoreVisible(isVisible: Boolean) {
        ViewUtils.setVisible(moreIv, isVisible)
    }

    fun setMoreSelected(isSelected: Boolean) {
        moreIv.isSelected = isSelected
    }

    fun setPicEnabled(isEnable: Boolean) {
        picIv.isEnabled = isEnable
    }

    fun setRecordEnabled(isEnable: Boolean) {
        recordIv.isEnabled = isEnable
    }

    fun setRecordSelected(isSelected: Boolean) {
        recordIv.isSelected = isSelected
    }

    fun setReplayEnabled(isEnable: Boolean) {
        replayIv.isEnabled = isEnable
    }

    fun setReplayVisible(isVisible: Boolean) {
        ViewUtils.setVisible(replayIv, isVisible)
    }

    fun setTalkSelected(isSelected: Boolean) {
        talkIv.isSelected = isSelected
    }

    fun setTalkEnabled(isEnable: Boolean) {
        talkIv.isEnabled = isEnable
    }

    fun setTalkVisible(isVisible: Boolean) {
        ViewUtils.setVisible(talkIv, isVisible)
    }
}
