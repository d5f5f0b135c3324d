/*
 * Answers with a single url: the configured H5 host, or the entry server url when none is
 * configured.
 */
package com.mm.android.oemconfigmodule.rn

import android.app.Activity
import android.text.TextUtils
import app.config.GlobalConfigManager
import app.config2.ServerSettings
import callback.ProtocolCallback
import com.alibaba.fastjson.JSONObject
import com.lc.lib.dispatch.protocol.BaseProtocol

/**
 * H5 页面的入口地址（common/H5EntryUrl）：云端配置的 H5 地址，未配置时为入口服务器域名，回 {"url": ...}。
 */
class H5EntryUrlExecute : BaseProtocol<JSONObject>() {

    override fun doExecute(activity: Activity?, callback: ProtocolCallback?, param: JSONObject?) {
        val h5Host = GlobalConfigManager.getH5Url()
        val result = JSONObject()
        // TextUtils.isEmpty treats null and "" alike, so both fall back to getEntryUrl. The call's
        // param is never read.
        result["url"] = if (!TextUtils.isEmpty(h5Host)) h5Host else ServerSettings.getInstance().getEntryUrl()
        success(callback, result)
    }
}
