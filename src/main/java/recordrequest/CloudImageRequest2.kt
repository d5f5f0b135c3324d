package recordrequest

/**
 * 按时间段查询云图片（双云存储设备）：字段同 CloudRequest
 */
class CloudImageRequest2 private constructor() : CloudRequest() {

    class Builder {
        private val request = CloudImageRequest2()

        fun setTimeRange(startTime: Long, endTime: Long): Builder = apply {
            request.startTime = startTime
            request.endTime = endTime
        }

        fun setCount(count: Int): Builder = apply { request.count = count }

        fun setBeginTag(offset: Int): Builder = apply { request.offset = offset }

        fun setFiles(recordType: String): Builder = apply { request.recordType = recordType }

        fun setChannelViewCount(count: Int?): Builder = apply { request.channelNum = count }

        fun build(): CloudImageRequest2 = request
    }
}
