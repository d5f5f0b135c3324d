package com.mm.lc.mediasettingsmodule.adapter

import adapter.AdapterListener
import android.util.SparseArray
import com.lc.media.components.ui.adapter.LCCoverViewAdapter

/**
 * The cover of the picture settings page's live window: the settings cover, plus the fish-eye
 * watermark line of each window (the text the device stamps in the stream's frames), kept while
 * the fish-eye overlay is on and dropped when it is turned off or the page is released.
 */
class MediaSettingLiveAdapter(listener: AdapterListener, ratio: Float) : LCCoverViewAdapter<AdapterListener>(listener) {

    private val fishEyeTexts = SparseArray<String>()
    private val fishEyeWindows = HashSet<Int>()

    fun setFishEyeText(winID: Int, text: String?) {
        fishEyeTexts.put(winID, text.orEmpty())
    }

    fun setFishEyeEnabled(winID: Int, enabled: Boolean) {
        if (enabled) fishEyeWindows.add(winID) else {
            fishEyeWindows.remove(winID)
            fishEyeTexts.remove(winID)
        }
    }

    override fun releaseAll() {
        super.releaseAll()
        fishEyeTexts.clear()
        fishEyeWindows.clear()
    }
}
