package com.mm.lc.vasapi.enums

/**
 * storageStrategy also exists in VasRightType; constants of different enums never compare equal.
 */
enum class VasType {
    meltaLixLite,
    storageStrategy,//通道级云存
    meltaLix,//套餐级（设备级） vip
    eventSnapStrategy,// LITE 事件抓图
    petCareStrategy,// VIP 宠物关爱
    cloudStorageStrategy,// 套餐级云存
    aiInsightStrategy// AI洞察权益
}
