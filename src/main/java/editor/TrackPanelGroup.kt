/*
 * Joins a track panel to its track group: time clamping is passed to the shared SlotTimeHelper,
 * and a slot is moved to the time under the sub-track group's current horizontal scroll.
 */
package editor

import com.bytedance.ies.nle.editor_jni.NLETrackSlot
import com.ss.ugc.android.editor.track.R
import com.ss.ugc.android.editor.track.TrackPanel
import com.ss.ugc.android.editor.track.fuctiontrack.TrackGroup
import com.ss.ugc.android.editor.track.widget.TrackConfig
import kotlin.math.ceil
import track.SlotTimeHelper
import trackgroup.TrackGroupContext

class TrackPanelGroup constructor(val panel: TrackPanel.a0, groupContext: TrackGroupContext) : TrackGroup.b_2(groupContext) {

    override fun a(start: Long, end: Long): Long? {
        return SlotTimeHelper.instance.clampTime(start, end)
    }

    override fun a(slot: NLETrackSlot) {
        val tempScrollX = panel.trackPanel.findViewById<TrackGroup>(R.id.subTrackGroup).scrollX
        // Scroll pixels become milliseconds by dividing by TrackConfig.PX_MS and rounding up.
        val timeInMs = ceil((tempScrollX / TrackConfig.PX_MS).toDouble()).toFloat()
        val mainModel = panel.trackPanel.nleModel
        // If the panel has no model, the slot is not moved.
        if (mainModel != null) {
            val end = timeInMs.toLong()
            SlotTimeHelper.instance.moveSlot(end, slot, mainModel)
        }
    }
}
