/*
 * Collects one PTZ control event through chained setters, each of which returns the same object,
 * and sends it with the inherited report(). pid, did, cid, screenName and event_id can be set only
 * through these setters; deviceModel always stays null and mediaMode is always Standard.
 */
package com.mm.lc.baseplaymodule.report

import com.mm.lc.baseplaymodule.report.annotation.MediaMode

/**
 * 云台控制埋点：场景、事件、设备通道、网络、耗时与结果逐项设置后上报
 */
class AndroidPtzControlData : BaseEventReport() {
    override var pid: String? = null
        private set
    override var did: String = ""
        private set
    override var cid: String? = null
        private set
    override val deviceModel: String? = null
    override val mediaMode: String
        get() = MediaMode.Standard.mode
    override var screenName: String? = null
        private set
    override var event_id: String = ""
        private set
    /**
     * Scene, network, cost, failure and result have no getters, but Gson still writes these fields
     * when report() serializes the object.
     */
    private var scId: String = ""
    private var net: String = ""
    private var cost: Long = 0
    private var failDesc: String = ""
    private var res: String = ""

    fun setScId(scId: String) = apply { this.scId = scId }

    fun setEvId(evId: String) = apply { event_id = evId }

    /**
     * A null device id is stored as an empty string, since did is not nullable.
     */
    fun setDid(did: String?) = apply { this.did = did ?: "" }

    fun setCid(cid: String?) = apply { this.cid = cid }

    fun setPid(pid: String?) = apply { this.pid = pid }

    fun setNet(net: String) = apply { this.net = net }

    fun setCost(cost: Long) = apply { this.cost = cost }

    fun setFailDesc(failDesc: String) = apply { this.failDesc = failDesc }

    fun setScreenName(screenName: String) = apply { this.screenName = screenName }

    fun setRes(res: String) = apply { this.res = res }
}
