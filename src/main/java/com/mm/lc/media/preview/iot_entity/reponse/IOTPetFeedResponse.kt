/*
 * ret is nullable, so an absent result stays null, distinct from 0.
 */
package com.mm.lc.media.preview.iot_entity.reponse

import java.io.Serializable

/**
 * 宠物喂食结果：ret 0 成功，1 餐量已满
 */
class IOTPetFeedResponse : Serializable {
    var ret: Int? = null
}
