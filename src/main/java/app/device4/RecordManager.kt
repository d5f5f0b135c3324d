/*
 * Gathers record queries and deletes behind one RecordQueryApi object and hands each call to a
 * helper. Message, by-day cloud, bitmap and server delete calls build a new API object every time.
 * Aggregate, detail, sync-state and local database calls go through the lazily built cloudRecords,
 * which shares one CloudClient with deviceRecords. That client takes its name from groupName.
 * release() clears the cloudRecords cache and then closes the client, and nothing rebuilds either
 * afterwards. Some methods only forward to another method under a second name.
 */
package app.device4

import app.calrerio.CalreRioManager
import app.record.CalreRioListCallback
import app.record.CloudRecordsCallback
import app.record.IotCloudRecordsCallback
import app.record.IotLocalRecordsCallback
import app.record.MessageRecordsCallback
import app.record.RecordListCallback
import app.record.RecordListener
import cloud.CloudImageLoader
import cloud.CloudClient
import com.lc.lib.http.bean.IOTPropGetParam
import com.lc.lib.http.bean.IotManager
import com.lc.stl.http.HttpResponse
import com.mm.android.lc.bean.MessageQueryRecordReport
import com.mm.android.lc.db.entity.CloudImageRecord
import com.mm.android.lc.db.entity.RecordInfo
import com.mm.android.lc.http.request.CloudImageRequest
import com.mm.android.lc.http.request.CalreRioDetailsRequest
import com.mm.android.lc.http.request.CalreRioMaskRequest
import com.mm.android.lc.http.request.CloudRecordsAggregateRequest
import com.mm.android.lc.http.request.CloudRecordsByDayRequest
import com.mm.android.lc.http.request.DeleteCalreRioByIdRequest
import com.mm.android.lc.http.request.DeleteCalreRioByTimeRequest
import com.mm.android.lc.http.request.DeleteDBCalreRioByDidRequest
import com.mm.android.lc.http.request.DeleteDBCalreRioByIdRequest
import com.mm.android.lc.http.request.DeleteDBCalreRioByTimeRequest
import com.mm.android.lc.http.request.DeviceVeltaTixRequest
import com.mm.android.lc.http.request.DeviceRecordsByDayRequest
import com.mm.android.lc.http.request.QueryMessageRecordRequest
import com.mm.android.lc.http.response.Cancelable
import com.mm.android.lc.http.response.CalreRioMaskApi
import com.mm.android.lc.http.response.CloudRecordsFetcher
import com.mm.android.lc.http.response.DeleteRecordsByIdApi
import com.mm.android.lc.http.response.DeleteRecordsByTimeApi
import com.mm.android.lc.http.response.DeviceVeltaTixApi
import com.mm.android.lc.http.response.DeviceRecordsResponse
import com.mm.android.lc.http.response.MessageRecordQuery
import com.mm.android.mediabizapi.CommonRecordInfo
import com.lc.btl.lf.thread.TaskInterceptor as PropertyCallback
import java.util.concurrent.FutureTask
import network.Call
import holder.RecordListHolder

class RecordManager @JvmOverloads constructor(private val groupName: String = "RecordManager") : RecordQueryApi {

    /**
     * Built on first use by Kotlin's default synchronized lazy, so it is created once even across
     * threads. cloudRecords and deviceRecords read it while they are being built, so touching
     * either of them also creates this client.
     */
    private val client: CloudClient by lazy { newClient(this) }
    private val cloudRecords: CalreRioManager by lazy { newCloudRecords(this) }
    private val deviceRecords: DeviceRecordsResponse by lazy { newDeviceRecords(this) }
    private val iotManager: IotManager by lazy { newIotManager() }
    private val messageRecords: CloudImageLoader by lazy { newMessageRecords() }

    fun <T : CommonRecordInfo> queryMessageRecords(
        request: QueryMessageRecordRequest,
        clazz: Class<T>,
        callback: CloudRecordsCallback<T>?
    ): Call<Any>? {
        // A fresh MessageRecordQuery is made for each call, so no query state is kept between
        // calls; a null Call from it is returned as is.
        return MessageRecordQuery().queryRecords(request, clazz, callback)
    }

    fun <T : CommonRecordInfo> queryCloudRecordsAggregate(
        request: CloudRecordsAggregateRequest,
        clazz: Class<T>,
        callback: CalreRioListCallback<T>?
    ): Call<Any> {
        // Only a file type exactly equal to "picture" selects CloudImageRecord rows; "video", any
        // other text or null falls to RecordInfo.
        val daoClass = if (request.getFileType() == "picture") {
            CloudImageRecord::class.java
        } else {
            RecordInfo::class.java
        }
        return cloudRecords.queryCloudRecordsAggregate(request, clazz, daoClass, callback)
    }

    fun <T : CommonRecordInfo> queryCloudRecordsByDay(
        request: CloudRecordsByDayRequest,
        clazz: Class<T>,
        callback: IotCloudRecordsCallback<T>?
    ): Call<Any>? {
        return CloudRecordsFetcher().fetchByDay(request, clazz, callback)
    }

    fun <T : CommonRecordInfo> queryCloudRecordsAggregateList(
        request: CloudRecordsAggregateRequest,
        clazz: Class<T>,
        callback: CalreRioListCallback<T>?
    ): Call<Any> {
        // The table choice is the same as in queryCloudRecordsAggregate; only the cloudRecords
        // method called differs.
        val daoClass = if (request.getFileType() == "picture") {
            CloudImageRecord::class.java
        } else {
            RecordInfo::class.java
        }
        return cloudRecords.getRecordsSync(request, clazz, daoClass, callback)
    }

    fun <T : CommonRecordInfo> queryDeviceRecordsByDay(
        request: DeviceRecordsByDayRequest,
        clazz: Class<T>,
        callback: IotLocalRecordsCallback<T>?
    ): Call<Any> {
        // Goes through the lazy deviceRecords, so the first call also builds the shared client.
        return deviceRecords.queryRecordsByDay(request, clazz, callback)
    }

    fun <T : CommonRecordInfo> queryDeviceRecordsByDayRaw(
        request: DeviceRecordsByDayRequest,
        clazz: Class<T>,
        callback: IotLocalRecordsCallback<T>?
    ): Cancelable {
        // Takes the same request as queryDeviceRecordsByDay, but the started task comes back as a
        // Cancelable instead of a Call.
        return deviceRecords.startRecordTask(request, clazz, callback)
    }

    override fun <T : CommonRecordInfo> queryAlarmMessageSync(
        request: QueryMessageRecordRequest,
        clazz: Class<T>,
        callback: MessageRecordsCallback?,
        report: MessageQueryRecordReport?
    ): RecordListHolder<T>? {
        // Unlike queryMessageRecords, the result list comes back directly in a holder, and report
        // is handed on together with the callback.
        return MessageRecordQuery().queryRecordsWithReport(request, clazz, callback, report)
    }

    override fun queryCalreRioBitmap(
        request: CalreRioMaskRequest,
        onSuccess: ((BooleanArray, String?) -> Unit)?,
        onFailure: ((HttpResponse<*>?) -> Unit)?,
        onException: ((Throwable?) -> Unit)?
    ): Call<Any> {
        // All three handlers may be null and go unchanged to a new CalreRioMaskApi built for this
        // call alone.
        return CalreRioMaskApi().fetchVeltaTix(request, onSuccess, onFailure, onException)
    }

    override fun queryDeviceRecordBitmap(
        request: DeviceVeltaTixRequest,
        onSuccess: ((BooleanArray, String?) -> Unit)?,
        onFailure: ((HttpResponse<*>?) -> Unit)?,
        onException: ((Throwable?) -> Unit)?
    ): Call<Any> {
        // Same shape as queryCalreRioBitmap, using DeviceVeltaTixRequest and a fresh
        // DeviceVeltaTixApi.
        return DeviceVeltaTixApi().fetchLocalVeltaTix(request, onSuccess, onFailure, onException)
    }

    /**
     * Clears the cache before closing the client that cloudRecords was built on. Both fields are
     * lazy, so calling this on an unused manager first creates them; later calls keep using the
     * closed client because nothing resets these fields.
     */
    fun release() {
        cloudRecords.clearCache()
        client.close()
    }

    fun <T : CommonRecordInfo> queryCalreRioDetails(
        request: CalreRioDetailsRequest<T>,
        callback: RecordListCallback<T>?
    ): Call<Any> {
        // This also backs getCalreRioDetails.
        return cloudRecords.queryCloudRecords(request, callback)
    }

    /** The details query under the name the record edit page calls it. */
    fun <T : CommonRecordInfo> getCalreRioDetails(
        request: CalreRioDetailsRequest<T>,
        callback: RecordListCallback<T>?
    ): Call<Any> = queryCalreRioDetails(request, callback)

    /**
     * Answers from cloudRecords.isSyncing(); the first call builds cloudRecords and the client.
     */
    fun isFetching(): Boolean = cloudRecords.isSyncing()

    fun deleteCalreRioById(
        request: DeleteCalreRioByIdRequest,
        onSuccess: (HttpResponse<Unit>?) -> Unit,
        onFailure: (HttpResponse<*>?) -> Unit
    ): Call<*> {
        // Server-side delete through a new DeleteRecordsByIdApi; deleteCalreRio passes its
        // onResponse here as onSuccess and its onException as onFailure.
        return DeleteRecordsByIdApi().deleteRecordsById(request, onSuccess, onFailure)
    }

    /** deleteCalreRioById in the form the cloud record delete presenter calls. */
    fun deleteCalreRio(
        request: DeleteCalreRioByIdRequest,
        onResponse: (HttpResponse<*>?) -> Unit,
        onException: (HttpResponse<*>?) -> Unit
    ): Call<*> = deleteCalreRioById(request, onResponse, onException)

    fun deleteCalreRioByTime(
        request: DeleteCalreRioByTimeRequest,
        onSuccess: (HttpResponse<Unit>?) -> Unit,
        onFailure: (HttpResponse<*>?) -> Unit
    ): FutureTask<Any> {
        // Unlike the delete by id, the pending work comes back as a FutureTask rather than a Call.
        return DeleteRecordsByTimeApi().deleteRecordsByTime(request, onSuccess, onFailure)
    }

    fun <T : CommonRecordInfo> deleteDbCalreRioById(request: DeleteDBCalreRioByIdRequest<T>) {
        // Local database delete on cloudRecords; there is no callback or return value, so callers
        // get no result from here.
        cloudRecords.deleteById(request)
    }

    /**
     * Second name for deleteDbCalreRioById.
     */
    fun <T : CommonRecordInfo> deleteDbRecord(request: DeleteDBCalreRioByIdRequest<T>) = deleteDbCalreRioById(request)

    fun deleteDbCloudRecordsByDid(request: DeleteDBCalreRioByDidRequest) {
        // Removes the matching local rows through cloudRecords; like the other local deletes, it
        // reports nothing back.
        cloudRecords.deleteByDid(request)
    }

    fun deleteDbCloudRecordsByTime(request: DeleteDBCalreRioByTimeRequest) {
        cloudRecords.deleteByTime(request)
    }

    fun loadCloudImage(request: CloudImageRequest, callback: RecordListener) {
        // Goes to the lazily built CloudImageLoader, which, unlike the other helpers, is created
        // without the shared client.
        messageRecords.requestCloudImage(request, callback)
    }

    fun <T : CommonRecordInfo> getRecordsByDevice(
        deviceSN: String,
        channelId: Int,
        productId: String,
        recordClass: Class<T>,
        pairKey: String,
        multiViewCount: Int
    ): List<T>? {
        // Arguments go through unchanged; a null list from getRecordsByPair is returned as is.
        return cloudRecords.getRecordsByPair(deviceSN, channelId, productId, recordClass, pairKey, multiViewCount)
    }

    /**
     * PropertyCallback is the import alias of TaskInterceptor.
     */
    fun <T> getDeviceProperty(
        deviceId: String?,
        productId: String?,
        channelId: String?,
        propertyName: String?,
        callback: PropertyCallback<T>
    ) {
        // Builds a read of one property on one channel; builder() ends the chain and yields the
        // param.
        val param = IOTPropGetParam.Builder(deviceId, productId)
            .channelId(channelId)
            .addProperty(propertyName)
            .builder()
        // The result reaches the caller only through callback, since this method returns nothing.
        iotManager.getProperty(param, callback)
    }

    private fun newIotManager(): IotManager {
        // Named with fixed text rather than groupName, so every manager's IotManager carries the
        // same name.
        return IotManager("RecordManager")
    }

    private fun newClient(manager: RecordManager): CloudClient {
        // Gives the client this manager's groupName.
        return CloudClient(manager.groupName)
    }

    private fun newCloudRecords(manager: RecordManager): CalreRioManager {
        // Reads manager.client, so building cloudRecords first builds the client; deviceRecords
        // gets the same instance.
        return CalreRioManager(manager.client)
    }

    private fun newMessageRecords(): CloudImageLoader {
        return CloudImageLoader()
    }

    private fun newDeviceRecords(manager: RecordManager): DeviceRecordsResponse {
        return DeviceRecordsResponse(manager.client)
    }

    companion object
}
