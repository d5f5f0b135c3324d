/*
 * Gives the preview list its data sources. A lazily made family data source is backed by the home
 * device service. A device-data object maps a device to its first channel and loads a family
 * group's devices in the background.
 */
package host

import app.devicehome.FamilyDataSource
import app.home.HomeDeviceRepository
import app.home.device.DeviceServiceImpl
import app.http.FailureInterceptor
import app.media.ChannelWindowInfo
import com.lc.btl.lf.http.HttpErrors
import com.lc.btl.lf.thread.BaseTask
import com.lc.stl.http.HttpResponse
import task.TaskRunner

/**
 * 预览列表取数据的入口：家庭的设备分组（首页的设备服务 DeviceServiceImpl）与设备的通道信息。
 */
object Providers {
    private val familyDataSource: FamilyDataSource by lazy { DeviceServiceImpl() }

    /** 首页的设备服务：家庭分组里的设备，每项为设备键 "productId$deviceId" */
    fun familyData(): FamilyDataSource = familyDataSource

    fun deviceData(): DeviceData = DeviceData

    object DeviceData {
        fun service(): DeviceData = this

        /** 多目设备在列表中代表整机的通道：显示顺序中的第一个通道 */
        fun queryChannelMap(productId: String?, deviceId: String, type: Int): Int =
            ChannelWindowInfo(deviceId, type, productId ?: "", false).getFirstChannelId()

        /** 在后台取家庭分组下的设备，结果交给 callback */
        fun queryGroupChannels(familyId: String, groupId: Long, includeShared: Boolean, callback: FailureInterceptor<Void>) {
            // The task returns an empty response; the fetched devices are not handed to the
            // callback.
            val task = object : BaseTask<Void>() {
                override fun onBackground(): HttpResponse<Void> {
                    HomeDeviceRepository.getDeviceLitesByFamily(familyId, groupId)
                    return HttpErrors.toResponse(null)
                }
            }
            // The callback receives the task's outcome as its interceptor.
            task.setInterceptor(callback)
            TaskRunner.execute("queryGroupChannels", task)
        }
    }
}
