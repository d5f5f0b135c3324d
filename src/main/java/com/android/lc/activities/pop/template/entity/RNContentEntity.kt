package com.android.lc.activities.pop.template.entity

import com.lc.btl.lf.bean.DataInfo

/**
 * 查询RN数据实体
 */
class RNContentEntity : DataInfo() {
    /**
     * rn内容
     */
    var rnContent: String? = null
    /**
     * 跳转链接
     */
    var routeUrl: String = ""
    /**
     * 设备Id
     */
    var deviceId: String? = null

    /**
     * 商品id
     */
    var productId: String? = null

    /**
     * 渠道id
     */
    var channelId: String? = null

}
