/*
 * Holds a cloud record query by time. Any code can read its fields, but only the class, its
 * subclasses or its Builder can write them. The Builder fills one instance through its set
 * methods, and each alias forwards to one of those, so both sets of names write the same fields.
 * build hands back that instance itself.
 */
package recordrequest

/**
 * 按时间段查询云录像：开始与结束时间（毫秒）、一页条数、起始位置、录像类型（"-1" 为全部）、附加参数，多目设备的画面数
 */
open class CloudRequest protected constructor() {
    var startTime: Long = 0
        protected set
    var endTime: Long = 0
        protected set
    /**
     * Unless the builder says otherwise, a page holds ten records and starts at 0.
     */
    var count: Int = 10
        protected set
    var offset: Int = 0
        protected set
    var recordType: String = "-1"
        protected set
    var extraParams: String = ""
        protected set
    /**
     * Null means no view count was given, and setChannelViewCount accepts null to clear one.
     */
    var channelNum: Int? = null
        protected set

    class Builder {
        private val request = CloudRequest()

        fun setTimeRange(startTime: Long, endTime: Long): Builder = apply {
            request.startTime = startTime
            request.endTime = endTime
        }

        fun setCount(count: Int): Builder = apply { request.count = count }

        fun setBeginTag(offset: Int): Builder = apply { request.offset = offset }

        fun setFiles(recordType: String): Builder = apply { request.recordType = recordType }

        fun setChannelViewCount(count: Int?): Builder = apply { request.channelNum = count }

        // The message record query's names for the setters above.
        fun timeRange(startTime: Long, endTime: Long): Builder = setTimeRange(startTime, endTime)

        fun count(count: Int): Builder = setCount(count)

        /**
         * startIndex and offset both set offset.
         */
        fun startIndex(offset: Int): Builder = setBeginTag(offset)

        /**
         * lastRecordId, like nextId and setFiles, stores its argument into recordType.
         */
        fun lastRecordId(recordType: String): Builder = setFiles(recordType)

        fun channelCount(count: Int?): Builder = setChannelViewCount(count)

        fun build(): CloudRequest = request

        /** The setters under the names the message pages call them by; nextId is the record type asked ("-1" for all). */
        fun time(startTime: Long, endTime: Long): Builder = setTimeRange(startTime, endTime)
        fun offset(offset: Int): Builder = setBeginTag(offset)
        fun nextId(recordType: String): Builder = setFiles(recordType)
        fun multiNum(count: Int?): Builder = setChannelViewCount(count)
    }
}
