package com.mm.android.sweeper.base.constant

/**
 * 扫地机机型，由 SweeperTypeResolver 按产品 id 解析
 */
enum class SweeperType {
    SWEEPER_APOLLO,
    SWEEPER_PISCES,
    SWEEPER_NORMANDY,
    SWEEPER_SHENZHOU
}
