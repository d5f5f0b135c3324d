// Stand-in for the LAN preview module (it searches the local network for devices through the device network SDK and previews them): no LAN device is reached here, so a search finds none.
package lan

import android.app.Activity
import android.widget.Toast

/** Opens the LAN preview: the search of the local network for devices, which here finds none. */
class LanPreviewService private constructor() {

    fun openLanPreview(activity: Activity, fromSetting: Boolean) {
        Toast.makeText(activity, "No device found on the local network", Toast.LENGTH_SHORT).show()
    }

    companion object {
        private val INSTANCE by lazy { LanPreviewService() }

        fun getInstance(): LanPreviewService = INSTANCE
    }
}
