package com.lc.lib.dispatch

import app.home.template.SingleDoorBellLockLargeTemplate
import app.home.template.SingleDoorBellLockSmallTemplate
import app.home.template.SingleGatewayLargeTemplate
import app.home.template.SingleIpcLargeTemplate
import app.home.template.SingleIpcSmallTemplate
import app.home.template.SingleMultiCastLargeTemplate
import app.home.template.SingleNvrGatewayLargeTemplate
import com.lc.lib.R
import com.lc.lib.constract.DeviceMode
import com.lc.lib.entity.HomeDeviceInfo
import com.lc.lib.template.ext.ItemEntity
import com.lc.message.bean.UniAlarmMessageInfo
import homeitem.HomeItemTemplate
import home.device.template.OlderModelGatewayLargeTemplate
import home.device.template.OlderModelGatewayWithIpcTemplate
import home.device.template.OlderModelIotTemplate
import home.device.template.OlderModelIpcTemplate
import home.device.template.OlderModelNvrTemplate
import itemtemplate.HomeItemTemplate as OlderModelTemplate
import com.lc.lib.helper.DeviceNavigator
import hometemplate.GatherNvrItem

/**
 * The home device list's row kinds. A row kind's ordinal is its adapter view type, which each
 * template maps to its layout.
 */
object HomeTemplateDispatch {

    enum class AdapterItemType {
        TYPE_LEVEL_EMPTY,
        TYPE_LEVEL_FOOTER,
        TYPE_LEVEL_FOOTER_NO_CORNER,
        TYPE_LEVEL_WHITE_SPACE_CORNER,
        TYPE_LEVEL_CHANNEL_AP_PLACEHOLDER,
        TYPE_LEVEL_GATHER_NVR,
        TYPE_LEVEL_SINGLE_IPC_SMALL,
        TYPE_LEVEL_SINGLE_IPC_LARGE,
        TYPE_LEVEL_SINGLE_DOOR_BELL_LOCK_SMALL,
        TYPE_LEVEL_SINGLE_MULTI_CAST_LARGE,
        TYPE_LEVEL_SINGLE_TITLE_EMPTY_HEAD_LARGE,
        TYPE_LEVEL_SINGLE_GATEWAY_HEAD_LARGE,
        TYPE_LEVEL_SINGLE_GATEWAY_CHILD_LARGE,
        TYPE_LEVEL_SINGLE_NVR_HEAD_LARGE,
        TYPE_LEVEL_SINGLE_NVR_CHILD_LARGE,
        TYPE_LEVEL_OLDER_MODEL_DEVICE_TITLE,
        TYPE_LEVEL_OLDER_MODEL_CHANNEL_LARGE,
        TYPE_LEVEL_OLDER_MODEL_AP_LARGE,
        TYPE_LEVEL_OLDER_MODEL_FOOTER,
        TYPE_LEVEL_OLDER_MODEL_FOOTER_NO_CORNER,
        TYPE_LEVEL_OLDER_MODEL_IOT_LARGE,
        TYPE_LEVEL_OLDER_MODEL_IOT_NVR_LARGE,
        TYPE_LEVEL_OLDER_MODEL_NB_DS11_LARGE,
        TYPE_LEVEL_OLDER_MODEL_BLE_LARGE,
        TYPE_LEVEL_SINGLE_DOOR_BELL_LOCK_LARGE
    }

    private val ipcSmallTemplate = SingleIpcSmallTemplate()
    private val doorBellLockSmallTemplate = SingleDoorBellLockSmallTemplate()
    private val doorBellLockLargeTemplate = SingleDoorBellLockLargeTemplate()
    private val gatewayLargeTemplate = SingleGatewayLargeTemplate()
    private val nvrGatewayLargeTemplate = SingleNvrGatewayLargeTemplate()
    private val ipcLargeTemplate = SingleIpcLargeTemplate()
    private val multiCastLargeTemplate = SingleMultiCastLargeTemplate()
    private val templates: List<HomeItemTemplate> = listOf(
        ipcSmallTemplate, doorBellLockSmallTemplate, doorBellLockLargeTemplate, gatewayLargeTemplate,
        nvrGatewayLargeTemplate, ipcLargeTemplate, multiCastLargeTemplate
    )

    /**
     * Door bells and locks get their own card (large or small by the list's mode); in large mode a
     * gateway (APs and no channels) gets the gateway card and a recorder (several channels) its channel
     * cards under the device title, a camera (one channel) its channel's card under the title, a
     * device of several views (multiView above 1) the multi-view card; every other device shows as a
     * small camera card.
     */
    private val doorBellLockCatalogs = setOf("DB", "DoorBell", "SmartLock")

    /** Every row kind's layout, keyed by its view type (the AdapterItemType ordinal). */
    fun registerViewTypes(viewMap: MutableMap<Int, Int>) {
        for (template in templates) {
            template.registerViewTypes(viewMap)
        }
        viewMap[AdapterItemType.TYPE_LEVEL_EMPTY.ordinal] = R.layout.home_device_list_empty_item
        viewMap[AdapterItemType.TYPE_LEVEL_FOOTER.ordinal] = R.layout.home_device_footer_item
        viewMap[AdapterItemType.TYPE_LEVEL_WHITE_SPACE_CORNER.ordinal] = R.layout.home_device_white_corner_10_footer_item
        viewMap[AdapterItemType.TYPE_LEVEL_CHANNEL_AP_PLACEHOLDER.ordinal] = R.layout.home_device_list_channel_ap_placeholder_item
        viewMap[AdapterItemType.TYPE_LEVEL_GATHER_NVR.ordinal] = R.layout.home_device_list_gather_item
        olderModelTemplates.forEach { it.registerLayouts(viewMap) }
    }

    /**
     * The list rows of a group's devices, one card per device in list order, each with the unread
     * alarms of messageMap (keyed productId_deviceId_channelId).
     */
    fun buildItems(
        groupId: Long,
        deviceMode: Int,
        devices: List<HomeDeviceInfo>,
        messageMap: Map<String, List<UniAlarmMessageInfo>>
    ): List<ItemEntity> {
        val items = ArrayList<ItemEntity>()
        if (DeviceNavigator.isOlderModel()) {
            devices.forEach { items.add(olderModelTemplateOf(it).createItemEntity(groupId, it, messageMap)) }
            return items
        }
        // 聚合模式：每个设备类别一行，点开是该类别的设备列表（GatherListActivity）
        if (deviceMode == DeviceMode.GATHER_DEVICE.deviceModeType) {
            devices.filter { !it.catalog.isNullOrEmpty() }.groupBy { it.catalog }
                .forEach { (catalog, list) -> items.add(GatherNvrItem().apply { setTitle(catalog); this.catalog = catalog; count = list.size }) }
            return items
        }
        val large = deviceMode == DeviceMode.LARGE_DEVICE.deviceModeType
        for (device in devices) {
            val template = when {
                device.catalog in doorBellLockCatalogs -> if (large) doorBellLockLargeTemplate else doorBellLockSmallTemplate
                large && device.channelList.isEmpty() && device.apList.isNotEmpty() -> gatewayLargeTemplate
                large && device.multiView > 1 -> multiCastLargeTemplate
                large && device.channelList.size > 1 -> nvrGatewayLargeTemplate
                large && device.channelList.size == 1 -> ipcLargeTemplate
                else -> ipcSmallTemplate
            }
            items.add(template.createItem(groupId, device, messageMap))
        }
        return items
    }

    // home channel items
    private val olderModelIpcTemplate = OlderModelIpcTemplate()
    private val olderModelNvrTemplate = OlderModelNvrTemplate()
    private val olderModelGatewayTemplate = OlderModelGatewayLargeTemplate()
    private val olderModelGatewayWithIpcTemplate = OlderModelGatewayWithIpcTemplate()
    private val olderModelIotTemplate = OlderModelIotTemplate()
    private val olderModelTemplates: List<OlderModelTemplate> = listOf(
        olderModelIpcTemplate, olderModelNvrTemplate, olderModelGatewayTemplate, olderModelGatewayWithIpcTemplate, olderModelIotTemplate
    )

    /**
     * 长辈模式（旧版首页）的卡片：配件且无通道的是网关，通道与配件都有的是带摄像机的网关，几个通道的是录像机，
     * 一个通道的是摄像机，各通道一张大卡片；其余设备为 IoT 卡片。
     */
    private fun olderModelTemplateOf(device: HomeDeviceInfo): OlderModelTemplate = when {
        device.channelList.isEmpty() && device.apList.isNotEmpty() -> olderModelGatewayTemplate
        device.channelList.isNotEmpty() && device.apList.isNotEmpty() -> olderModelGatewayWithIpcTemplate
        device.channelList.size > 1 -> olderModelNvrTemplate
        device.channelList.size == 1 -> olderModelIpcTemplate
        else -> olderModelIotTemplate
    }
}
