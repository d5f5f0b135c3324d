package com.media.component.agg.protocol.param

/** 打开某通道的收藏录像。 */
class CollectRecordParam : BaseMediaParam()
