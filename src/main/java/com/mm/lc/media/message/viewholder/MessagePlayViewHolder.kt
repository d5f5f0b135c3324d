package com.mm.lc.media.message.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.mm.lc.media.message.R

/**
 * The portrait play area's overlay, over the player's windows: the play/pause and full-screen
 * buttons, the bar the fish-eye mode buttons are put in, and the panorama guide shown once a
 * device first enters the VR mode.
 */
class MessagePlayViewHolder(
    inflater: LayoutInflater,
    container: ViewGroup?
) : BaseToolBarViewHolder() {

    override val rootView: View = inflater.inflate(R.layout.message_play_viewholder_layout, container, false)

    private val playButton: ImageView = rootView.findViewById(R.id.iv_message_play)
    private val fullScreenButton: ImageView = rootView.findViewById(R.id.iv_message_full_screen)
    private val modeBar: ViewGroup = rootView.findViewById(R.id.ll_message_fish_eye_mode)
    private val guide: View = rootView.findViewById(R.id.message_play_guide)

    init {
        guide.findViewById<TextView>(R.id.tv_guide).setText(R.string.live_view_panorama_tap_guide)
        guide.findViewById<View>(R.id.btn_known).setOnClickListener { setGuideVisible(false) }
    }

    fun playView(): View = rootView

    /** The bar the fish-eye mode buttons are put in. */
    fun modeView(): ViewGroup = modeBar

    /** Selected while playing (the button then pauses). */
    fun setPlaying(playing: Boolean) {
        playButton.isSelected = playing
    }

    /** The buttons follow the play area as it collapses, except while the guide covers it. */
    fun isScalable(): Boolean = guide.visibility != View.VISIBLE

    fun setContentScale(scale: Float) {
        for (view in arrayOf(playButton, fullScreenButton, modeBar)) {
            view.scaleX = scale
            view.scaleY = scale
        }
    }

    fun setGuideVisible(visible: Boolean) {
        guide.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** The guide fades in over the picture. */
    fun startGuide() {
        guide.alpha = 0f
        guide.animate().alpha(1f).setDuration(300L).start()
    }

    /** Taps on the buttons and on the picture itself (the root). */
    override fun setClickListener(listener: View.OnClickListener) {
        playButton.setOnClickListener(listener)
        fullScreenButton.setOnClickListener(listener)
        rootView.setOnClickListener(listener)
    }
}
