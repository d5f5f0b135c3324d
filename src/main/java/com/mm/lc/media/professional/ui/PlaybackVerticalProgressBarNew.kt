/*
 * Wraps a RecordProgressBar inflated into this layout, forwarding its drag and time callbacks to
 * mProgressBarListener with this view as the source and passing time and progress setters straight
 * down to it. A touch listener on the inner bar either blocks all input, when touchable is false,
 * or records in touch whether a finger is on the bar. setRecording only changes whether a blocked
 * drag shows a toast.
 */
package com.mm.lc.media.professional.ui

import android.content.Context
import com.mm.lc.baseplaymodule.ui.RecordProgressBar
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View

import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout

import appcontext.AppContextHolder

import com.mm.lc.media.professional.R

import toast.ToastUtils

import ui.ViewUtils

class PlaybackVerticalProgressBarNew @JvmOverloads constructor(context: Context,
                                                                attrs: AttributeSet? = null,
                                                                defStyle: Int = 0)
  : ConstraintLayout(context, attrs, defStyle), ProgressBarObserver,
  RecordProgressBar.RecordProgressBarListener {

  /**
   * Receives every callback from the inner bar re-sourced to this view; when null the callbacks
   * are dropped.
   */
  var mProgressBarListener: RecordProgressBar.RecordProgressBarListener? = null

  /** The listener setter under the name its callers use. */
  @JvmName("setProgressBarListener")
  fun setMProgressBarListener(listener: RecordProgressBar.RecordProgressBarListener?) {
    mProgressBarListener = listener
  }
  /**
   * Only read by onDragStart to decide whether a toast is shown; it does not block touches on its
   * own.
   */
  private var recording = false // 录像进度条不能拖动
  private var touch = false//当前进度条是否在滑动

  lateinit var recordProgressBar: RecordProgressBar

  private var touchable = true

  init {
    LayoutInflater.from(context).inflate(R.layout.professional_message_play_vertical_progress_bar_new, this)
    recordProgressBar = findViewById(R.id.record_time_progressbar)
    // The wrapper registers itself, so the inner bar's events pass through the overrides below
    // before reaching mProgressBarListener.
    recordProgressBar.setRecordProgressBarListener(this)
    recordProgressBar.setOnTouchListener { _: View?, event: MotionEvent? ->
      handleTouch(event)
    }
  }

  /**
   * Returning true consumes the event so the inner bar never sees it; returning false lets the bar
   * handle drags normally. When touch is disabled, only ACTION_DOWN triggers onDragStart, so a
   * blocked gesture reports one drag start and no stop.
   */
  private fun handleTouch(event: MotionEvent?): Boolean {
    if (!touchable) {
      if (event!!.action == MotionEvent.ACTION_DOWN) {
        onDragStart(this)
      }
      return true
    }
    val action = event?.action
    // DOWN and MOVE both set the flag so it stays true through a drag; UP or CANCEL clear it.
    if (action == MotionEvent.ACTION_MOVE) {
      touch = true
    } else if (action == MotionEvent.ACTION_DOWN) {
      touch = true
    } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
      touch = false
    }
    return false
  }

  /**
   * Called both by the inner bar and by handleTouch on a blocked touch; the toast appears only
   * while recording, and the listener is notified either way.
   */
  override fun onDragStart(progressBar: ProgressBarObserver) {
    if (recording) {
      ToastUtils.show(context.resources.getString(R.string.play_record_no_drag_while_recordings))
    }
    if (mProgressBarListener != null) {
      mProgressBarListener!!.onDragStart(this)
    }
  }

  override fun onDragStop(progressBar: ProgressBarObserver) {
    if (mProgressBarListener != null) {
      mProgressBarListener!!.onDragStop(this)
    }
  }

  override fun onProgressChanged(progressBar: ProgressBarObserver, progress: Int) {
    if (mProgressBarListener != null) {
      mProgressBarListener!!.onProgressChanged(this, progress)
    }
  }

  override fun onStartTimeTextChanged(progressBar: ProgressBarObserver, startTimeText: String) {
    if (mProgressBarListener != null) {
      mProgressBarListener!!.onStartTimeTextChanged(this, startTimeText)
    }
  }

  override fun onEndTimeTextChanged(progressBar: ProgressBarObserver, endTimeText: String) {
    if (mProgressBarListener != null) {
      mProgressBarListener!!.onEndTimeTextChanged(this, endTimeText)
    }
  }

  override fun onStartTimeChanged(progressBar: ProgressBarObserver, newStartTime: Int) {
    if (mProgressBarListener != null) {
      mProgressBarListener!!.onStartTimeChanged(this, newStartTime)
    }
  }

  fun isTouch(): Boolean {
    return touch
  }

  fun reset() {
    recordProgressBar.reset()
  }

  override fun setAbsoluteEndTime(endTime: Long) {
    recordProgressBar.setAbsoluteEndTime(endTime)
  }

  override fun setAbsoluteStartTime(startTime: Long) {
    recordProgressBar.setAbsoluteStartTime(startTime)
  }

  override fun setCurrentTime(seconds: Long) {
    recordProgressBar.setCurrentTime(seconds)
  }

  override fun setProgress(progress: Int) {
    recordProgressBar.setProgress(progress)
  }

  fun setProgressBarColor(@DrawableRes resId: Int) {
    recordProgressBar.progressDrawable = AppContextHolder.getContext().getDrawable(resId)
  }

  /**
   * The empty view is hidden when isBig is true and shown otherwise.
   */
  fun setProgressBarStatus(isBig: Boolean) {
    val emptyView = findViewById<View>(R.id.pb_empty_view)
    ViewUtils.setVisible(emptyView, !isBig)
  }

  fun setRecording(isRecording: Boolean) {
    recording = isRecording
  }

  override fun setRelativeEndTime(endTime: Long) {
    recordProgressBar.setRelativeEndTime(endTime)
  }

  override fun setRelativeStartTime(startTime: Long) {
    recordProgressBar.setRelativeStartTime(startTime)
  }

  /**
   * Overrides the flag handleTouch keeps, until the next touch event changes it.
   */
  fun setTouch(touch: Boolean) {
    this.touch = touch
  }

  /**
   * Keeps the wrapper's blocking in handleTouch and the inner bar's own touch setting in step.
   */
  fun setTouchable(isTouchable: Boolean) {
    touchable = isTouchable
    recordProgressBar.setCanTouchable(isTouchable)
  }


}
