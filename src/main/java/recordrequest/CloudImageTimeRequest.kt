/*
 * Builds a cloud image query by time that carries the same fields as CloudRequest, filled through
 * its own Builder whose short aliases call the long setters. The builder writes into a single
 * instance, and build returns that same object, so setter calls made after build still change it.
 */
package recordrequest

/**
 * 按时间段查询云图片（双云存储设备）：字段同 CloudRequest
 */
class CloudImageTimeRequest private constructor() : CloudRequest() {

    class Builder {
        private val request = CloudImageTimeRequest()

        fun setTimeRange(startTime: Long, endTime: Long): Builder = apply {
            request.startTime = startTime
            request.endTime = endTime
        }

        fun setCount(count: Int): Builder = apply { request.count = count }

        fun setBeginTag(offset: Int): Builder = apply { request.offset = offset }

        fun setFiles(recordType: String): Builder = apply { request.recordType = recordType }

        fun setChannelViewCount(count: Int?): Builder = apply { request.channelNum = count }

        fun build(): CloudImageTimeRequest = request

        /** The setters under the names the message pages call them by; nextId is the record type asked ("-1" for all). */
        fun time(startTime: Long, endTime: Long): Builder = setTimeRange(startTime, endTime)
        fun count(count: Int): Builder = setCount(count)
        fun offset(offset: Int): Builder = setBeginTag(offset)
        /**
         * nextId writes recordType by way of setFiles.
         */
        fun nextId(recordType: String): Builder = setFiles(recordType)
        fun multiNum(count: Int?): Builder = setChannelViewCount(count)
    }
}
