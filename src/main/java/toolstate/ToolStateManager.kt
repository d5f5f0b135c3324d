package toolstate

import storage.PreferenceStore

/**
 * What the IMS tool's messages set in the app (talk config, toolbar dismiss time, RN debug
 * modules); a new launch from the tool starts from none of them.
 */
class ToolStateManager private constructor() {

    fun reset() {
        for (key in TOOL_KEYS) {
            PreferenceStore.getInstance().removeKey(key)
        }
    }

    companion object {
        private val TOOL_KEYS = arrayOf("sp_media_talk_config_path", "sp_media_toolbar_dismiss_time", "sp_rn_debug_config")
        private val instance = ToolStateManager()

        @JvmStatic
        fun getInstance(): ToolStateManager = instance
    }
}
