package com.mm.android.iotdeviceadd.entity

import java.io.Serializable

/**
 * The cloud's network-config introduction for a product: per communicate mode (item), its units
 * of steps by type (0 guide, 1 config, 3 finish, 4 new guide, 8/9 doorbell guide/finish,
 * 11 secondary network guide); 4G multi-mode devices keep their units per SIM card type.
 */
data class QueryNetworkIntroduction(
    var version: String? = "",
    var item: List<Item>? = null,
    var productIcon: String? = ""
) : Serializable {
    /** 只有步骤（版本为空），如流程清空时 */
    constructor(item: ArrayList<Item>) : this("", item)


    data class Item(
        var communicate: String = "",
        var units: List<NetworkUnit>? = null,
        var multiUnits: List<MultiUnit>? = null
    ) : Serializable

    data class MultiUnit(
        var unitType: Int = 0,
        var units: List<NetworkUnit>? = null
    ) : Serializable

    data class NetworkUnit(
        var type: Int = 0,
        var addType: String? = "",
        var steps: List<QueryNetworkSteps>? = null
    ) : Serializable
}
