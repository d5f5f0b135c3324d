package com.mm.android.iotdeviceadd.entity

import com.mm.android.iotdeviceadd.base.BaseRequest

/** 分段添加时按分段标识查询配网指引 */
data class QuerySectionNetworkIntroductionRequest(
    var identifier: String
) : BaseRequest("iot.manager.QuerySectionNetworkIntroduction")
