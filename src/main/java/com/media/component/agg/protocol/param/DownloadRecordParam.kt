package com.media.component.agg.protocol.param

/** 打开某通道的录像下载。 */
class DownloadRecordParam : BaseMediaParam()
