/*
 * Declares the home device screen callbacks: list display with a preselected position, row
 * selection, device detail, the sensitive tip toggle and a transfer result.
 */
package app.device5

import mvp.BaseCallback
import com.lc.lib.entity.HomeDeviceInfo

interface HomeDeviceView : BaseCallback {
    fun showDeviceList(list: List<HomeDeviceInfo>, defaultSelectPos: Int)
    fun selectPosition(pos: Int)
    fun showDeviceDetail(name: String, deviceId: String, productId: String, type: Int)
    fun setSensitiveTipVisible(showSensitiveTip: Boolean)
    fun showTransferResult(device: HomeDeviceInfo?, supportTransfer: Boolean, deviceType: String?, errorDesc: String?)
}
