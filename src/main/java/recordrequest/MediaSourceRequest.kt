package recordrequest

/**
 * 按消息 token 查询录像：token 与其类型，多目设备的画面数
 */
class MediaSourceRequest private constructor() {
    var token: String? = null
        private set
    var tokenType: Int = 0
        private set
    var channelNum: Int? = null
        private set

    class Builder {
        private val request = MediaSourceRequest()

        fun setToken(token: String): Builder = apply { request.token = token }

        fun setType(type: Int): Builder = apply { request.tokenType = type }

        fun setChannelViewCount(count: Int?): Builder = apply { request.channelNum = count }

        // The message record query's names for the setters above.
        fun token(token: String): Builder = setToken(token)

        fun eventType(type: Int): Builder = setType(type)

        fun channelCount(count: Int?): Builder = setChannelViewCount(count)

        fun build(): MediaSourceRequest = request

        /** The setters under the names the message pages call them by. */
        fun type(type: Int): Builder = setType(type)
        fun multiNum(count: Int?): Builder = setChannelViewCount(count)
    }
}
