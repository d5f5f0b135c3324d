package com.mm.android.iotdeviceadd.entity

/**
 * 蜂窝设备的 SIM 卡类型：普通卡，或三网卡（扫码 / 蓝牙下发 APN）
 */
enum class APNCardType {
    StandardCard,
    TripleCardScanCode,
    TripleCardBluetooth;

    /** The cloud's unitType for this card type (toApnCardType maps it back). */
    val index: Int
        get() = ordinal
}
