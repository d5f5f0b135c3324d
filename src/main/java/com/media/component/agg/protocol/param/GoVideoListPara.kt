/*
 * The three added fields start null, unlike the inherited ids, which start empty.
 */
package com.media.component.agg.protocol.param

/** 打开某通道的录像列表：查询类型、子类型与播放方式。 */
class GoVideoListPara : BaseMediaParam() {
    var queryType: String? = null
    var querySubType: String? = null
    var playMode: String? = null
}
