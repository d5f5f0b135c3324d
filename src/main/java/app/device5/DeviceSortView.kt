/*
 * View callbacks for the device sort screen: device list display and save button state.
 */
package app.device5

import mvp.BaseCallback
import com.lc.lib.entity.ShortDevice

interface DeviceSortView : BaseCallback {
    fun showDevices(list: List<ShortDevice>)
    fun setSaveEnabled(enable: Boolean)
}
