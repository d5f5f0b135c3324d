/*
 * Optional bound-device identifiers did, pid and cid; each defaults to null.
 */
package com.mm.android.mediabizapi.bean

import com.lc.btl.lf.bean.DataInfo

data class BindDeviceInfo(//绑定设备数据类
    val bindDid: String? = null,
    val bindPid: String? = null,
    val bindCid: Int? = null
) : DataInfo()
