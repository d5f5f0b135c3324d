package app.home3

import mvp.BaseCallback

/**
 * getDeviceData defaults isBindView to false when the argument is omitted.
 */
interface HomeDeviceDataView : BaseCallback {
    // 设备数据回调方法
    fun getDeviceData(isBindView: Boolean = false)

    fun showAdvertisement()
}
