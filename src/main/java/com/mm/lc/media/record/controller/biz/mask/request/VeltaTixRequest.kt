/*
 * The Builder takes the device id, channel number and product id, collects the optional fields
 * through chained setters, and build() passes itself to the private constructor. The constructor
 * copies each field and turns the date in milliseconds into a year and a month. Several setters
 * are second names that call another one, so either name sets the same field.
 */
package com.mm.lc.media.record.controller.biz.mask.request

import com.mm.android.mediabizapi.bean.BindDeviceInfo
import java.util.Calendar

/**
 * 录像遮罩（按月有录像的日期）查询条件，由 Builder 生成
 */
class VeltaTixRequest private constructor(builder: Builder) {
    val did: String = builder.did
    val cid: Int = builder.cid
    val pid: String? = builder.pid
    /** 查询日期所在的年、月（月份从 1 开始） */
    val year: Int
    val month: Int
    val videoType: Int = builder.videoType
    val multiView: Int? = builder.multiView
    val fileType: String? = builder.fileType
    val bindDeviceInfo: BindDeviceInfo? = builder.bindDeviceInfo
    val offset: Int = builder.offset
    val deviceKey: String? = builder.deviceKey

    init {
        val calendar = Calendar.getInstance()
        // The default time zone decides the date. For example, a time in January gives MONTH 0, so
        // month becomes 1, and a time late on the last day of a month may fall in the next month
        // elsewhere.
        calendar.timeInMillis = builder.date
        year = calendar.get(Calendar.YEAR)
        month = calendar.get(Calendar.MONTH) + 1
    }

    class Builder(val did: String, val cid: Int, val pid: String?) {
        /**
         * Set when the Builder is made, not at build(), so a query without setDate asks for that
         * moment's month.
         */
        internal var date: Long = System.currentTimeMillis()
        internal var videoType: Int = 0
        internal var multiView: Int? = null
        internal var fileType: String? = null
        internal var bindDeviceInfo: BindDeviceInfo? = null
        internal var offset: Int = 0
        internal var deviceKey: String? = null

        /**
         * apply returns this Builder, so the calls chain and end with build().
         */
        fun setDate(date: Long) = apply { this.date = date }

        fun setQueryDate(date: Long) = setDate(date)

        fun setQueryType(type: Int) = apply { this.videoType = type }

        fun setMultiViewCount(multiView: Int?) = apply { this.multiView = multiView }

        /**
         * The parameter is non-null, so fileType stays null only while no setter has been called.
         */
        fun setFileType(fileType: String) = apply { this.fileType = fileType }

        fun setRecordType(recordType: String) = setFileType(recordType)

        fun setBindDeviceInfo(bindDeviceInfo: BindDeviceInfo?) = apply { this.bindDeviceInfo = bindDeviceInfo }

        fun setBindDevice(bindDeviceInfo: BindDeviceInfo?) = setBindDeviceInfo(bindDeviceInfo)

        fun setOffset(offset: Int) = apply { this.offset = offset }

        fun setDeviceKey(deviceKey: String?) = apply { this.deviceKey = deviceKey }

        fun build(): VeltaTixRequest = VeltaTixRequest(this)
    }
}
