/*
 * Makes blocking device and cloud API calls and turns their responses into RecordInfo or
 * DeviceLabelInfo. Every request method throws BusinessException(9) when the response carries no
 * data. queryRecords asks for one day of condensed cloud records and passes the response to
 * toRecordInfos. toRecordInfos flattens the items into one list. For multi-camera devices, it sets
 * the local channel name on the first record of each item.
 */
package media.query

import app.alarm5.Sha256Utils
import app.api2.ApiEndpoints
import app.channel.cache.ChannelCache
import network.ApiClient
import network.HttpRequests
import dateutil.DateUtils
import com.hsview.client.api.cloud.record.QueryCondensedRecordByDay
import com.lc.device.helper.BasicDeviceHelper
import com.lc.stl.exception.BusinessException
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.professional.api.DevicePasswordCheckRequest
import com.mm.lc.media.professional.api.DeviceTagInfoGetRequest
import com.mm.lc.media.professional.api.DeviceTagInfoGetResponse
import com.mm.lc.media.professional.api.IOTDeviceTagInfoGetRequest
import com.mm.lc.media.professional.api.IOTDeviceTagInfoGetResponse
import com.mm.android.unifiedapimodule.entity.device.DeviceLabelInfo

object RecordQueryHelper {

    /**
     * 将云录像查询结果转换为通用的 RecordInfo 实体列表
     * 同时处理通道名称
     */
    fun toRecordInfos(
        productId: String?,
        deviceId: String?,
        channelId: String?,
        data: QueryCondensedRecordByDay.ResponseData
    ): List<RecordInfo> {
        val result = mutableListOf<RecordInfo>()
        if (data.itemList == null) return result

        // Items are walked from last to first, so the result reverses the server's item order
        // while keeping record order inside each item.
        for (i in data.itemList!!.indices.reversed()) {
            val item = data.itemList!![i]
            val tempRecords = mutableListOf<RecordInfo>()
            // Counts channel "0" records inserted so far. Each is inserted at this index, which
            // equals the list size, so arrival order is kept.
            var firstInsertIndex = 0

            for (record in item.records) {
                val recordStart = DateUtils.parseTime(record.createTime)
                val info = RecordInfo().apply {
                    this.deviceSnCode = deviceId
                    this.channelIndex = channelId
                    this.productId = productId
                    this.cloudUrl = record.recordPath
                    this.type = RecordInfo.RecordType.PublicCloud
                    this.backgroudThumbUrl = record.thumbUrl
                    this.region = record.region
                    this.recordId = record.recordId.toString()
                    this.encryptMode = 0
                    this.startTime = recordStart
                    this.recordEventType = RecordInfo.RecordEventType.CloudHeaderRecord.description
                    this.eventType = RecordInfo.RecordEventType.CloudHeaderRecord
                    this.size = record.size
                    this.videoType = RecordInfo.RecordEventType.CloudHeaderRecord.description
                    this.type = RecordInfo.RecordType.PublicCloud
                    // record.length is scaled by 1000 before it is added, so length 30 gives
                    // startTime + 30000.
                    this.endTime = recordStart + record.length * 1000
                }

                // The UUID uses the record's own product and device ids with channel "0", so the
                // lookup finds the device's base channel to test for multi-camera.
                val channelUUID = BasicDeviceHelper.getChannelUUID(record.productId, record.deviceId, "0")
                val baseChannel = ChannelCache.getChannel(channelUUID)

                // channelIndex comes from channelId for every record, so all records of a call
                // take the same branch. Within one item, only the first record gets the local
                // channel name.
                if (baseChannel != null && baseChannel.channelSet.isMultiCamera) {
                    if ("0" == info.channelIndex) {
                        if (firstInsertIndex == 0) {
                            info.channelName = baseChannel.channelSet.getChannelName(0)
                        }
                        tempRecords.add(firstInsertIndex++, info)
                    }
                    if ("1" == info.channelIndex) {
                        if (firstInsertIndex == tempRecords.size) {
                            info.channelName = baseChannel.channelSet.getChannelName(1)
                        }
                        tempRecords.add(info)
                    }
                } else {
                    // 无法从本地通道信息获取名称时，使用录像自带的通道名称
                    info.channelName = record.channelName
                    tempRecords.add(info)
                }
            }
            result.addAll(tempRecords)
        }
        return result
    }

    /**
     * 校验设备密码
     */
    @Throws(BusinessException::class)
    fun checkDevicePassword(deviceId: String, productId: String, deviceCode: String, timeOut: Int): Boolean {
        // The only field sent is the SHA-256 of deviceId followed by deviceCode. A wrong result
        // shows up as an exception, never as a false return.
        val encodedPwd = Sha256Utils.sha256(deviceId + deviceCode)
        val fields = mapOf("encDefPwd" to encodedPwd)

        val request = DevicePasswordCheckRequest(
            fields = fields,
            productId = productId,
            deviceId = deviceId
        )

        // 校验返回结果，无数据时抛出业务异常
        val res = HttpRequests.request(
            ApiEndpoints.iotControlTransferApi.api,
            request,
            timeOut
        )
        if (res.data() == null) {
            throw BusinessException(9)
        }
        return true
    }

    /**
     * 获取设备标签信息
     */
    @Throws(BusinessException::class)
    fun getDeviceTagInfo(deviceId: String?, timeOut: Int): DeviceLabelInfo {
        val request = DeviceTagInfoGetRequest().apply {
            this.deviceId = deviceId
        }
        val res = HttpRequests.request(
            ApiEndpoints.deviceTagInfoApi.api,
            request,
            timeOut
        )
        val response = res.data() as DeviceTagInfoGetResponse?
        if (response == null) {
            throw BusinessException(9)
        }

        // Only imei and code are copied from the response; the IoT variant below copies code but
        // not imei, and sets productId instead.
        return DeviceLabelInfo().apply {
            this.deviceId = deviceId
            this.imei = response.imei
            this.code = response.code
        }
    }

    /**
     * 获取物联网设备标签信息
     */
    @Throws(BusinessException::class)
    fun getIotDeviceTagInfo(deviceId: String, productId: String, timeOut: Int): DeviceLabelInfo {
        val request = IOTDeviceTagInfoGetRequest().apply {
            this.deviceId = deviceId
            this.productId = productId
        }
        val res = HttpRequests.request(
            ApiEndpoints.iotDeviceTagInfoApi.api,
            request,
            timeOut
        )
        val response = res.data() as IOTDeviceTagInfoGetResponse?
        if (response == null) {
            throw BusinessException(9)
        }

        return DeviceLabelInfo().apply {
            this.deviceId = deviceId
            this.productId = productId
            this.code = response.code
        }
    }

    /**
     * 按天查询云录像
     */
    @Throws(BusinessException::class)
    fun queryRecords(
        productId: String?,
        deviceId: String?,
        channelId: String?,
        fileType: String?,
        queryData: Long,
        timeout: Int
    ): List<RecordInfo> {
        val queryRequest = QueryCondensedRecordByDay()
        queryRequest.data.apply {
            this.deviceId = deviceId
            this.channelId = channelId
            this.productId = productId
            // Both bounds use the same yyyyMMdd prefix from queryData, with T000000 and T235959,
            // so the query covers that whole calendar day.
            this.beginTime = "${DateUtils.formatDate(queryData, "yyyyMMdd")}T000000"
            this.endTime = "${DateUtils.formatDate(queryData, "yyyyMMdd")}T235959"
            this.recordId = -1
            this.count = 1
            this.fileType = fileType
        }
        // A null response and a response with null data both end in the BusinessException below.
        val res = ApiClient.getClient().request(queryRequest, timeout) as QueryCondensedRecordByDay.Response?

        if (res?.data == null) {
            throw BusinessException(9)
        }
        return toRecordInfos(productId, deviceId, channelId, res.data!!)
    }
}
