/*
 * Closes the loading dialog when the ExportInfo action finishes; on failure it also shows a
 * load-failed toast and ignores the code and message.
 */
package app.protocol.user

import com.lc.lib.dispatch.callback.Callback
import com.mm.android.usermodule.R
import loading.LoadingDialogHelper
import toast.ToastUtils

class ExportInfoCallback : Callback<Any?> {

    override fun onSuccess(t: Any?) {
        LoadingDialogHelper.dismiss()
    }

    override fun onFail(code: String?, message: String?) {
        LoadingDialogHelper.dismiss()
        ToastUtils.show(R.string.device_manager_load_failed)
    }
}
