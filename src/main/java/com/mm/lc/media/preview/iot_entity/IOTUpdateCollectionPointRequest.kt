package com.mm.lc.media.preview.iot_entity

import java.io.Serializable

/**
 * 修改巡航点（cm_updateCollection）的入参
 * oldName(原名称) newName(新名称) isDefault(是否为默认巡航点)
 */
data class IOTUpdateCollectionPointRequest(
    val oldName: String,
    val newName: String,
    val isDefault: Boolean
) : Serializable
