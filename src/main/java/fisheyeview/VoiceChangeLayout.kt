package fisheyeview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.mm.lc.media.preview.R
import utils.setVisible

/**
 * The fisheye page's landscape voice change panel (the slide-in menu): the original, uncle and
 * electronic voices; a tap on one (or on close) goes to the listener.
 */
class VoiceChangeLayout(inflater: LayoutInflater, container: ViewGroup?, private var listener: View.OnClickListener?) {

    private val rootView: View =
        inflater.inflate(R.layout.biz_media_preview_landscape_voice_change_talk_popupwindow, container, false)

    // voice type (0 original, 1 uncle, 3 electronic) -> its row and check image
    private val rows = mapOf(
        0 to (rootView.findViewById<View>(R.id.ll_vc_talk_original) to rootView.findViewById<View>(R.id.original_select_iv)),
        1 to (rootView.findViewById<View>(R.id.ll_vc_talk_uncle) to rootView.findViewById<View>(R.id.uncle_select_iv)),
        3 to (rootView.findViewById<View>(R.id.ll_vc_talk_electronic) to rootView.findViewById<View>(R.id.electronic_select_iv)),
    )

    init {
        rows.values.forEach { (row, _) -> row.setOnClickListener { listener?.onClick(it) } }
        rootView.findViewById<View>(R.id.iv_close).setOnClickListener { listener?.onClick(it) }
    }

    fun rootView(): View = rootView

    fun setSelectedVoice(voiceType: Int) {
        rows.forEach { (type, views) ->
            views.first.isSelected = type == voiceType
            views.second.setVisible(type == voiceType)
        }
    }

    fun release() {
        listener = null
    }
}
