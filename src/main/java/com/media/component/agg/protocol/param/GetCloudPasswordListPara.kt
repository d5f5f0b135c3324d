package com.media.component.agg.protocol.param

import java.io.Serializable

/** 批量取云录像密码：videoList 为 CloudPasswordListGet 数组的 JSON。 */
class GetCloudPasswordListPara : Serializable {
    var videoList: String? = null
}
