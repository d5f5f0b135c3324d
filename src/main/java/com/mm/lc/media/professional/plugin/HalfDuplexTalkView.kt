/*
 * A popup, built on RightOutBasePopup, that switches the talk manager between talking and
 * listening while its button is held. Pressing turns talking on and listening off, and lifting
 * reverses it, with each change reported to an optional TalkListener. Construction resets the
 * manager to listen-only, so the popup starts in that state. The close button notifies the
 * listener before dismissing. animateIn and animateOut do not animate: they show the container and
 * content, or detach them from the popup layout.
 */
package com.mm.lc.media.professional.plugin

import ui.ViewUtils
import talk.AnimatorStartListener
import app.base.plugin.BaseFragmentPlugin as BasePlugin
import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.mm.lc.media.professional.R
import com.mm.lc.media.professional.utils.LoggerProvider
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import screen.ScreenUtils

class HalfDuplexTalkView(
  private val basePlugin: BasePlugin<*, *>,
  private val talkManager: AnimatorStartListener,
) : RightOutBasePopup(
  basePlugin, R.layout.biz_professional_half_duplex_talk_view
) {
  /**
   * These views are looked up in initViews and stay null until it runs.
   */
  private var talkButton: TextView? = null
  private var closeButton: ImageView? = null
  private var talkListener: TalkListener? = null

  /**
   * No title string is supplied; initViews hides the title layout instead.
   */
  override val titleResId: Int
    get() = -1

  init {
    // Runs at construction, so no touch has to happen before the manager is in listen-only mode.
    resetTalkState()
  }

  @SuppressLint("ClickableViewAccessibility")
  override fun initViews() {
    val titleLayout: View = animContainer.findViewById(R.id.cl_title)
    ViewUtils.setVisible(titleLayout, false)
    talkButton = contentView.findViewById(R.id.talkback_control_btn)
    closeButton = contentView.findViewById(R.id.iv_talk_view_close)

    // A touch listener is used rather than a click listener, so press and release are handled
    // separately.
    talkButton?.setOnTouchListener { v, event -> onTalkTouch(v, event) }
    closeButton?.setOnClickListener { onCloseClick(it) }
    // Root clicks are only tracked, but the listener also stops them from reaching views behind
    // the popup.
    contentView.setOnClickListener { onRootClick(it) }
  }

  // Push-to-talk: talking while pressed, listening once released
  private fun onTalkTouch(view: View?, event: MotionEvent?): Boolean {
    // A null event or another action such as MOVE changes nothing.
    when (event?.action) {
      MotionEvent.ACTION_DOWN -> {
        talkListener?.onPressStateChanged(true)
        talkManager.setTalkEnabled(true)
        talkManager.setListenEnabled(false)
      }

      // CANCEL is handled like UP, so a touch taken away from the button, for example by a parent,
      // never leaves talking on.
      MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
        talkListener?.onPressStateChanged(false)
        talkManager.setTalkEnabled(false)
        talkManager.setListenEnabled(true)
      }
    }
    // Returning false leaves the event unconsumed, so the button's own pressed-state handling
    // still runs.
    return false
  }

  @SensorsDataInstrumented
  private fun onCloseClick(v: View) {
    // The listener is notified before dismiss, so it still sees the popup in its shown state.
    talkListener?.onCloseClicked()
    dismiss()
    SensorsDataAutoTrackHelper.trackViewOnClick(v)
  }

  @SensorsDataInstrumented
  private fun onRootClick(v: View) {
    SensorsDataAutoTrackHelper.trackViewOnClick(v)
  }

  override fun animateIn(v: View) {
    LoggerProvider.loggers.professionalLogger()
      .log("LiveRightOutBasePop animStartIn,cloudLayout.width == ${ScreenUtils.getScreenWidth(host.fragment.context)}")
    ViewUtils.show(animContainer)
    ViewUtils.show(contentView)
  }

  override fun animateOut(v: View) {
    (animContainer.findViewById<FrameLayout>(R.id.pop_container))?.removeView(contentView)

    if (animContainer.parent != null) {
      popupLayout?.removeView(animContainer)
    }
  }

  /**
   * Public so callers can force listen-only mode again, for example after the popup closes
   * mid-press.
   */
  fun resetTalkState() {
    talkManager.setTalkEnabled(false)
    talkManager.setListenEnabled(true)
  }

  fun setTalkListener(talkListener: TalkListener) {
    this.talkListener = talkListener
  }

  companion object {
    interface TalkListener {
      fun onPressStateChanged(pressed: Boolean)

      fun onCloseClicked()
    }
  }
}
