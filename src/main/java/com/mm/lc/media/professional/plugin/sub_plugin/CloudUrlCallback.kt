/*
 * Opens the cloud-storage cloudUrl from the returned VasInletInfo through ActionHelper on the
 * plugin's host activity and ignores failures.
 */
package com.mm.lc.media.professional.plugin.sub_plugin

import com.lc.lib.dispatch.callback.Callback
import com.lc.lib.dispatch.util.ActionHelper
import com.mm.lc.vasapi.entity.VasInletInfo

/**
 * 获取云存储跳转地址回调
 */
class CloudUrlCallback(private val plugin: PlayMessagePlugin) : Callback<VasInletInfo> {
    override fun onSuccess(vasInletInfo: VasInletInfo?) {
        // requireActivity throws IllegalStateException if the host fragment is not attached when
        // the reply arrives.
        ActionHelper.doAction(plugin.fragmentHost.fragment.requireActivity(),
            vasInletInfo?.cloudUrl)
    }

    override fun onFail(errorCode: String?, errorMessage: String?) {

    }
}
