package window

import androidx.lifecycle.MutableLiveData
import app.liveplay.LivePlayController
import app.media.DeviceChannel
import talk.VoiceChangeEvent
import voice.VoiceState

/**
 * The live page's play windows: each window's channel (read from the play controller as the page
 * asks) and the talk voice state the page posts, handed to the talk.
 */
class PlayWindowManager(private val controller: () -> LivePlayController) {

    /** Told when a window is added to or taken from the page's play layout. */
    interface OnWindowChangeListener {
        fun onWindowAttached(winID: Int)

        fun onWindowDetached(winID: Int)
    }

    private val voiceStateData = MutableLiveData<VoiceState>()

    init {
        // A voice the page posts goes to the talk on the controller's talk bus.
        voiceStateData.observeForever {
            controller().talkBus().post(VoiceChangeEvent(it.isChanging, it.voiceType, it.pitch))
        }
    }

    fun getVoiceStateData(): MutableLiveData<VoiceState> = voiceStateData

    fun getSelectedChannel(): DeviceChannel? = controller().getChannelOfWindow()

    fun getChannelByWinId(winID: Int): DeviceChannel? = controller().getChannelOfWindow(winID)
}
