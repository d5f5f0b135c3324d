package com.mm.lc.media.recordplay.api

import com.lc.btl.lf.bean.DataInfo

/**
 * CloudSpaceRecordFileOperate 服务的输入：对云空间中这些文件执行 operationType 所示的操作
 */
class IOTCloudSpaceRecordFileOperateRequest(
    val type: Int,
    val ids: List<Long>,
    val operationType: Int
) : DataInfo()
