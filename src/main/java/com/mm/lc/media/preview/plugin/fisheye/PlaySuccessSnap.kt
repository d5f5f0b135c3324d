/*
 * Captures a snapshot after playback succeeds, provided the file manager's snap path passes the
 * player's write check.
 */
package com.mm.lc.media.preview.plugin.fisheye

import com.lc.lib.coroutine.LcJob
import com.lc.lib.coroutine.runSuspend
import app.mine.filemanager.FileManagerHolder
import app.host.AnalyticsReporter
import storage.PreferenceStore

/** Saves a snapshot of the channel only when its snap path can be written. */
internal suspend fun PlayPlugin.onPlaySuccessSnap(
    coroutineScope: LcJob,
    did: String,
    cid: Int,
    pid: String?,
) {
    val findSnapPath = FileManagerHolder.instance.findSnapPath(did, cid.toString())
    // When the check fails, nothing is written, including the snap time.
    if (!presenter.playerManager.canSaveTo(findSnapPath, false)) {
        return
    }
    val uri = FileManagerHolder.instance.createSnapPath(did, cid.toString())
    // The snap time is stored before the coroutine runs, keyed by the new path.
    PreferenceStore.getInstance().setSnapTime(uri, System.currentTimeMillis())
    runSuspend(coroutineScope) {
        presenter.snapManager.saveSnapshot(cid, uri, did)
        AnalyticsReporter.getInstance().logSnap(pid, did, cid.toString())
    }
}
