package com.mm.android.vas.common.api

import com.lc.lib.http.http.LCApi
import com.lc.stl.http.HttpCommand
import com.mm.lc.vasapi.entity.VasInletInfo

/**
 * 增值服务公共接口：云服务的方法名及其应答数据的类型
 */
object VasApi {
    /** 查询设备某个增值服务入口（是否展示、跳转地址、携带内容） */
    @JvmField
    val GET_DEVICE_VAS_INLET_INFO: HttpCommand<VasInletInfo> =
        LCApi.POST("vas.appmanage.GetDeviceVasInletInfo", VasInletInfo::class.java)
}
