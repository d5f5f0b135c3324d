/*
 * Sends door-lock list queries and unlock commands for a media channel or a related lock item
 * through one lazily created IotManager, and runs the related-lock lookup as a tagged background
 * task. Unlock requests take one of three forms, chosen by the lock item's reference id: a service
 * call with input, a plain service call, or a property write. Results reach the caller through
 * FailureInterceptor callbacks, and the related-lock query is relayed through RelateLockCallback.
 * cancelRelateLockQuery stops both the tagged task and everything pending on the shared
 * IotManager.
 */
package app.iot.lock

import app.http.FailureInterceptor
import media.MediaChannel
import com.lc.lib.http.bean.IOTPropSetParam
import com.lc.lib.http.bean.IOTServiceParam
import com.lc.lib.http.bean.IotManager
import com.lc.lib.http.http.LCApi
import com.lc.lib.iot.IOTIdentifyManager
import com.lc.stl.http.HttpResponse
import com.mm.lc.media.live.preview.entity.BellRelateLockList
import com.mm.lc.media.live.preview.entity.BellRelateLockList.BellRelateLockItem
import com.mm.lc.media.live.preview.entity.IOTOpenDoorRequest
import com.mm.lc.media.live.preview.entity.VdpLockChannel
import com.mm.lc.media.live.preview.entity.VdpLockChannel.ChannelItem
import com.mm.lc.media.live.preview.requestkit.mutillock.MutilLockRequest
import task.TaskRunner

class DoorLockManager {
    /**
     * Created on first use and then shared by every request below, so cancelAll in
     * cancelRelateLockQuery also drops pending lock-list reads and unlock commands.
     */
    val iotManager: IotManager by lazy {
        createIotManager()
    }

    private fun createIotManager(): IotManager {
        return IotManager()
    }

    fun queryDoorLockList(mediaChannel: MediaChannel, callback: FailureInterceptor<VdpLockChannel>) {
        // Reads the single property vi_doorLocksList for this channel; the channel id is sent as a
        // string.
        iotManager.getProperties(mediaChannel.productId, mediaChannel.deviceId, mediaChannel.channelId.toString(),
            callback, "vi_doorLocksList")
    }

    fun openDoorLock(item: BellRelateLockItem, callback: FailureInterceptor<Void>) {
        // Only the three known reference ids send anything; for any other id no request is made
        // and the callback is never invoked.
        when (item.openLockRefId) {
            NEW_OPEN_LOCK_REF_ID -> {
                // Resolves the device definition registered under this reference id; its
                // identifier names the service to call.
                val gate = IOTIdentifyManager.getInstance()
                    .findPropByRef(item.productId, item.deviceId, item.openLockRefId.toInt())
                val iotOpenDoorRequest = IOTOpenDoorRequest(true)
                val request = IOTServiceParam.Builder(item.deviceId, item.productId)
                    .service(gate.identifier)
                    .inputData(iotOpenDoorRequest)
                    .builder()
                iotManager.doService(request, callback)
            }
            OPEN_LOCK_REF_ID -> {
                val gate = IOTIdentifyManager.getInstance()
                    .findPropByRef(item.productId, item.deviceId, item.openLockRefId.toInt())
                val request = IOTServiceParam.Builder(item.deviceId, item.productId)
                    .service(gate.identifier)
                    .builder()
                iotManager.doService(request, callback)
            }
            OLD_OPEN_LOCK_REF_ID -> {
                val gate = IOTIdentifyManager.getInstance()
                    .findPropByRef(item.productId, item.deviceId, item.openLockRefId.toInt())
                // This variant writes the identifier as a property set to true instead of invoking
                // a service.
                val request = IOTPropSetParam.Builder(item.deviceId, item.productId)
                    .addProperty(gate.identifier, true)
                    .builder()
                iotManager.setProperties(request, callback)
            }
        }
    }

    fun queryRelatedLocks(
        did: String,
        pid: String,
        familyId: String,
        callback: FailureInterceptor<BellRelateLockList>,
    ) {
        val request = MutilLockRequest(did, pid, familyId)
        val requestBuilder = LCApi.POST("iot.manager.QueryDoorBellRelateLock",
            BellRelateLockList::class.java)

        // Runs under a fixed tag so cancelRelateLockQuery can stop it; the caller's callback is
        // wrapped rather than passed directly.
        TaskRunner.execute(QUERY_RELATE_LOCK_TASK_TAG, requestBuilder, request, RelateLockCallback(callback))
    }

    fun cancelRelateLockQuery() {
        val taskKey = QUERY_RELATE_LOCK_TASK_TAG
        TaskRunner.cancel(taskKey)
        // Also cancels every outstanding IotManager request, not only the related-lock query.
        iotManager.cancelAll()
    }

    fun openVdpDoorLock(mediaChannel: MediaChannel, data: ChannelItem, callback: FailureInterceptor<Any?>) {
        // The lock is chosen by its index inside the channel, sent as the input map {"index":
        // index} to vi_openDoorLock.
        val map = mapOf("index" to data.index)
        val request = IOTServiceParam.Builder(mediaChannel.deviceId, mediaChannel.productId)
            .channelId(mediaChannel.channelId.toString())
            .inputData(map)
            .service("vi_openDoorLock")
            .builder()
        iotManager.doService(request, callback)
    }

    /**
     * Relays each outcome to the wrapped callback; exceptions and successes run the base handling
     * first, while failures call the wrapped callback first.
     */
    class RelateLockCallback(private val callback: FailureInterceptor<BellRelateLockList>) :
        FailureInterceptor<BellRelateLockList>() {

        override fun onException(t: Throwable) {
            super.onException(t)
            callback.onException(t)
        }

        override fun onFailure(result: HttpResponse<*>): Boolean {
            callback.onFailure(result)
            // The wrapped callback's Boolean is discarded, so whoever calls this interceptor sees
            // only the base class's decision.
            return super.onFailure(result)
        }

        override fun onSuccess(result: HttpResponse<BellRelateLockList>) {
            super.onSuccess(result)
            callback.onSuccess(result)
        }
    }

    companion object {
        private const val NEW_OPEN_LOCK_REF_ID = "29100"
        private const val OLD_OPEN_LOCK_REF_ID = "11900"
        private const val OPEN_LOCK_REF_ID = "26600"
        private const val QUERY_RELATE_LOCK_TASK_TAG = "queryDoorBellRelateLock"
    }
}
