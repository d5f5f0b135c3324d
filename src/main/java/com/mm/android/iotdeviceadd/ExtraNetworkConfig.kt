package com.mm.android.iotdeviceadd

import java.io.Serializable

/** 配网过程中的额外配置（由配网页面按设备填写） */
class ExtraNetworkConfig : Serializable
