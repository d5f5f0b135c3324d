/*
 * Takes a snapshot of the plugin's current window into the channel's snap path. Only if that
 * succeeds does it store the current time in milliseconds under the snap URI and report the saved
 * snapshot. The report runs through runInJob with the given job.
 */
package com.biz.media.player.base.player

import com.lc.lib.coroutine.LcJob
import com.lc.lib.coroutine.runInJob
import app.mine.filemanager.FileManagerHolder
import app.host.AnalyticsReporter
import logging.AppLogger
import app.media.DeviceChannel
import storage.PreferenceStore

class PlaySuccessSnapTask(
    private val channel: DeviceChannel,
    private val player: LCLiveBusPlayer
) {
    suspend fun run(job: LcJob) {
        val deviceId = channel.deviceId
        val channelId: Int = channel.channelId
        val file: String = FileManagerHolder.getInstance().getSnapPath(
            deviceId,
            channelId.toString()
        )
        // A failed snapshot returns at once, so no time is stored and nothing is reported.
        if (!player.playerPlugin.snapshot(
                player.playerPlugin.currentWin(),
                file
            )
        ) return
        val uri: String = FileManagerHolder.getInstance().getSnapUri(
            deviceId,
            channelId.toString()
        )
        val did = channel.deviceId
        val cid = channel.channelId
        AppLogger.getInstance().log("onPlaySuccessSnap did$did cid:$cid uri:$uri")
        // The key is the URI string itself, so a later snapshot of the same channel overwrites the
        // time.
        PreferenceStore.getInstance().putLong(
            uri,
            System.currentTimeMillis()
        )
        runInJob(job) {
            AnalyticsReporter.getInstance().notifySnapshotSaved(
                channel.productId,
                channel.deviceId,
                channel.channelId.toString()
            )
        }
    }
}
