package com.mm.lc.media.preview.iot_entity

import java.io.Serializable

/**
 * 转到巡航点（TurnCollection）的入参
 * name(巡航点名称)
 */
data class IOTTurnCollectionRequest(val name: String) : Serializable
