package com.mm.lc.mediadownloadmodule.entity

/**
 * 一帧缩略图：图片数据及其帧信息
 */
class ThumbEntity(
    val data: ByteArray?,
    val info: ThumbInfo?
)
