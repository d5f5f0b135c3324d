/*
 * Drives a pan-tilt view through one fetch of the saved PTZ location and three remote linkage
 * writes, plus two fire-and-forget calls for password checks and PTZ commands. Each fetch or write
 * method first switches the view to the shared progress dialog layout and makes it non-cancelable,
 * then hands a work block and a ResultCallback to executeAsync. Both callbacks dismiss the dialog
 * before they report a result or an error code. Every view call reads viewRef afresh and is
 * skipped when the reference or its view is null, so a detached view receives nothing. The remote
 * work goes through ErrorHelperHolder, and a null holder turns each call into a no-op or a
 * default.
 */
package app.talranor

import android.os.Handler
import app.http.FailureInterceptor
import network.ApiClient
import app.media.DeviceChannel
import app.mediasettings.view.PtzLocationView
import app.util.BooleanUtils.orDefault
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hsview.client.SaasApiRequestEx
import com.lc.stl.exception.BusinessException
import com.lc.stl.http.HttpResponse
import com.media.lcmediauicomponent.entity.PtzReqParams
import com.mm.lc.baseplaymodule.base_presenter.BasePresenter
import com.mm.lc.baseplaymodule.base_presenter.CoroutinePresenter
import com.mm.lc.baseplaymodule.base_presenter.ResultCallback
import com.mm.lc.mediasettingsmodule.R
import com.mm.lc.mediasettingsmodule.api.PtzLocGetRequest
import com.lc.base.mvvm.TransforMode
import com.mm.lc.mediasettingsmodule.helper.ErrorHelperHolder
import com.mm.lc.mediasettingsmoduleapi.entity.LinkageInfo
import java.lang.reflect.Type

class PtzLinkagePresenter : BasePresenter<PtzLocationView>(), CoroutinePresenter<PtzLocationView> {
    /**
     * Gson needs the full generic type TransforMode<PtzLocGetRequest.ResponseData?>? at run time.
     * The JVM erases it from a plain class literal, so this subclass of TypeToken keeps it for the
     * parse in loadPtzLocation.
     */
    class PtzLocTypeToken : TypeToken<TransforMode<PtzLocGetRequest.ResponseData?>?>()

    /**
     * Fetches the saved PTZ location of one device channel. The view gets onPtzLocation on success
     * and onPtzError with a code on failure. The handler parameter plays no part in the request.
     */
    fun loadPtzLocation(did: String, cid: String, pid: String, handler: Handler) {
        /**
         * The layout is set before cancelability, and both happen before the request starts. The
         * dialog cannot be closed by the user until a callback dismisses it.
         */
        val viewReference = viewRef
        if (viewReference != null) {
            val homeView = viewReference.get()
            if (homeView != null) {
                homeView.setLayout(R.layout.iot_play_module_common_progressdialog_layout)
            }
        }
        val viewReference1 = viewRef
        if (viewReference1 != null) {
            val homeView = viewReference1.get()
            if (homeView != null) {
                homeView.setProgressDialogCancelable(false)
            }
        }
        /**
         * The device, channel and product ids are written into the request data. build() is called
         * only after all three are set.
         */
        val ptzRequest: PtzLocGetRequest = PtzLocGetRequest()
        ptzRequest.requestData().deviceId = did
        ptzRequest.requestData().channelId = cid
        ptzRequest.requestData().productId = pid
        ptzRequest.build()
        /**
         * The trailing block returns the SaasApiRequestEx.Response that this callback is typed
         * for. executeAsync then hands it to onSuccess, or passes a thrown exception to onFailure.
         */
        executeAsync(
            object : ResultCallback<SaasApiRequestEx.Response> {
            public override fun onSuccess(response: SaasApiRequestEx.Response) {
                // The dialog is dismissed before parsing, so it closes even when the body yields
                // no result.
                val viewReference = viewRef
                if (viewReference != null) {
                    val homeView = viewReference.get()
                    if (homeView != null) {
                        homeView.dismissProgressDialog()
                    }
                }
                val type: Type = PtzLocTypeToken().type
                // The raw body string is parsed with the captured generic type. A null body gives
                // a null ret, and the view then receives no location call at all.
                val ret = Gson().fromJson<TransforMode<PtzLocGetRequest.ResponseData>>(
                    response.body,
                    type
                )
                if (ret != null) {
                    val viewReference = viewRef
                    if (viewReference != null) {
                        val homeView = viewReference.get()
                        if (homeView != null) {
                            // getData() can itself be null, given the nullable ResponseData in the
                            // token, and is passed to the view unchanged.
                            homeView.onPtzLocation(ret.getData())
                        }
                    }
                }
            }

            public override fun onFailure(e: Exception) {
                val viewReference = viewRef
                if (viewReference != null) {
                    val homeView = viewReference.get()
                    if (homeView != null) {
                        homeView.dismissProgressDialog()
                    }
                }
                // -1000 is the code for any failure that is not a BusinessException. An
                // IOException reports -1000, while a BusinessException reports its own errorCode.
                var errorCode = -1000
                if (e is BusinessException) errorCode = e.errorCode
                val viewReference1 = viewRef
                if (viewReference1 != null) {
                    val homeView = viewReference1.get()
                    if (homeView != null) {
                        homeView.onPtzError(errorCode)
                    }
                }
            }
        }) {
            // The built request is sent synchronously inside the block, with 15 * 1000 as the
            // second argument. The same 15 * 1000 value goes to every linkage call in this class.
            var response: SaasApiRequestEx.Response = ApiClient.getInstance().requestWithUri(
                ptzRequest,
                15 * 1000
            )
            response
        }
    }

    /**
     * Writes a linkage for the device and apId through saveLinkageRemote. It shares the dialog and
     * callback pattern of loadPtzLocation but reports through different view methods.
     */
    fun saveLinkage(deviceId: String, apId: String, linkage: LinkageInfo) {
        val viewReference = viewRef
        if (viewReference != null) {
            val homeView = viewReference.get()
            if (homeView != null) {
                homeView.setLayout(R.layout.iot_play_module_common_progressdialog_layout)
            }
        }
        val viewReference1 = viewRef
        if (viewReference1 != null) {
            val homeView = viewReference1.get()
            if (homeView != null) {
                homeView.setProgressDialogCancelable(false)
            }
        }
        executeAsync(
            object : ResultCallback<Boolean> {
            // The Boolean from the remote call is not inspected: true and false both lead to
            // dismissing the dialog and calling onPtzLocationEmpty.
            public override fun onSuccess(response: Boolean) {
                val viewReference = viewRef
                if (viewReference != null) {
                    val homeView = viewReference.get()
                    if (homeView != null) {
                        homeView.dismissProgressDialog()
                    }
                }
                val viewReference1 = viewRef
                if (viewReference1 != null) {
                    val homeView = viewReference1.get()
                    if (homeView != null) {
                        homeView.onPtzLocationEmpty()
                    }
                }
            }

            public override fun onFailure(e: Exception) {
                val viewReference = viewRef
                if (viewReference != null) {
                    val homeView = viewReference.get()
                    if (homeView != null) {
                        homeView.dismissProgressDialog()
                    }
                }
                // Uses the same -1000 fallback as loadPtzLocation.
                var errorCode = -1000
                if (e is BusinessException) errorCode = e.errorCode
                val viewReference1 = viewRef
                if (viewReference1 != null) {
                    val homeView = viewReference1.get()
                    if (homeView != null) {
                        // Write failures go to onPtzRequestFailed, while the location fetch
                        // reports through onPtzError.
                        homeView.onPtzRequestFailed(errorCode)
                    }
                }
            }
        }) {
            saveLinkageRemote(
                deviceId,
                apId,
                linkage
            )
        }
    }

    /**
     * Same flow as saveLinkage, but the block calls updateLinkageRemote with the device and
     * channel ids.
     */
    fun updateLinkage(did: String, cid: String, linkage: LinkageInfo) {
        val viewReference = viewRef
        if (viewReference != null) {
            val homeView = viewReference.get()
            if (homeView != null) {
                homeView.setLayout(R.layout.iot_play_module_common_progressdialog_layout)
            }
        }
        val viewReference1 = viewRef
        if (viewReference1 != null) {
            val homeView = viewReference1.get()
            if (homeView != null) {
                homeView.setProgressDialogCancelable(false)
            }
        }
        executeAsync(
            object : ResultCallback<Boolean> {
            public override fun onSuccess(response: Boolean) {
                val viewReference = viewRef
                if (viewReference != null) {
                    val homeView = viewReference.get()
                    if (homeView != null) {
                        homeView.dismissProgressDialog()
                    }
                }
                val viewReference1 = viewRef
                if (viewReference1 != null) {
                    val homeView = viewReference1.get()
                    if (homeView != null) {
                        homeView.onPtzLocationEmpty()
                    }
                }
            }

            public override fun onFailure(e: Exception) {
                val viewReference = viewRef
                if (viewReference != null) {
                    val homeView = viewReference.get()
                    if (homeView != null) {
                        homeView.dismissProgressDialog()
                    }
                }
                var errorCode = -1000
                if (e is BusinessException) errorCode = e.errorCode
                val viewReference1 = viewRef
                if (viewReference1 != null) {
                    val homeView = viewReference1.get()
                    if (homeView != null) {
                        homeView.onPtzRequestFailed(errorCode)
                    }
                }
            }
        }) {
            updateLinkageRemote(
                did,
                cid,
                linkage
            )
        }
    }

    /**
     * Hands the credentials to ErrorHelperHolder's changePassword and gives no result or view
     * callback. Nothing happens when the holder returns null.
     */
    fun verifyDevicePassword(
        productId: String,
        deviceSn: String,
        password: String,
        isPasswordCheck: Boolean
    ) {
        ErrorHelperHolder.get()
            ?.changePassword(productId, deviceSn, password, isPasswordCheck)
    }

    /**
     * Adds nothing to the base release.
     */
    public override fun release() {
        super.release()
    }

    /**
     * Same flow as saveLinkage, but the block calls savePresetLinkageRemote, which checks the
     * preset of the linked device.
     */
    fun savePresetLinkage(productId: String, deviceId: String, linkage: LinkageInfo) {
        val viewReference = viewRef
        if (viewReference != null) {
            val homeView = viewReference.get()
            if (homeView != null) {
                homeView.setLayout(R.layout.iot_play_module_common_progressdialog_layout)
            }
        }
        val viewReference1 = viewRef
        if (viewReference1 != null) {
            val homeView = viewReference1.get()
            if (homeView != null) {
                homeView.setProgressDialogCancelable(false)
            }
        }
        executeAsync(
            object : ResultCallback<Boolean> {
            public override fun onSuccess(response: Boolean) {
                val viewReference = viewRef
                if (viewReference != null) {
                    val homeView = viewReference.get()
                    if (homeView != null) {
                        homeView.dismissProgressDialog()
                    }
                }
                val viewReference1 = viewRef
                if (viewReference1 != null) {
                    val homeView = viewReference1.get()
                    if (homeView != null) {
                        homeView.onPtzLocationEmpty()
                    }
                }
            }

            public override fun onFailure(e: Exception) {
                val viewReference = viewRef
                if (viewReference != null) {
                    val homeView = viewReference.get()
                    if (homeView != null) {
                        homeView.dismissProgressDialog()
                    }
                }
                var errorCode = -1000
                if (e is BusinessException) errorCode = e.errorCode
                val viewReference1 = viewRef
                if (viewReference1 != null) {
                    val homeView = viewReference1.get()
                    if (homeView != null) {
                        homeView.onPtzRequestFailed(errorCode)
                    }
                }
            }
        }) {
            savePresetLinkageRemote(
                productId,
                deviceId,
                linkage
            )
        }
    }

    /**
     * 发送云台控制指令
     */
    fun sendPtzCommand(mediaChannel: DeviceChannel, ptzInfo: PtzReqParams) {
        // Sends one PTZ command with no progress dialog. Only a failure reaches the view, as a
        // toast, and success does nothing beyond the base interceptor.
        ErrorHelperHolder.get()
            ?.sendPtzCommand(mediaChannel, ptzInfo, object : FailureInterceptor<Void?>() {
                override fun onFailure(result: HttpResponse<*>?): Boolean {
                    // A null HttpResponse is mapped with -1000, like the other failure paths. The
                    // toast appears only when getErrorStringRes returns a non-null resource and
                    // the view is still attached.
                    ErrorHelperHolder.get()?.getErrorStringRes(if (result != null) result.code() else -1000)
                        ?.let { error ->
                            viewRef?.get()?.showToast(error)
                        }
                    // The base interceptor's Boolean is returned unchanged, so this override adds
                    // the toast without altering that result.
                    return super.onFailure(result)
                }

                override fun onSuccess(result: HttpResponse<Void?>?) {
                    super.onSuccess(result)
                }
            })
    }

    /**
     * orDefault turns the nullable result into the Boolean that the callback expects. The result
     * is null whenever ErrorHelperHolder.get() is null.
     */
    private fun saveLinkageRemote(deviceId: String, apId: String, linkage: LinkageInfo): Boolean {
        return orDefault(
            ErrorHelperHolder.get()?.applyLinkage(
                deviceId, apId, linkage, 15 * 1000
            )
        )
    }

    /**
     * Identical in shape to saveLinkageRemote, but it calls checkLinkage with the device and
     * channel ids.
     */
    private fun updateLinkageRemote(did: String, cid: String, linkage: LinkageInfo): Boolean {
        return orDefault(
            ErrorHelperHolder.get()?.checkLinkage(
                did, cid, linkage, 15 * 1000
            )
        )
    }

    private fun savePresetLinkageRemote(
        productId: String,
        deviceId: String,
        linkage: LinkageInfo
    ): Boolean {
        // Only three fields of the linkage are sent: linkDeviceId, linkChannelId and isHasPreset,
        // together with the caller's product and device ids.
        return orDefault(
            ErrorHelperHolder.get()?.checkLinkedPreset(
                productId,
                deviceId,
                linkage.linkDeviceId,
                linkage.linkChannelId,
                linkage.isHasPreset,
                15 * 1000
            )
        )
    }
}
