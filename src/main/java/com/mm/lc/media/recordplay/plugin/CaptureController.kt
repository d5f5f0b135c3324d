/*
 * Sets up snapshot feedback for a fragment. Construction loads a capture sound under id 0 and,
 * when the fragment has an activity, adds a SnapRecordViewHolder's view to the activity content
 * container, keeping the holder in captureView. saveSnapshot uses that holder, can play the sound,
 * scans the file and passes the snapshot to RecordPlayHelper. releaseCaptureView dismisses the
 * holder's dialog.
 */
package com.mm.lc.media.recordplay.plugin

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.mm.lc.baseplaymodule.R
import media.MediaScanner
import app.media2.SoundPlayer
import snapshot.SnapRecordViewHolder
import toast.ToastUtils
import recordhelper.RecordPlayHelper

class CaptureController(private val fragment: Fragment) {

    private val soundPlayer = SoundPlayer(fragment.context)
    private var captureView: SnapRecordViewHolder? = null

    init {
        // 加载快照提示音
        soundPlayer.load(0, R.raw.play_capture)

        // With no activity, nothing is inflated and captureView stays null. releaseCaptureView and
        // the corridor-mode call in saveSnapshot then do nothing.
        fragment.activity?.run {
            val contentView = findViewById<ViewGroup>(android.R.id.content)
            val inflater = LayoutInflater.from(fragment.requireContext())
            // The view is added only when the holder returns a view and the content container was
            // found.
            createCaptureView(inflater, contentView)?.run {
                contentView?.addView(this)
            }
        }
    }

    private fun createCaptureView(inflater: LayoutInflater, container: ViewGroup?): View? {
        val holder = SnapRecordViewHolder(inflater, container)
        // Kept so that releaseCaptureView and saveSnapshot can reach the same holder later.
        captureView = holder
        return holder.getItemView()
    }

    fun releaseCaptureView() {
        captureView?.dismissDialog()
    }

    fun showCaptureFailed() {
        ToastUtils.showToast(R.string.play_module_media_play_capture_failed)
    }

    fun saveSnapshot(
        pid: String,
        did: String,
        cid: Int,
        filePath: String,
        multiView: Int,
        pairKey: String,
        collectType: Int,
        duration: Int,
        channelName: String?,
        iSnapEvent: Boolean,
        deviceType: Int,
    ) {
        captureView?.setCorridorMode(false)
        // The first argument 0 is the id the sound was loaded under in init.
        if (iSnapEvent) {
            // 播放快照提示声音
            soundPlayer.play(0, 0)
        }
        MediaScanner.instance.scan(filePath)
        val recordPlayHelper = RecordPlayHelper.instance
        recordPlayHelper.saveRecord(
            filePath,
            collectType,
            duration,
            pid,
            did,
            cid,
            channelName,
            multiView,
            deviceType
        )
    }

}
