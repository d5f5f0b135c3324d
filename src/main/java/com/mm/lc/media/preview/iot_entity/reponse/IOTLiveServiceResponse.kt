/*
 * materialList is null until set; AddServicePresenter treats null and empty alike.
 */
package com.mm.lc.media.preview.iot_entity.reponse

import java.io.Serializable

/**
 * 实时页增值服务位素材
 */
class IOTLiveServiceResponse : Serializable {
    var materialList: List<Any>? = null
}
