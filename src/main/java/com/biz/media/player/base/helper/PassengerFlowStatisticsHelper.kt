/*
 * Shows per-channel enter and leave totals and clears them one second after the last update for
 * that channel. Each call cancels that channel's pending clear job, pushes the new text through
 * updateFlowStatistics, then stores a new delayed job. For example, updates at 0 s and 0.5 s keep
 * the text visible until 1.5 s.
 */
package com.biz.media.player.base.helper

import android.util.SparseArray
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.biz.media.player.base.R
import com.lc.media.components.base.bean.PassengerFlowStatistics
import logging.AppLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PassengerFlowStatisticsHelper(
    private val activity: FragmentActivity,
    private val updateFlowStatistics: (Int, String, String) -> Unit
) {

    private val jobs: SparseArray<Job> by lazy { createJobs() }

    private fun createJobs(): SparseArray<Job> {
        return SparseArray()
    }

    fun updatePassengerStatistics(frameInfo: PassengerFlowStatistics) {
        jobs[frameInfo.channel]?.cancel()
        AppLogger.assistLogger().debug("onAssistFrameInfo cancel----show " + frameInfo.channel)
        updateFlowStatistics.invoke(
            frameInfo.channel,
            "${activity.resources.getString(R.string.common_enter)}: ${frameInfo.entered_total}",
            "${activity.resources.getString(R.string.common_leave)}: ${frameInfo.exited_total}"
        )
        // put replaces the channel's previous job; the job runs in the activity's lifecycleScope,
        // so it is cancelled when the activity is destroyed.
        jobs.put(frameInfo.channel, activity.lifecycleScope.launch {
            delay(1000)
            withContext(Dispatchers.Main) {
                AppLogger.assistLogger().debug("onAssistFrameInfo timeout----hide " + frameInfo.channel)
                // Passing empty strings clears both labels for that channel.
                updateFlowStatistics.invoke(frameInfo.channel, "", "")
            }
        })
    }


}
