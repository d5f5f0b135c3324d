package com.mm.lc.mediasettingsmodule.talraNor

import adapter.AdapterListener
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.http.FailureInterceptor
import com.lc.device.manager.BasicInfoCacheManager
import com.lc.stl.http.HttpResponse
import com.mm.lc.baseplaymodule.base.BasePlayFragment
import com.mm.lc.mediasettingsmodule.helper.MediaSettingsService

/**
 * The answer to the lock editor's request to open its camera again (the motion switch of a
 * multi-camera lens): once the camera is on, the window plays again; a refusal shows the mapped
 * error (-1000 when there is no response).
 */
internal open class AuthorizedCallback(
    private val fragment: BasePlayFragment<*, *>,
    private val position: Int,
    private val listener: AdapterListener
) : FailureInterceptor<Void?>() {

    override fun onSuccess(result: HttpResponse<Void?>?) {
        super.onSuccess(result)
        listener.onReplay(position)
    }

    override fun onFailure(result: HttpResponse<*>?): Boolean {
        MediaSettingsService.instance()?.let { service ->
            fragment.showToast(service.getErrorStringRes(result?.code() ?: -1000))
        }
        return true
    }
}

/** The same answer for a single-camera device, whose camera the device's own switch opens. */
internal class UnauthorizedCallback(
    fragment: BasePlayFragment<*, *>,
    position: Int,
    listener: AdapterListener
) : AuthorizedCallback(fragment, position, listener)

/**
 * The offline help of the editor's device (its help document), opened
 * in the app's web page; nothing when the device has none.
 */
internal fun offlineHelpCoroutine(fragment: Fragment, activity: FragmentActivity) {
    val args = fragment.arguments ?: return
    val device = BasicInfoCacheManager.getBasicDevice(args.getString("productId"), args.getString("device_id"))
    val helpDoc = device?.helpDoc
    if (helpDoc.isNullOrEmpty()) return
    MediaSettingsService.instance()?.openUrl(helpDoc, activity)
}
