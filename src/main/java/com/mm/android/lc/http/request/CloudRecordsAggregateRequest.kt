package com.mm.android.lc.http.request

import dateutil.DateUtils
import java.util.Calendar

/**
 * Asks the cloud for one day's records of a device channel, page by page (count a page), in order
 * "asc" or "desc"; the records are kept in the local record cache. multiView is the number of views
 * of a multi-view camera, fileType "picture" asks for cloud images. The window's end and the page
 * number move as the pages are read.
 */
class CloudRecordsAggregateRequest private constructor(private val did: String, private val cid: Int, private val pid: String) {
    private var date: Long = 0
    private var pagNum = 1
    private var localBeginTime: String = ""
    private var localEndTime: String = ""
    private var count = 100
    private var order = "desc"
    private var multiView = 1
    private var multiType = ""
    private var fileType: String? = null

    fun getDid(): String = did

    fun getCid(): Int = cid

    fun getPid(): String = pid

    fun getDate(): Long = date

    fun getPagNum(): Int = pagNum

    fun setPagNum(pagNum: Int) {
        this.pagNum = pagNum
    }

    fun getLocalBeginTime(): String = localBeginTime

    fun setLocalBeginTime(localBeginTime: String) {
        this.localBeginTime = localBeginTime
    }

    fun getLocalEndTime(): String = localEndTime

    fun setLocalEndTime(localEndTime: String) {
        this.localEndTime = localEndTime
    }

    fun getCount(): Int = count

    fun getOrder(): String = order

    fun getMultiView(): Int = multiView

    fun getMultiType(): String = multiType

    fun getFileType(): String? = fileType

    /** The task tag of a call about this channel: the call's name, the device and channel. */
    fun getTag(call: String): String = call + "_" + did + "_" + cid + "_" + pid

    class Builder(sn: String, channelId: Int, productId: String) {
        private val request = CloudRecordsAggregateRequest(sn, channelId, productId)

        fun setDate(date: Long): Builder = apply { request.date = date }

        fun setCount(count: Int): Builder = apply { request.count = count }

        fun setMultiType(multiType: String): Builder = apply { request.multiType = multiType }

        fun setOrder(order: String): Builder = apply { request.order = order }

        fun setChannelNum(multiView: Int): Builder = apply { request.multiView = multiView }

        fun setFileType(fileType: String?): Builder = apply { request.fileType = fileType }

        fun build(): CloudRecordsAggregateRequest {
            val range = dayRange(request.date)
            request.localBeginTime = range[0]
            request.localEndTime = range[1]
            return request
        }
    }

    companion object {
        /** Midnight to 23:59:59 of the day that holds the millis, as "yyyy-MM-dd HH:mm:ss". */
        @JvmStatic
        fun dayRange(millis: Long): Array<String> {
            val day = Calendar.getInstance()
            day.timeInMillis = millis
            day.set(Calendar.HOUR_OF_DAY, 0)
            day.set(Calendar.MINUTE, 0)
            day.set(Calendar.SECOND, 0)
            day.set(Calendar.MILLISECOND, 0)
            val begin = day.timeInMillis
            day.add(Calendar.DAY_OF_MONTH, 1)
            val end = day.timeInMillis - 1000
            return arrayOf(DateUtils.formatTime(begin), DateUtils.formatTime(end))
        }
    }
}
