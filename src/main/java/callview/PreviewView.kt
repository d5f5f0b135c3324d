package callview

import com.mm.android.unifiedapimodule.entity.device.ring.RingstoneConfig
import com.mm.lc.baseplaymodule.base_presenter.PlayView

/**
 * The video call page as its door lock presenter drives it: the progress dialog, the terminal's
 * authorization and the device's voice replies.
 */
interface PreviewView : PlayView {

    fun onAuthSuccess()

    fun onAuthFailed()

    fun onSetVoiceReplySuccess()

    fun onSetVoiceReplyFailed(code: Int)

    fun onGetVoiceReplySuccess(config: RingstoneConfig)

    fun onGetVoiceReplyFailed(code: Int)
}
