package com.mm.lc.mediasettingsmodule.talraNor

/**
 * 移动侦测区域编辑页面 of a camera channel (the AI remind region, or the cross region of its tab): the
 * region editor that the lock uses, which edits the channel's AI detection regions through the
 * settings service, under the name the preview settings page hosts it by.
 */
class LcTalraNorEditorFragment : LockTalraNorEditorFragment() {

    companion object {
        @JvmStatic
        fun newInstance(
            deviceId: String?, channelId: String?, pid: String?, subId: Int, motionType: String?, type: Int, aigorithmStoreType: String?
        ): LcTalraNorEditorFragment = LcTalraNorEditorFragment().apply {
            arguments = LockTalraNorEditorFragment.newInstance(deviceId, channelId, pid, subId, motionType, type, aigorithmStoreType).arguments
        }
    }
}
