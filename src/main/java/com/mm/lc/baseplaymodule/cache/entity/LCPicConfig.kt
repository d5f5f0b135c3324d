package com.mm.lc.baseplaymodule.cache.entity

/**
 * 通道封面图配置：图片地址与类型（auto 为设备自动截图）
 */
data class LCPicConfig(val picUrl: String, val picType: String)
