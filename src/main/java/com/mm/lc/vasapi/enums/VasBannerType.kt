/*
 * Four banner positions: three on cloud tabs or lists, one on the device tab.
 */
package com.mm.lc.vasapi.enums

/**
 * 增值服务横幅的展示位置
 */
enum class VasBannerType {
    cloudTabBanner,
    cloudImageTabBanner,
    cloudImageListBanner,
    deviceTabBanner
}
