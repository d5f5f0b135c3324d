/*
 * An overlay builds its view into a container. The fill and gradient colors have defaults, and the
 * gradient may be null. The interface also provides a shared storage check for use before
 * recording.
 */
package com.biz.media.player.base.player

import android.view.ViewGroup
import com.biz.media.player.base.R
import storage.StorageUtil
import toast.ToastUtils

interface PlayerOverlay {
    fun onCreateView(
        container:ViewGroup,
        fillColor:Int =R.color.c76,
        gradientColor:Int? = R.color.c74
    )
    /**
     * Free space is checked before SD card presence. The first check that fails shows its own
     * toast and returns false.
     */
    fun checkRecordStorage():Boolean{
        if (!StorageUtil.hasFreeSpace()) {
            ToastUtils.show(R.string.play_module_media_play_record_sdcard_full)
            return false
        }

        if (!StorageUtil.hasSdcard()) {
            ToastUtils.show(R.string.play_module_media_play_record_no_sdcard)
            return false
        }
        return true
    }
}
