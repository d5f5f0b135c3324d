/*
 * Ignores success and shows a load-failure toast on any failure, whatever its code and message.
 */
package com.mm.lc.media.message.adapter

import com.lc.lib.dispatch.callback.Callback
import com.mm.lc.media.message.R
import toast.ToastUtils

class DeviceLoadCallback : Callback<Any> {
    override fun onSuccess(result: Any?) {

    }

    override fun onFail(code: String, message: String) {
        ToastUtils.show(R.string.device_manager_load_failed)
    }
}
