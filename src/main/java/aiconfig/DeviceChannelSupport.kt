package aiconfig

import appcontext.AppContextHolder
import com.mm.lc.media.professional.R

/**
 * The AI settings the message lists read: the tip that tells a list's titles are made by AI, in
 * the app's language (empty where the app has no such text).
 */
class DeviceChannelSupport private constructor() {

    fun getAiTipText(): String {
        val resources = AppContextHolder.getResources() ?: AppContextHolder.getContext()?.resources ?: return ""
        return String.format(
            resources.getString(R.string.play_events_message_generated_by_ai_txt1),
            resources.getString(R.string.play_events_message_generated_by_ai_txt2)
        )
    }

    companion object {
        private val instance = DeviceChannelSupport()

        @JvmStatic
        fun getInstance(): DeviceChannelSupport = instance
    }
}
