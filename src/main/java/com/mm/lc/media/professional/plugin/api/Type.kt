/*
 * Describes a message type by an optional name, label type and label icon.
 */
package com.mm.lc.media.professional.plugin.api

import com.lc.btl.lf.bean.DataInfo

data class Type(
    var msgTypeName: String?,

    /// 标签类型
    var msgLabelType: String?,

    /// 标签图标
    var msgLabelIcon: String?
): DataInfo()
