package com.mm.lc.media.preview.iot_entity

import java.io.Serializable

/**
 * 宠物喂食（pets_addMeals）的入参
 * count(增加的餐量份数)
 */
data class IOTPetFeedRequest(val count: Int) : Serializable
