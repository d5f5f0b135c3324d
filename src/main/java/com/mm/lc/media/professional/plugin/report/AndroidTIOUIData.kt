/*
 * Builds one first-frame timing event for the professional live view. Each setter assigns one
 * field and returns the same instance, so calls chain into report() from BaseEventReport.
 * mediaMode and screenName are fixed values, and deviceModel stays null. The start timestamps live
 * in the companion object, so every instance reads the same enter time.
 */
package com.mm.lc.media.professional.plugin.report

import com.mm.lc.baseplaymodule.report.BaseEventReport

/**
 * 专业播放页的首帧耗时埋点：场景、事件、设备通道、网络、播放耗时与界面耗时逐项设置后上报。
 * 耗时起点在伴生对象里：页面建好视图（onActivityCreated）时记下，首帧出图时据此算出界面耗时与播放耗时。
 */
class AndroidTIOUIData : BaseEventReport() {
    /**
     * pid, did, cid and event_id are readable through the base report, but they can only be
     * assigned through the chained setters below.
     */
    override var pid: String? = null
        private set
    override var did: String = ""
        private set
    override var cid: String? = null
        private set
    override val deviceModel: String? = null
    override val mediaMode: String
        get() = "professional"
    override val screenName: String?
        get() = "professional_live_view"
    override var event_id: String = ""
        private set
    private var scId: String = ""
    private var net: String = ""
    private var playCost: Long = 0
    private var uiCost: Long = 0
    private var res: String = ""

    fun setScId(scId: String) = apply { this.scId = scId }

    fun setEvId(evId: String) = apply { event_id = evId }

    /**
     * A null device id is stored as an empty string because did is non-nullable.
     */
    fun setDid(did: String?) = apply { this.did = did ?: "" }

    fun setPid(pid: String?) = apply { this.pid = pid }

    fun setCid(cid: String?) = apply { this.cid = cid }

    fun setNet(net: String) = apply { this.net = net }

    fun setPlayCost(cost: Long) = apply { playCost = cost }

    fun setUICost(cost: Long) = apply { uiCost = cost }

    /** 播放结果：success 或 fail */
    fun setRes(res: String) = apply { this.res = res }

    /**
     * Process-wide state: a later setStartTime overwrites the previous start for every reader, and
     * both values start at 0 until it is first called.
     */
    companion object {
        private var enterTime = 0L
        private var uiReadyTime = 0L

        /** 页面视图已建好：进入时间与界面就绪时间都记为此刻 */
        @JvmStatic
        fun setStartTime(time: Long) {
            enterTime = time
            uiReadyTime = time
        }

        @JvmStatic
        fun getEnterTime() = enterTime

        @JvmStatic
        fun getUiReadyTime() = uiReadyTime
    }
}
