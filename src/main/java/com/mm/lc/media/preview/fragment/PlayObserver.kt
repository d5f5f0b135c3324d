/*
 * Receives player callbacks for one lock live page and passes them to that fragment, its player
 * view and the channel manager's stats tracker. Each override runs the base handler, and many then
 * make one fragment or view call. A play failure also sets the fragment's play status. For new
 * users and for errors other than timeout or authentication, it counts failures per device per day
 * in preferences as JSON. The fourth counted failure in a day attaches the feedback click handler
 * and calls the view's pauseRecordFeedback.
 */
package com.mm.lc.media.preview.fragment

import appcontext.AppContextHolder
import frame.FrameCallbackBase
import com.mm.lc.baseplaymodule.helper.PlayErrorHelper
import com.mm.lc.media.preview.entity.FeedbackRecordBean
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import Fk.LocalConfig
import logging.AppLogger
import storage.JsonUtils
import storage.PreferenceStore
import android.text.TextUtils
import android.util.Log
import android.view.View
import java.text.SimpleDateFormat
import java.util.Calendar

class PlayObserver(private val fragment: LCLockLivePlayFragment) : FrameCallbackBase() {
    override fun onCaptureSaved(winId: Int, filePath: String) {
        super.onCaptureSaved(winId, filePath)
    }

    override fun onAudioStateChanged(
        winId: Int,
        isAudioOpen: Boolean,
    ) {
        super.onAudioStateChanged(winId, isAudioOpen)
        // Only a change on the selected window updates the sound button, while the stats tracker
        // hears about every window.
        val windowId: Int = fragment.livePlayer.windowManager.selectedWindowId
        if (windowId == winId) {
            fragment.playerView?.setSoundSelected(isAudioOpen)
        }
        fragment.channelManager.statsTracker.onAudioStateChanged(winId, isAudioOpen)


    }

    /**
     * Starting record for a day, used when nothing usable is stored: the failure being counted is
     * the first, so count is 1.
     */
    fun createFeedbackRecord(curDate: String): FeedbackRecordBean {
        val bean = FeedbackRecordBean()
        bean.date = curDate
        bean.count = 1
        return bean
    }

    /**
     * Opens the media popup, then reports the click to the analytics helper.
     */
    @SensorsDataInstrumented
    private fun onFeedbackClick(fragment: LCLockLivePlayFragment, view: View) {
        fragment.showMediaPopupOf()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Does nothing without a current channel. The key joins product and device, e.g. product "P1"
     * and device "D9" give "P1_D9liveFeedback", so each device keeps its own daily count. The flow
     * is read, parse, update and write back.
     */
    fun updateFeedbackRecord() {
        val channel = fragment.channelManager.currentChannel()
        if (channel != null) {
            // The date is the local day as text, so any stored date that is not today's exact
            // string starts a new count.
            val simpleDateFormat = SimpleDateFormat("dd/MM/yyyy")
            val calendar = Calendar.getInstance()
            val curDate = simpleDateFormat.format(calendar.time)
            val feedbackRecordKey =
                channel.productId + "_" + channel.deviceId + "liveFeedback"
            val feedbackRecordStr =
                PreferenceStore.getInstance(AppContextHolder.getContext())
                    .getString(feedbackRecordKey)
            // No stored text means this is the first counted failure, so a fresh record with count
            // 1 is saved.
            if (!TextUtils.isEmpty(feedbackRecordStr)) {
                try {
                    val feedbackRecordBean: FeedbackRecordBean? =
                        JsonUtils.fromJson(
                            feedbackRecordStr,
                            FeedbackRecordBean::class.java
                        )
                    if (feedbackRecordBean != null) {
                        if (TextUtils.equals(
                                curDate,
                                feedbackRecordBean.getDate()
                            )
                        ) {
                            // Same day: the count goes up by one. New day: the count restarts at 1
                            // for the day's first failure.
                            feedbackRecordBean.count = feedbackRecordBean.count + 1
                        } else {
                            feedbackRecordBean.date = curDate
                            feedbackRecordBean.count = 1
                        }
                        Log.e(
                            "feedbackRecordBean live",
                            "count = " + feedbackRecordBean.getCount()
                        )
                        // Only the exact value 4 triggers. Four failures on one day give counts 1,
                        // 2, 3, 4, and the fourth shows the feedback entry. A fifth gives 5 and
                        // does not trigger again, though the count keeps rising and being saved.
                        if (feedbackRecordBean.count == 4) {
                            fragment.playerView?.setOnFeedbackClickListener { view -> onFeedbackClick(fragment, view) }
                            fragment.playerView?.pauseRecordFeedback()
                        }
                        PreferenceStore.getInstance(AppContextHolder.getContext())
                            .putString(
                                feedbackRecordKey,
                                JsonUtils.toJson(feedbackRecordBean)
                            )
                    } else {
                        // The stored text parsed to null, so it is overwritten with a fresh record
                        // for today.
                        val feedbackRecord = createFeedbackRecord(curDate)
                        PreferenceStore.getInstance(AppContextHolder.getContext())
                            .putString(
                                feedbackRecordKey,
                                JsonUtils.toJson(feedbackRecord)
                            )
                    }
                } catch (e: Exception) {
                    // Parse or save errors are only printed, and the stored text is left as it
                    // was.
                    e.printStackTrace()
                }
            } else {
                val feedbackRecord =
                    createFeedbackRecord(curDate)
                PreferenceStore.getInstance(AppContextHolder.getContext())
                    .putString(
                        feedbackRecordKey,
                        JsonUtils.toJson(feedbackRecord)
                    )
            }
        }
    }

    override fun onPasswordRequired(winId: Int, password: String, username: String) {
        super.onPasswordRequired(winId, password, username)
    }

    override fun onPlayReady(winId: Int) {
        super.onPlayReady(winId)
    }

    override fun onPlayStatusChanged(winId: Int, context: String?, status: Int) {
        super.onPlayStatusChanged(winId, context, status)
        // The fragment checks its resolution flag on every status change, whatever the window.
        fragment.checkResolutionFlag(status)
    }

    override fun onPlayFailure(winId: Int, code: Int, info: String?) {
        // Logged before the base handler runs, with window, code and info.
        AppLogger.getInstance().log("com.lc.media.components.base.BaseObserver onPlayFailure:" + winId + "  code:" + code + "  info:" + info)

        super.onPlayFailure(winId, code, info)
        fragment.playStatus = "playFailed"

        // Timeout and authentication errors never count toward feedback, and only users flagged as
        // new are counted.
        if (!PlayErrorHelper.isTimeoutError(code) && !PlayErrorHelper.isAuthError(code)) {
            if (LocalConfig.getInstance().isNewUser()) {
                updateFeedbackRecord()
            }
        }

        // The fragment's error handling runs last, after the play status and feedback count are
        // updated.
        fragment.onPlayError(winId, code, info)
    }

    override fun onPlayLoading(winId: Int) {
        super.onPlayLoading(winId)
        fragment.onPlayLoading(winId)
    }

    override fun onPlayStopped(winId: Int) {
        super.onPlayStopped(winId)
        fragment.onPlayStopped(winId)
    }

    override fun onPlayBegin(winId: Int) {
        super.onPlayBegin(winId)

        fragment.onPlayBegin(winId)
    }

    override fun onWinReady(winId: Int) {
        super.onWinReady(winId)


        fragment.refreshWinViews(winId)
    }

    override fun onPtzRotation(
        winId: Int,
        typeofRotation: Int,
        horizontalAngle: Double,
        verticalAngle: Double,
    ) {
        super.onPtzRotation(winId, typeofRotation, horizontalAngle, verticalAngle)
        // Only the two angles reach the view; the rotation type goes no further than the base
        // handler.
        fragment.playerView?.updatePtzAngle(horizontalAngle, verticalAngle)
    }

    override fun onVolumeChanged(winId: Int, len: Int) {
        super.onVolumeChanged(winId, len)
        fragment.setVolumeLevel(winId, len)
    }

    override fun onRecordStopped(winId: Int) {
        super.onRecordStopped(winId)
    }

    override fun onVideoRecorded(winId: Int, coverPath: String, duration: Int) {
        super.onVideoRecorded(winId, coverPath, duration)
        // Once a recording is reported saved, the view leaves its recording state.
        fragment.playerView?.stopRecording()
    }

    override fun onRecordingStarted(winId: Int) {
        super.onRecordingStarted(winId)
        fragment.playerView?.startRecordingAnimation()
    }

    override fun onPlayResumed(winId: Int) {
        super.onPlayResumed(winId)
    }
}
