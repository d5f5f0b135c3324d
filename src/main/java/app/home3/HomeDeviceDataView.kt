package app.home3

import mvp.BaseCallback

/**
 * loadDeviceData defaults showCacheData to false when the argument is omitted.
 */
interface HomeDeviceDataView : BaseCallback {
    // 设备数据回调方法
    fun loadDeviceData(showCacheData: Boolean = false)

    fun showAdvertisement()
}
