package com.mm.lc.media.recordbase.entity

import com.lc.btl.lf.bean.DataInfo

/**
 * 查询免费下载额度的输入：录像所绑定设备的产品、设备与通道
 */
class IOTAvailableLimitRequest(
    val bindPid: String?,
    val bindDid: String?,
    val bindCid: Int
) : DataInfo()
