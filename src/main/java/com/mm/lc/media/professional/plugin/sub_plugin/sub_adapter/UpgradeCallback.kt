package com.mm.lc.media.professional.plugin.sub_plugin.sub_adapter

import com.lc.lib.dispatch.callback.Callback
import com.lc.lib.dispatch.util.ActionHelper

/**
 * The result of the message list's upgrade link as the dispatcher gives it: on success the
 * upgrade is triggered (with the status the action hands back) and the action completes; a
 * failure comes with its code and message.
 */
interface UpgradeCallback : Callback<ActionHelper.UpgradeStatus?> {
    fun onUpgradeTriggered(status: ActionHelper.UpgradeStatus?)

    fun onActionFailed(error: Exception?)

    fun onActionCompleted()

    override fun onSuccess(t: ActionHelper.UpgradeStatus?) {
        onUpgradeTriggered(t)
        onActionCompleted()
    }

    override fun onFail(code: String?, msg: String?) {
        onActionFailed(Exception("$code: $msg"))
    }
}
