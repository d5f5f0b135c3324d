/*
 * Holds a query for records kept on the device, filled through a Builder that writes into one
 * instance and returns that instance from build. Every short alias forwards to a set method. The
 * bound device can also be changed after build, since bindDeviceInfo has a public setter as well
 * as two setter functions.
 */
package recordrequest

import com.mm.android.mediabizapi.bean.BindDeviceInfo

/**
 * 按时间段查询设备本地录像：查询类型、开始与结束时间（毫秒）、一页条数、续查的文件路径（recordType），
 * 报警消息前后的秒数，多目设备的画面数；有绑定信息时查询绑定的子设备
 */
class LocalRequest private constructor() {
    var queryType: Int = 0
        private set
    var startTime: Long = 0
        private set
    var endTime: Long = 0
        private set
    /**
     * The defaults are 30 per page, queryType 0 and one view.
     */
    var count: Int = 30
        private set
    /**
     * This holds the path given to setNextFilePath, and through it the path given to filter and
     * channelRef.
     */
    var recordType: String = ""
        private set
    var forwardSeconds: Int = 0
        private set
    var backwardSeconds: Int = 0
        private set
    var channelNum: Int = 1
        private set
    /**
     * The property's setter would compile to a JVM method named setBindDeviceInfo, clashing with
     * the function below, so it is renamed.
     */
    @set:JvmName("bindDeviceInfoValue")
    var bindDeviceInfo: BindDeviceInfo? = null

    fun setBindDeviceInfo(bindDeviceInfo: BindDeviceInfo?) {
        this.bindDeviceInfo = bindDeviceInfo
    }

    fun setBindDevice(bindDeviceInfo: BindDeviceInfo?) = setBindDeviceInfo(bindDeviceInfo)

    class Builder {
        private val request = LocalRequest()

        fun setType(type: Int): Builder = apply { request.queryType = type }

        fun setTimeRange(startTime: Long, endTime: Long): Builder = apply {
            request.startTime = startTime
            request.endTime = endTime
        }

        fun setPageSize(count: Int): Builder = apply { request.count = count }

        fun setNextFilePath(path: String): Builder = apply { request.recordType = path }

        fun setAlarmMsgTime(forwardSeconds: Int, backwardSeconds: Int): Builder = apply {
            request.forwardSeconds = forwardSeconds
            request.backwardSeconds = backwardSeconds
        }

        fun setChannelViewCount(count: Int): Builder = apply { request.channelNum = count }

        // The message record query's names for the setters above.
        fun startIndex(type: Int): Builder = setType(type)

        fun timeRange(startTime: Long, endTime: Long): Builder = setTimeRange(startTime, endTime)

        fun pageSize(count: Int): Builder = setPageSize(count)

        fun filter(path: String): Builder = setNextFilePath(path)

        fun eventSeconds(forwardSeconds: Int, backwardSeconds: Int): Builder = setAlarmMsgTime(forwardSeconds, backwardSeconds)

        fun channelCount(count: Int): Builder = setChannelViewCount(count)

        /** The records are those of the related (main) channel's device. */
        fun relatedChannel(productId: String?, deviceId: String?, channelId: Int?): Builder = apply {
            // BindDeviceInfo takes deviceId first and productId second, the reverse of this
            // method's order. Null ids are passed through as given.
            request.setBindDeviceInfo(BindDeviceInfo(deviceId, productId, channelId))
        }

        // Calling build twice returns the same object, not a copy.
        fun build(): LocalRequest = request

        /** The setters under the names the message pages call them by. */
        fun type(type: Int): Builder = setType(type)
        fun time(startTime: Long, endTime: Long): Builder = setTimeRange(startTime, endTime)
        fun channelRef(path: String): Builder = setNextFilePath(path)
        fun seconds(forwardSeconds: Int, backwardSeconds: Int): Builder = setAlarmMsgTime(forwardSeconds, backwardSeconds)
        fun multiNum(count: Int): Builder = setChannelViewCount(count)
    }
}
