package com.lc.lib.p_homeoldmodel.template.entity

import com.lc.lib.dispatch.HomeTemplateDispatch
import com.lc.lib.template.ext.ChildItemEntity

/**
 * 旧版首页中设备下的一个通道大卡片，childId 为通道号。
 */
class OlderModelChannelLargeItemEntity(productId: String?, deviceId: String?, childId: String?) : ChildItemEntity(productId, deviceId, childId) {
    override fun getItemType(): Int = HomeTemplateDispatch.AdapterItemType.TYPE_LEVEL_OLDER_MODEL_CHANNEL_LARGE.ordinal
}
