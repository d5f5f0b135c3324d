/*
 * Deletes condensed and cloud recordings by record id through ApiClient, and saves channel
 * passwords through PasswordManager. The async entry points hand the work to
 * MainThreadRunner.execute. The companion tasks there call the blocking delete methods with a
 * fixed 5000 timeout, turn a BusinessException into false, and report the Boolean to the optional
 * Handler. The blocking methods either return true or throw BusinessException(9) when the response
 * or its data is null. cancelPending only forwards to the IotManager built from the group name.
 */
package record4

import android.os.Handler
import network.ApiClient
import app.device4.PasswordManager
import app.media.DeviceChannel
import com.hsview.client.api.cloud.record.DeleteCalreRioByRecordIds
import com.hsview.client.api.cloud.record.DeleteCondensedRecordsByRecordIds
import com.lc.lib.http.bean.IotManager
import com.lc.stl.exception.BusinessException
import com.mm.lc.baseplaymodule.utils.isNvrEncrypted
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import common.MainThreadRunner

class RecordDeleter(groupName: String?) {
    /**
     * Used only by cancelPending; the delete requests go through ApiClient instead.
     */
    private val iotManager: IotManager = IotManager(groupName)

    fun deleteCondensedAsync(
        productId: String?,
        deviceId: String?,
        channelId: String?,
        recordInfos: List<RecordInfo>?,
        handler: Handler?
    ) {
        // The request runs inside MainThreadRunner.execute. A BusinessException thrown by the
        // request is caught, and the handler gets a false result when deletion fails.
        MainThreadRunner.execute {
            // The result reaches the handler as a message with what = 1 and a Boolean obj; a null
            // handler means no message is sent.
            deleteCondensedTask(
                this,
                productId,
                deviceId,
                channelId,
                recordInfos,
                handler
            )
        }
    }

    fun deleteCloudAsync(
        recordInfos: List<RecordInfo>,
        deviceId: String?,
        channelId: String?,
        type: RecordInfo.RecordEventType?,
        handler: Handler?
    ) {
        MainThreadRunner.execute {
            // Same flow as the condensed delete, but the event type is passed on as its
            // description text.
            deleteCloudTask(
                this,
                recordInfos,
                deviceId,
                channelId,
                type,
                handler
            )
        }
    }

    @Throws(BusinessException::class)
    fun deleteCondensedRecords(
        productId: String?,
        deviceId: String?,
        channelId: String?,
        recordInfos: List<RecordInfo>?,
        defaultTimeout: Int
    ): Boolean {
        // A null recordInfos list still sends a request, just with an empty recordIds list.
        val delRequest = DeleteCondensedRecordsByRecordIds()
        val recordIds: MutableList<Long> = ArrayList<Long>()
        if (recordInfos != null) {
            for (recordInfo in recordInfos) {
                recordIds.add(recordInfo.id.toLong())
            }
        }
        delRequest.data.recordIds = recordIds
        delRequest.data.channelId = channelId
        delRequest.data.productId = productId
        delRequest.data.deviceId = deviceId
        // The method never returns false: a null response or null data throws
        // BusinessException(9), and anything else counts as success.
        val delResponse = ApiClient.getInstance().request(delRequest, defaultTimeout) as DeleteCondensedRecordsByRecordIds.Response?
        if (delResponse == null || delResponse.data == null) {
            throw BusinessException(9)
        }
        return true
    }

    @Throws(BusinessException::class)
    fun deleteCloudRecords(
        recordInfos: List<RecordInfo>,
        deviceSnCode: String?,
        index: String?,
        type: String?,
        timeout: Int
    ): Boolean {
        val req = DeleteCalreRioByRecordIds()
        // Each record is sent as its id paired with its region, in list order.
        for (recordInfo in recordInfos) {
            val element = DeleteCalreRioByRecordIds.RequestData.RecordsElement()
            element.recordId = recordInfo.id
            element.region = recordInfo.region
            req.data.records.add(element)
        }
        // deviceSnCode and index fill the request's deviceId and channelId fields.
        req.data.deviceId = deviceSnCode
        req.data.channelId = index
        req.data.type = type
        // Same failure rule as the condensed delete: a null response or data throws code 9,
        // otherwise true.
        val delResponse = ApiClient.getInstance().request(req, timeout) as DeleteCalreRioByRecordIds.Response?
        if (delResponse == null || delResponse.data == null) {
            throw BusinessException(9)
        }
        return true
    }

    fun cancelPending() {
        iotManager.cancelAll()
    }

    fun setChannelPassword(mediaChannel: DeviceChannel?, password: String?) {
        // Null or empty passwords are dropped before any work is scheduled, which is what makes
        // the later password!! non-null.
        if (password.isNullOrEmpty()) return
        MainThreadRunner.execute { savePassword(mediaChannel, password) }
    }

    companion object {
        private fun deleteCondensedTask(
            recordDeleter: RecordDeleter,
            productId: String?,
            deviceId: String?,
            channelId: String?,
            recordInfos: List<RecordInfo>?,
            handler: Handler?
        ) {
            val success = try {
                recordDeleter.deleteCondensedRecords(
                productId,
                deviceId,
                channelId,
                recordInfos,
                5000
            )
            } catch (e: BusinessException) {
                false
            }
            // The handler receives what = 1 with true, or with false when the request threw
            // BusinessException.
            handler?.obtainMessage(1, success)?.sendToTarget()
        }

        private fun deleteCloudTask(
            recordDeleter: RecordDeleter,
            recordInfos: List<RecordInfo>,
            deviceId: String?,
            channelId: String?,
            type: RecordInfo.RecordEventType?,
            handler: Handler?
        ) {
            val success = try {
                recordDeleter.deleteCloudRecords(
                recordInfos,
                deviceId,
                channelId,
                if (type == null) "" else type.description,
                5000
            )
            } catch (e: BusinessException) {
                false
            }
            handler?.obtainMessage(1, success)?.sendToTarget()
        }

        private fun savePassword(mediaChannel: DeviceChannel?, password: String?) {
            // A null channel saves nothing.
            if (mediaChannel == null) return
            // Both the cloud key and the device key are saved under the same product, device and
            // channel ids, and only when isNvrEncrypted reports false.
            if (!isNvrEncrypted(mediaChannel)) {
                PasswordManager.Companion
                    .getInstance().saveCloudKey(
                        mediaChannel.productId,
                        mediaChannel.deviceId,
                        mediaChannel.channelId,
                        password!!
                    )
                PasswordManager.Companion
                    .getInstance().saveDeviceKey(
                        mediaChannel.productId,
                        mediaChannel.deviceId,
                        mediaChannel.channelId,
                        password
                    )
            }
        }
    }
}
