/*
 * Answers a protocol call: it looks up the url for the requested type and returns the type and url
 * together in a WebUrlInfo.
 */
package com.mm.android.oemconfigmodule.rn

import android.app.Activity
import android.text.TextUtils
import callback.ProtocolCallback
import com.alibaba.fastjson.JSONObject
import com.lc.lib.dispatch.protocol.BaseProtocol
import com.mm.android.oemconfigmodule.entity.WebUrlInfo
import pelrania.OemUrlProvider

/**
 * 页面按类型取链接（common/getConstantUrl?type=FAQ）：回 WebUrlInfo，type 与其链接 weburl。
 */
class GetConstantUrlExecute : BaseProtocol<JSONObject>() {

    override fun doExecute(activity: Activity?, callback: ProtocolCallback?, param: JSONObject?) {
        val type = param?.getString("type")
        // A missing param, a missing type key and an empty type all fail with an argument error
        // before any lookup.
        if (TextUtils.isEmpty(type)) {
            fail_arg_error(callback)
            return
        }
        val info = WebUrlInfo()
        info.type = type
        // The !! holds because the empty check above has already rejected null.
        info.weburl = OemUrlProvider.getUrl(type!!)
        success(callback, info)
    }
}
