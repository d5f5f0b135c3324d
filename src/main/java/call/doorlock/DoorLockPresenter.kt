/*
 * Loads a device's door-lock list and makes IoT property reads and service calls for
 * authorization, terminal auth, voice reply and opening a lock. fetchDoorLockInfo reads
 * "vi_doorLockInfo" and then passes a DoorLockChannel to fetchDoorInfo. fetchDoorInfo reads
 * "cm_doorInfo", normalizes both lists and copies icons across by position. It reports success to
 * the caller even when either read fails. Calls that involve the view show or dismiss a progress
 * dialog and report through viewReference(), whose view may be null. Both services are created
 * lazily, and release cancels pending IoT requests.
 */
package call.doorlock

import android.text.TextUtils
import app.callapi.MediaCallDiffApi
import callauth.CallAuthService
import callview.PreviewView
import com.lc.btl.lf.http.HttpErrors
import com.lc.lib.http.bean.AuthInfo
import com.lc.lib.http.bean.IOTPropGetParam
import com.lc.lib.http.bean.IOTServiceParam
import com.lc.lib.http.bean.IotManager
import com.lc.stl.http.HttpResponse
import com.mm.lc.baseplaymodule.base_presenter.BasePresenter
import com.mm.lc.baseplaymodule.base_presenter.CoroutinePresenter
import com.mm.lc.media.call.R
import com.mm.lc.media.call.entity.DoorLockChannel
import com.mm.lc.media.call.entity.IOTGetVoiceReplyRequest
import com.mm.lc.media.call.entity.IOTGetVoiceReplyResponse
import com.mm.lc.media.live.preview.entity.IOTSetTerminalAuthRequest
import com.mm.lc.media.preview.entity.IOTSetVoiceReplyRequest
import com.mm.android.unifiedapimodule.entity.device.ring.RingstoneConfig
import media.MediaChannel
import app.http.FailureInterceptor

class DoorLockPresenter : BasePresenter<PreviewView>(), CoroutinePresenter<PreviewView> {

    /**
     * Built on first access, which can be release(), since release() calls callService.release()
     * even when no other method used it.
     */
    private val callService: CallAuthService by lazy { createCallService() }
    private val iotManager:IotManager by lazy { createIotManager() }


    /**
     * Second step of the lock-info chain: it fills doorLockChannel with icons from the
     * "cm_doorInfo" property. From every path here the caller's callback gets onSuccess with
     * doorLockChannel and never onFailure.
     */
    fun fetchDoorInfo(
        mediaChannel: MediaChannel,
        doorLockChannel: DoorLockChannel,
        callback: FailureInterceptor<DoorLockChannel>
    ) {
        iotManager.getProperties(
            mediaChannel.productId,
            mediaChannel.deviceId,
            mediaChannel.channelId.toString(),
            object : FailureInterceptor<DoorLockChannel>() {
                // A failed icon read still normalizes the lock list and reports it, so the view
                // gets locks without device icons.
                override fun onFailure(result: HttpResponse<*>?): Boolean {
                    normalizeDoorLockInfo(doorLockChannel)
                    applyIcons(doorLockChannel, null)
                    callback.onSuccess(HttpErrors.success(doorLockChannel))
                    return true
                }

                override fun onSuccess(result: HttpResponse<DoorLockChannel>?) {
                    super.onSuccess(result)
                    // ic is the icon list. Its entries get default icons and ids first, so a lock
                    // whose matching icon entry has no icon gets a default one instead of null.
                    result?.data()?.let { ic ->
                        normalizeDoorLockInfo(doorLockChannel)
                        normalizeIconChannel(ic)
                        applyIcons(doorLockChannel, ic)
                        callback.onSuccess(HttpErrors.success(doorLockChannel))
                    } ?: run {
                        normalizeDoorLockInfo(doorLockChannel)
                        applyIcons(doorLockChannel, null)
                        callback.onSuccess(HttpErrors.success(doorLockChannel))
                    }
                }
            },
            "cm_doorInfo"
        )
    }


    /**
     * Entry point of the two-read chain. The lock list, or an empty DoorLockChannel when the read
     * fails or has no data, goes on to fetchDoorInfo. A failure here therefore still ends with
     * three default locks.
     */
    fun fetchDoorLockInfo(
        mediaChannel: MediaChannel,
        callback: FailureInterceptor<DoorLockChannel>
    ) {
        iotManager.getProperties(
            mediaChannel.productId,
            mediaChannel.deviceId,
            mediaChannel.channelId.toString(),
            object : FailureInterceptor<DoorLockChannel>() {
                override fun onFailure(result: HttpResponse<*>?): Boolean {
                    fetchDoorInfo(
                        mediaChannel,
                        DoorLockChannel(),
                        callback
                    )
                    return true
                }

                override fun onSuccess(result: HttpResponse<DoorLockChannel>?) {
                    super.onSuccess(result)
                    fetchDoorInfo(
                        mediaChannel,
                        result?.data() ?: DoorLockChannel(),
                        callback
                    )
                }
            },
            "vi_doorLockInfo"
        )
    }


    /**
     * The property is read only when channelRefSet lists "std_authTerList". Otherwise the callback
     * succeeds at once with code 0 and an empty list, and no request is made.
     */
    fun fetchAuthTerminals(
        mediaChannel: MediaChannel, callback: FailureInterceptor<List<String>>
    ) {
        if (mediaChannel.channelRefSet.has("std_authTerList")) {
            val params = IOTPropGetParam.Builder(
                mediaChannel.deviceId, mediaChannel.productId
            ).channelId(mediaChannel.channelId.toString()).addProperty("std_authTerList")
                .builder()
            iotManager.getProperty(params, callback)
            return
        }
        callback.onSuccess(HttpErrors.result(0, "", "", emptyList<String>()))
    }

    /**
     * The progress dialog is made non-cancelable, so the user can't leave before the result. Both
     * outcomes dismiss it before telling the view.
     */
    fun authorize(mediaChannel: MediaChannel, authId: String) {
        viewReference()?.get()?.setLayout(R.layout.iot_call_common_progressdialog_layout)
        viewReference()?.get()?.setProgressDialogCancelable(false)
        callService.authorize(mediaChannel, authId, object : FailureInterceptor<Void>() {
            override fun onFailure(result: HttpResponse<*>?): Boolean {
                viewReference()?.get()?.dismissProgressDialog()
                viewReference()?.get()?.onAuthFailed()
                return true
            }

            override fun onSuccess(result: HttpResponse<Void>?) {
                super.onSuccess(result)

                viewReference()?.get()?.dismissProgressDialog()
                viewReference()?.get()?.onAuthSuccess()
            }
        })
    }

    /**
     * The password and model go in as the service input and authId as auth info, with encryption
     * on. The result goes straight to the caller's callback, with no view update.
     */
    fun setTerminalAuth(
        did: String,
        pid: String,
        cid: String,
        authId: String,
        pwd: String,
        model:String,
        callback: FailureInterceptor<Void>
    ) {
        val params = IOTServiceParam.Builder(did, pid).channelId(cid)
            .inputData(IOTSetTerminalAuthRequest(pwd,model))
            .service("std_terminalAuth")
            .setAuthInfo(AuthInfo(authId))
            .setEncrypt(true)
            .builder()
        iotManager.doService(params, callback)
    }

    /**
     * The service name comes from MediaCallDiffApi.getDeviceCallId for this device, channel and
     * product. Only the selected index is sent as input.
     */
    fun setVoiceReply(
        mediaChannel: MediaChannel,
        index: Int
    ) {
        viewReference()?.get()?.showProgressDialog()
        val voiceReply: String = MediaCallDiffApi.getInstance()
            .getDeviceCallId(
                mediaChannel.deviceId,
                mediaChannel.channelId.toString(),
                mediaChannel.productId
            )
        val params =
            IOTServiceParam.Builder(mediaChannel.deviceId, mediaChannel.productId)
                .channelId(mediaChannel.channelId.toString())
                .inputData(IOTSetVoiceReplyRequest(index))
                .service(voiceReply)
                .builder()
        iotManager.doService(params, object : FailureInterceptor<Void>() {
            override fun onFailure(result: HttpResponse<*>?): Boolean {
                viewReference()?.get()?.dismissProgressDialog()
                // When there is no response, -1000 is reported instead of a response code.
                viewReference()?.get()?.onSetVoiceReplyFailed(
                    result?.code() ?: -1000
                )
                return true
            }

            override fun onSuccess(result: HttpResponse<Void>?) {
                super.onSuccess(result)
                viewReference()?.get()?.dismissProgressDialog()
                viewReference()?.get()?.onSetVoiceReplySuccess()
            }
        })
    }


    /**
     * Sends the item's id as "index". The id is the integer parsed from its index string during
     * normalization, or 0 to 2 for the default locks.
     */
    fun openDoorLock(
        mediaChannel: MediaChannel, data: DoorLockChannel.ChannelItem,
        callback: FailureInterceptor<Any>
    ) {
        val map = mapOf("index" to data.id)
        val params = IOTServiceParam.Builder(mediaChannel.deviceId, mediaChannel.productId)
            .channelId(mediaChannel.channelId.toString()).inputData(map)
            .service("vi_openDoorLock")
            .builder()
        iotManager.doService(params, callback)
    }

    /**
     * Delegates to callService, with no progress dialog or view callback here.
     */
    fun checkPassword(
        mediaChannel: MediaChannel,
        password: String,
        isPasswordCheck: Boolean
    ) {
        callService.checkPassword(mediaChannel, password, isPasswordCheck)
    }

    /**
     * Reads the voice-reply settings and converts them into a RingstoneConfig for the view. A
     * failure reports the response code, or -1000 when there is none.
     */
    fun getVoiceReply(
        mediaChannel: MediaChannel
    ) {
        viewReference()?.get()?.showProgressDialog()
        val params = IOTServiceParam.Builder(
            mediaChannel.deviceId, mediaChannel.productId
        ).channelId(mediaChannel.channelId.toString())
            .inputData(IOTGetVoiceReplyRequest(0, 1, null))
            .service("GetVoiceReply")
            .builder()
        iotManager.doService(
            params,
            object : FailureInterceptor<IOTGetVoiceReplyResponse>() {
                override fun onFailure(result: HttpResponse<*>?): Boolean {
                    viewReference()?.get()?.dismissProgressDialog()
                    val code = result?.code() ?: -1000
                    viewReference()?.get()?.onGetVoiceReplyFailed(code)
                    return true
                }

                override fun onSuccess(result: HttpResponse<IOTGetVoiceReplyResponse>?) {
                    super.onSuccess(result)
                    viewReference()?.get()?.dismissProgressDialog()
                    // When the response has no data, the dialog is dismissed but the view gets
                    // neither callback.
                    result?.data()?.let { ringtoneConfig ->
                        val config = RingstoneConfig()
                        config.ringIndex = ringtoneConfig.ringIndex
                        val ringBeanList: MutableList<RingstoneConfig.RingBean> = ArrayList()
                        for (bean in ringtoneConfig.list) {
                            val ringBean = RingstoneConfig.RingBean()
                            ringBean.name = bean.name
                            ringBean.index = bean.index
                            // The response's fields become strings in RingBean, while name and
                            // index are copied as they are.
                            ringBean.relateType = bean.relateType.toString()
                            ringBean.ringMode = bean.ringMode.toString()
                            ringBean.state = bean.state.toString()
                            ringBean.type = bean.type.toString()
                            ringBeanList.add(ringBean)
                        }
                        config.list = ringBeanList
                        viewReference()?.get()?.onGetVoiceReplySuccess(config)
                    }
                }
            }
        )
    }

    /**
     * Cancels all pending IoT requests, so their callbacks should not reach the view after
     * release.
     */
    override fun release() {
        super.release()
        callService.release()
        iotManager.cancelAll()
    }

    // Copies the icon of each cm_doorInfo entry onto the lock entry at the same position.
    private fun applyIcons(
        doorLockChannel: DoorLockChannel,
        lockIconChannel: DoorLockChannel?
    ) {
        // Only positions present in both lists are copied. For example, 3 locks and 2 icons: locks
        // 0 and 1 get icons and lock 2 keeps its own.
        val vidCount = doorLockChannel.vi_doorLockInfo.size
        for (t in 0..<vidCount) {
            // -1 when there is no icon channel or list, so no lock gets an icon.
            val count = lockIconChannel?.cm_doorInfo?.size ?: -1
            if (count > t) {
                doorLockChannel.vi_doorLockInfo[t].icon =
                    lockIconChannel?.cm_doorInfo?.get(t)?.icon
            }
        }
    }

    private fun createCallService(): CallAuthService {
        return CallAuthService("LCCallLivePreviewPresenter")
    }

    /**
     * Fills in missing icons and ids for the icon list in place. For example, entries 0 and 2
     * without an icon become "door_setting_01" and "door_setting_03". Entries keep their order, so
     * positions still line up with the locks in applyIcons.
     */
    private fun normalizeIconChannel(lockIconChannel: DoorLockChannel?) {
        if (lockIconChannel == null) {
            return
        }
        if (lockIconChannel.cm_doorInfo == null) {
            lockIconChannel.cm_doorInfo = ArrayList()
        }

        val normalizedItems = ArrayList<DoorLockChannel.ChannelItem>()
        lockIconChannel.cm_doorInfo?.forEachIndexed { index, item ->
            // Entries without an icon get a default one numbered from 1.
            val defaultIcon = "door_setting_0${index + 1}"
            if (TextUtils.isEmpty(item?.icon)) {
                item.icon = defaultIcon
            }
            // id changes only when index parses as an integer: "2" gives 2, while "a" or null
            // leaves id as it was.
            item.index?.toIntOrNull()?.let { item.id = it }
            normalizedItems.add(item)
        }
        // Clearing and refilling keeps the same list object, and the same items in the same order.
        lockIconChannel.cm_doorInfo.clear()
        lockIconChannel.cm_doorInfo.addAll(normalizedItems)
    }

    /**
     * Makes the lock list non-null, sets each item's id from its index string, and substitutes
     * defaults when the list is empty. It changes doorLockChannel in place, so the object passed
     * to the callback is the one the caller gave.
     */
    private fun normalizeDoorLockInfo(doorLockChannel: DoorLockChannel) {
        if (doorLockChannel.vi_doorLockInfo == null) {
            doorLockChannel.vi_doorLockInfo = ArrayList()
        }

        val normalizedItems = ArrayList<DoorLockChannel.ChannelItem>()
        doorLockChannel.vi_doorLockInfo?.forEachIndexed { _, item ->
            item.index?.toIntOrNull()?.let { item.id = it }
            normalizedItems.add(item)
        }

        // Without any lock from the device, three default locks are shown.
        if (normalizedItems.isEmpty()) {
            // The defaults are "Lock 1" to "Lock 3", with index "0" to "2" and id 0 to 2, so
            // openDoorLock sends 0-based indexes for them.
            for (index in 0 until 3) {
                val item = DoorLockChannel.ChannelItem()
                item.name = "Lock ${index + 1}"
                item.index = index.toString()
                item.id = index
                normalizedItems.add(item)
            }
        }

        // Refilling the existing list keeps any reference to vi_doorLockInfo valid.
        doorLockChannel.vi_doorLockInfo.clear()
        doorLockChannel.vi_doorLockInfo.addAll(normalizedItems)
    }

    private fun createIotManager(): IotManager{
        return IotManager()
    }
}
