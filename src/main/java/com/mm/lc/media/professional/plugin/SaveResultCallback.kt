/*
 * Finishes saving a favourite under name. Failure dismisses loading, shows a save-failed toast and
 * returns true without calling super. Success dismisses loading and the optional dialog, shows a
 * success toast, and then renames the entry through view.renameFavAdapter.
 */
package com.mm.lc.media.professional.plugin

import app.http.FailureInterceptor
import com.lc.stl.http.HttpResponse
import com.mm.lc.media.professional.R
import loading.LoadingDialogHelper
import toast.ToastUtils
import uicontract.DialogResult
import ui.DensityUtils

class SaveResultCallback(private val dialog: DialogResult?, private val view: PanoramaView, private val name: String) :
    FailureInterceptor<Void?>() {
    override fun onFailure(result: HttpResponse<*>?): Boolean {
        LoadingDialogHelper.dismiss()
        view.getActivity()?.run {
            DensityUtils.showToast(this, R.string.device_manager_save_failed)
        }
        return true
    }

    override fun onSuccess(result: HttpResponse<Void?>) {
        super.onSuccess(result)
        LoadingDialogHelper.dismiss()
        dialog?.dismiss()
        ToastUtils.show(R.string.device_manager_save_success)
        view.renameFavAdapter(name)
    }
}
