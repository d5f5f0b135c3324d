/*
 * Declares the presenter for the home device list: selecting, showing, renaming and checking
 * devices, loading data, and asking about device support and transfer.
 */
package app.device5

import mvp.IntentPresenter as IBasePresenter
import com.lc.lib.entity.HomeDeviceInfo

interface HomeDevicePresenter : IBasePresenter {
    fun selectDevice(device: HomeDeviceInfo)
    fun showDevices(list: MutableList<HomeDeviceInfo>)
    fun renameDevice(device: HomeDeviceInfo?, name: String, type: Int)
    fun checkDevices(list: MutableList<HomeDeviceInfo>): Boolean
    fun getData()
    fun isDeviceSupported(productId: String, deviceId: String): Boolean
    fun hasTransferDevice(): Boolean
}
