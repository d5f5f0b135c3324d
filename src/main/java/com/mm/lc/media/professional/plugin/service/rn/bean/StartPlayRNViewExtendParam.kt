/*
 * Plain mutable parameter holder that is Serializable, so it can be put into a Bundle; every field
 * defaults to null, false or 0.
 */
package com.mm.lc.media.professional.plugin.service.rn.bean

import java.io.Serializable

/**
 * 播放页里嵌入的增值服务 RN 视图（推荐列表、横幅）加载时带给组件的参数
 */
class StartPlayRNViewExtendParam : Serializable {
    var pid: String? = null
    var did: String? = null
    var cid: String? = null
    /** 是否显示服务标签页 */
    var tabShow: Boolean = false
    /** 是否显示横幅 */
    var bannerShow: Boolean = false
    /** 开始加载 RN 视图的时间（毫秒） */
    var rnViewStartTime: Long = 0
    var viewTag: String? = null
    /** 交给组件的服务数据（JSON） */
    var rnContent: String? = null
}
