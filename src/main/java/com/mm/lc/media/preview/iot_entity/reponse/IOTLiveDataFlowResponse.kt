/*
 * Both fields start null and stay null unless the response fills them in.
 */
package com.mm.lc.media.preview.iot_entity.reponse

import java.io.Serializable

/**
 * 流量卡使用情况（vas.netcard.DataFlowUsageQuery）
 * status(流量状态) rechargeUrl(充值地址)
 */
class IOTLiveDataFlowResponse : Serializable {
    var status: String? = null
    var rechargeUrl: String? = null
}
