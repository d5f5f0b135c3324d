/*
 * Compares the widget device's catalog with fixed strings; because each literal sits on the left
 * of ==, a null catalog simply gives false.
 */
package app.widget

import com.mm.android.ims.widget.entity.WidgetDeviceInfo

/**
 * Widget 模块设备类型判定工具。
 */
object WidgetDeviceTypes {

    fun isChime(deviceInfo: WidgetDeviceInfo): Boolean = "Chime" == deviceInfo.catalog

    fun isArc(deviceInfo: WidgetDeviceInfo): Boolean = "ARC" == deviceInfo.catalog

    fun isTs(deviceInfo: WidgetDeviceInfo): Boolean = "TS" == deviceInfo.catalog

    /** 录像机或多通道设备（NVR/DVR/HCVR、channelListSize>1 或 channelNum>1，包含 TS） */
    fun isRecorderOrMultiChannel(deviceInfo: WidgetDeviceInfo): Boolean {
        // Unlike the statistics isMultiChannel, there is no multi-view exclusion, and any one
        // condition is enough.
        return "NVR" == deviceInfo.catalog ||
                "DVR" == deviceInfo.catalog ||
                "HCVR" == deviceInfo.catalog ||
                deviceInfo.channelListSize > 1 ||
                deviceInfo.channelNum > 1 ||
                isTs(deviceInfo)
    }

    fun isHy(deviceInfo: WidgetDeviceInfo): Boolean = "HY" == deviceInfo.catalog

    fun isArcWithoutChannels(deviceInfo: WidgetDeviceInfo): Boolean {
        // Example: catalog ARC with channelNum 0 and channelListSize 4 gives true, since either
        // count being zero is enough.
        return isArc(deviceInfo) && (deviceInfo.channelNum == 0 || deviceInfo.channelListSize == 0)
    }
}
