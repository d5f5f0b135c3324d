/*
 * Only queryType is added to the inherited ids, and it starts null.
 */
package com.media.component.agg.protocol.param

/** 打开某通道的历史回看；queryType 为录像查询类型。 */
class GoToRecordParam : BaseMediaParam() {
    var queryType: String? = null
}
