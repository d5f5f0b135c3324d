/*
 * Adds a tip label to a given container and shows or hides the whole container from two inputs:
 * whether the cached basic info gives the device a non-empty access type, and the screen
 * orientation. Every change to either input calls update, which works out the visibility from
 * both.
 */
package vpn

import android.content.res.Configuration
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.media.DeviceChannel
import com.lc.device.manager.BasicInfoCacheManager
import com.mm.lc.media.previewlist.R

/**
 * 远程接入（经服务器中转）的设备在预览列表顶部给出提示；横屏不显示。
 */
class VpnHelper {
    private var container: ConstraintLayout? = null
    private var tipView: TextView? = null
    private var orientation = Configuration.ORIENTATION_PORTRAIT
    private var tipWanted = false

    fun attachContainer(container: ConstraintLayout) {
        this.container = container
        tipView = TextView(container.context).apply {
            id = R.id.vpn_tip
            setText(R.string.play_multiple_views_remote_access_tip)
        }
        container.addView(tipView)
        // Runs at once, so the container starts hidden until showVpnTipIfNeeded sets tipWanted.
        update()
    }

    fun onOrientationChanged(orientation: Int) {
        this.orientation = orientation
        update()
    }

    fun showVpnTipIfNeeded(device: DeviceChannel) {
        val accessType = BasicInfoCacheManager.getBasicDevice(device.productId, device.deviceId)?.accessType
        // A device missing from the cache, or one with a null or empty access type, clears the
        // tip.
        tipWanted = !accessType.isNullOrEmpty()
        update()
    }

    fun hideVpnTip() {
        tipWanted = false
        update()
    }

    private fun update() {
        val show = tipWanted && orientation != Configuration.ORIENTATION_LANDSCAPE
        container?.visibility = if (show) View.VISIBLE else View.GONE
    }
}
