/*
 * Handles the VAS upgrade query result. On success it stores the response on the plugin, works out
 * whether the upgrade offer may show, and pushes the result to the cloud upgrade callback and to
 * both the vertical and landscape lists. upgradeFlag arrives as a Ref holder, so its value is read
 * when the callback runs. A failure only prints the stack trace.
 */
package com.mm.lc.media.message.plugin

import com.mm.lc.baseplaymodule.base_presenter.ResultCallback
import com.mm.lc.media.record.api.VasUpgradeInfoResponse
import kotlin.jvm.internal.Ref
import logging.AppLogger
import app.message.callback.CloudUpgradeCallback

/**
 * VAS 升级信息查询回调
 */
class VasUpgradeCallback(
    private val plugin: MessageBusinessPlugin,
    private val serviceType: Ref.ObjectRef<String?>,
    private val strategyLevel: String,
    private val upgradeFlag: Ref.BooleanRef
) : ResultCallback<VasUpgradeInfoResponse> {

    override fun onSuccess(response: VasUpgradeInfoResponse) {
        MessageBusinessPlugin.setVasUpgradeInfo(plugin, response)
        // This needs both canUpgrade true in the stored response and the plugin's own
        // checkCanShow.
        val checkCanShow = (MessageBusinessPlugin.getVasUpgradeInfo(plugin)?.canUpgrade == true) && MessageBusinessPlugin.checkCanShow(plugin)
        AppLogger.vasLogger.debug("queryVasUpgradeSuccess  ,serviceType $serviceType strategyLevel == $strategyLevel  canUpgrade:${MessageBusinessPlugin.getVasUpgradeInfo(plugin)?.canUpgrade}")
        // Configured only if the dispatcher holds a CloudUpgradeCallback; the offer is enabled
        // when checkCanShow holds and the level contains Starter or upgradeFlag is set.
        MessageBusinessPlugin.getAlarmHelper(plugin).mediaDispatcher.get(CloudUpgradeCallback::class.java)
            ?.configure(
                (checkCanShow && (strategyLevel.contains("Starter") || upgradeFlag.element)),
                MessageBusinessPlugin.getVasUpgradeInfo(plugin)?.desc, MessageBusinessPlugin.getVasUpgradeInfo(plugin)?.url
            )?.setEnterFrom("liveView_messageNoRecordPurchaseupgrade")

        // For example, level Basic with checkCanShow true gives true; with upgradeFlag set,
        // canUpgrade alone is enough even if the plugin's checkCanShow is false.
        val status =
            if ((strategyLevel.contains("Entry") || strategyLevel.contains("Basic")) && checkCanShow || (upgradeFlag.element && MessageBusinessPlugin.getVasUpgradeInfo(plugin)?.canUpgrade == true)) true else false
        // upgradeType is 4 when the flag is set and 20 otherwise, and the same value goes to both
        // views.
        val upgradeType = if (upgradeFlag.element) 4 else 20
        plugin.getVertical()?.updateAgentItem(status, MessageBusinessPlugin.getVasUpgradeInfo(plugin)?.desc, MessageBusinessPlugin.getVasUpgradeInfo(plugin)?.url, upgradeType)
        plugin.getLand()?.updateAlarmItemStatus(status, MessageBusinessPlugin.getVasUpgradeInfo(plugin)?.desc, MessageBusinessPlugin.getVasUpgradeInfo(plugin)?.url, upgradeType)
    }

    override fun onFailure(e: Exception) {
        e.printStackTrace()
    }
}
