package com.mm.lc.media.previewlist.entity

import media.MediaChannel

/**
 * 通道选择列表的一项：通道与是否选中播放。
 */
class PreviewChannelEntity(val channel: MediaChannel, var isSelected: Boolean)
