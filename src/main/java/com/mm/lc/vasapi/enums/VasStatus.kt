package com.mm.lc.vasapi.enums

/**
 * Ordinals follow declaration order: notExist 0, using 1, soonExpire 2, expired 3.
 */
enum class VasStatus {
    notExist,//未开通，无权益
    using,//已开通，未过期
    soonExpire,//即将过期
    expired,//已开通，已过期
}
