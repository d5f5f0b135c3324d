package com.lc.lib.template.entity

import com.lc.lib.template.ext.ParentItemEntity

/**
 * 首页列表中单台设备的大卡片主行（通道头、门铃/门锁），childId 为卡片展示的通道或配件。
 */
abstract class BaseSingleItemEntity(productId: String?, deviceId: String?, childId: String?) : ParentItemEntity(productId, deviceId, childId)
