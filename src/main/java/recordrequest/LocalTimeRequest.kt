package recordrequest

import com.mm.android.mediabizapi.bean.BindDeviceInfo
import dateutil.DateUtils

/**
 * 按报警时间点查询设备本地录像：报警时间、多目设备的画面数；有绑定信息时查询绑定的子设备
 */
class LocalTimeRequest private constructor() {
    var alarmTime: String = ""
        private set
    var channelNum: Int = 1
        private set
    var bindDeviceInfo: BindDeviceInfo? = null
        private set

    class Builder {
        private val request = LocalTimeRequest()

        fun setRecordDate(alarmTime: String): Builder = apply { request.alarmTime = alarmTime }

        fun setChannelViewCount(count: Int): Builder = apply { request.channelNum = count }

        fun setBindDeviceInfo(bindDeviceInfo: BindDeviceInfo?): Builder = apply { request.bindDeviceInfo = bindDeviceInfo }

        // The message record query's names for the setters above; the alarm time is sent as the server's time text.
        fun alarmTime(alarmTime: Long): Builder = setRecordDate(DateUtils.toServerTime(alarmTime))

        fun channelCount(count: Int): Builder = setChannelViewCount(count)

        fun bindDevice(bindDeviceInfo: BindDeviceInfo?): Builder = setBindDeviceInfo(bindDeviceInfo)

        fun build(): LocalTimeRequest = request

        /** The setters under the names the message pages call them by. */
        fun alarmParam(alarmTime: String): Builder = setRecordDate(alarmTime)
        fun multiNum(count: Int): Builder = setChannelViewCount(count)
    }
}
