package com.mm.lc.media.recordbase.entity.response

import com.lc.btl.lf.bean.DataInfo

/**
 * 上传到云空间的应答，不带数据
 */
class IOTUploadVideosResponse : DataInfo()
