/*
 * Shows a sleep countdown overlay for the player. onBind reads the JSON and the visibility flag
 * stored through the two setters, so those setters must run before it. It then starts a one-second
 * CountDownTimer whose ticks write the remaining seconds into the bound text view. When the timer
 * runs out stopAction fires; tapping playView cancels the timer and fires playAction instead, and
 * onRelease cancels it without firing either.
 */
package com.biz.media.player.base.adapter.callback

import ui.ViewUtils
import app.base.BaseWindowPart
import android.os.CountDownTimer
import android.view.View
import com.biz.media.player.base.R
import com.biz.media.player.base.databinding.MediaPlayerSleepCountdownLayoutBinding
import com.lc.btl.lf.bean.DataInfo
import logging.AppLogger
import app.anim.AnimationUtil
import storage.JsonUtils

class LCSleepCDCallback(private val playAction: () -> Unit, private val stopAction: () -> Unit) :
    BaseWindowPart() {

    private var countDownJson: String? = null
    private var binding: MediaPlayerSleepCountdownLayoutBinding? = null
    private var countDownTimer: CountDownTimer? = null
    private var showSleep = true

    override fun getLayoutRes(): Int {
        return R.layout.media_player_sleep_countdown_layout
    }

    override fun onBind(view: View) {
        AppLogger.playerLogger().debug("LCSleepCDCallback showSleep:$showSleep")
        ViewUtils.setVisible(view, showSleep)
        val info = JsonUtils.fromJson(
            countDownJson ?: "",
            SleepCountDownInfo::class.java
        )
        // When the JSON is missing or fromJson returns null, the overlay is still shown or hidden
        // by the flag, but no timer starts, so neither action fires by itself.
        if (null != info) {
            // countDownTime is in seconds: a value of 30 becomes a 30000 ms timer that ticks every
            // 1000 ms.
            val totalTime = (info.countDownTime * 1000).toLong()
            countDownTimer = object : CountDownTimer(totalTime, 1000L) {
                override fun onTick(time: Long) {
                    AppLogger.playerLogger().debug("110664----onTick time:$time   :$countDownTimer")
                    val countDown = StringBuffer()
                        .append(view.context.getString(R.string.play_camera_will_sleep_in))
                        .append("    ")
                        .append(time / 1000)
                        .append("s    ")
                    // binding stays null until onViewReady runs, so a tick before then updates
                    // nothing because of the safe calls.
                    binding?.countdownText?.setText(countDown.toString())
                }

                override fun onFinish() {
                    stopAction.invoke()
                }
            }
            countDownTimer?.start()
        }
    }

    override fun onViewReady(view: View) {
        binding = MediaPlayerSleepCountdownLayoutBinding.bind(view)
        binding?.playView?.setOnClickListener {
            onCancelClick(it)
        }
    }

    override fun onScaleChanged(scale: Float) {
        super.onScaleChanged(scale)
        binding?.contentLayout?.let {
            AnimationUtil.scaleView(it, scale)
        }
    }

    private fun onCancelClick(v: View) {
        countDownTimer?.cancel()
        // Clearing the field after cancel means a later onRelease has no timer left to cancel.
        countDownTimer = null
        playAction.invoke()
    }

    override fun onRelease() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    fun setShowSleep(showSleep: Boolean) {
        this.showSleep = showSleep
    }

    fun setCountDownJson(countDownJson: String?) {
        this.countDownJson = countDownJson
    }

    class SleepCountDownInfo : DataInfo() {
        var desc: String? = null
        var proto: String? = null
        var countDownTime = 0
    }
}
