/*
 * Requests cloud-recording image URLs through LCSDK_Cloud and routes the SDK's asynchronous
 * replies back to callers. Each request gets a random id that keys both the callbacks map and the
 * requests map, and the SDK listener looks entries up by the index it returns. A non-null reply is
 * handed to a SubRecordFetchTask on TaskRunner, which parses it and calls onRecordsLoaded. pid,
 * did and cid keep the most recent request's values and are used when the SDK supplies a device
 * password.
 */
package cloud

import android.text.TextUtils
import app.record.RecordListener
import com.lc.common.cloud.CloudImageListener
import com.lc.lcsdk.LCSDK_Cloud
import com.mm.android.lc.http.request.CloudImageRequest
import java.util.Random
import app.device4.PasswordManager
import cloud.dralafen.CalreRioCache
import task.TaskRunner

/**
 * 云端录像图片加载器
 */
class CloudImageLoader {
    private val cloud: LCSDK_Cloud = LCSDK_Cloud()
    private var pid: String? = null
    private var did = ""
    private var cid = 0
    /**
     * Internal so that SubRecordFetchTask can look up the listener by index when parsing finishes.
     */
    internal val callbacks: MutableMap<Int, RecordListener> = HashMap()
    internal val requests: MutableMap<Int, CloudImageRequest> = HashMap()
    private val helper by lazy { createHelper() }

    init {
        // The SDK timeout is set once, before any request can be made.
        cloud.setTimeOut(60)
        cloud.setListener(object : CloudImageListener() {
            override fun onCloudImageReceiveData(index: Int, url: String?) {
                // A null URL ends the request with error code 2.
                if (url == null) {
                    val called = callbacks[index]
                    if (called != null) {
                        called.onError(2, "url is null")
                    }
                } else {
                    val request = requests[index]
                    if (request != null) {
                        TaskRunner.execute(request.getTag("getCloudImageUrl"),
                            SubRecordFetchTask(url, request, this@CloudImageLoader, index))
                    }
                }
            }

            // Every state report is treated as a failure with code 3, whatever code and state
            // hold.
            override fun onCloudImageState(index: Int, code: String?, state: Int) {
                val called = callbacks[index]
                if (called != null) {
                    called.onError(3, "get cloud image url error")
                }
            }

            override fun onDevPassword(index: Int, psw: String?, username: String?) {
                val called = callbacks[index]
                if (called != null) {
                    called.onStart()
                }
                // The password is saved only when both the last requested did and psw are
                // non-empty. It is stored under the latest request's pid, did and cid, not the
                // values tied to this index.
                if (!TextUtils.isEmpty(this@CloudImageLoader.did) && !TextUtils.isEmpty(psw)) {
                    PasswordManager.cloudKeyApi().saveDevicePassword(
                        this@CloudImageLoader.pid, this@CloudImageLoader.did, this@CloudImageLoader.cid, psw ?: ""
                    )
                }
            }

            override fun onDevPasswordStart(index: Int) {
                val called = callbacks[index]
                if (called != null) {
                    called.onComplete()
                }
            }
        })
    }

    private fun createHelper(): CalreRioCache {
        return CalreRioCache()
    }

    fun requestCloudImage(request: CloudImageRequest, callback: RecordListener) {
        val record = request.record
        // A request needs a record and a non-empty recordEventType before any field or map is
        // touched.
        if (record != null && !TextUtils.isEmpty(request.recordEventType)) {
            pid = request.pid
            did = request.did
            cid = request.cid
            // Ids run from 0 up to, but not including, Int.MAX_VALUE; a repeated id overwrites the
            // earlier request's entries in both maps.
            val requestId = Random().nextInt(Int.MAX_VALUE)
            callbacks[requestId] = callback
            requests[requestId] = request
            // The cloud key is built from the record's product, serial, channel and encryption
            // fields plus the request's device password. A non-numeric channelIndex becomes 0, and
            // a non-numeric recordId becomes 0L.
            cloud.getCloudImageUrl(
                request.pid,
                requestId,
                request.did,
                PasswordManager.cloudKeyApi().cloudKey(
                    record.productId,
                    record.deviceSnCode,
                    record.channelIndex.toIntOrNull() ?: 0,
                    encryptMode = record.encryptMode,
                    devicePassword = request.devicePassword,
                    encryptSecret = record.encryptSecret
                ),
                request.cid,
                record.recordId.toLongOrNull() ?: 0L,
                request.recordEventType,
                record.region,
                record.cloudUrl,
                6
            )
        } else {
            // Error code 1 is reported synchronously, and nothing is stored in the maps.
            callback.onError(1, "record is null or recordEventType is null")
        }
    }
}
