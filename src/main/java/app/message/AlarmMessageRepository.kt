/*
 * Serves channel alarm messages cached in MessageDatabase: every read and write here passes
 * ChildType.Channel, so other message kinds are never read or written through this class. One
 * lazily created instance is shared.
 */
package app.message

import com.lc.message.bean.UniAlarmMessageInfo
import com.lc.message.db.ChannelAlarmMessage
import com.lc.message.bean.UniChannelLatestMessageInfo
import messagedb.MessageDatabase

/**
 * 本地缓存的通道报警消息（消息库 MessageDatabase 中通道类消息）的查询入口
 */
class AlarmMessageRepository private constructor() {

    /** 按消息 id 取缓存的通道报警消息，未缓存时为 null */
    fun findById(id: Long): UniAlarmMessageInfo? =
        MessageDatabase.getInstance().getAlarmMessage(UniChannelLatestMessageInfo.ChildType.Channel, id)

    /** 某通道缓存的报警消息（新的在前），首页按其 id 请求各通道的最新报警 */
    fun getCachedAlarms(productId: String?, deviceId: String?, channelId: String?): List<ChannelAlarmMessage> =
        MessageDatabase.getInstance().loadAlarms(UniChannelLatestMessageInfo.ChildType.Channel, productId, deviceId, channelId, null, null)
            .map { ChannelAlarmMessage(it.id.toString()) }

    /** 存入首页查到的通道报警消息 */
    fun saveAlarms(alarms: List<UniAlarmMessageInfo>) {
        // Written under the same Channel child type that findById and getCachedAlarms read.
        MessageDatabase.getInstance().saveAlarms(UniChannelLatestMessageInfo.ChildType.Channel, alarms)
    }

    companion object {
        /**
         * by lazy is synchronized by default, so concurrent first calls still create a single
         * repository.
         */
        private val INSTANCE by lazy { AlarmMessageRepository() }

        /**
         * Lets Java callers write AlarmMessageRepository.getInstance() without going through
         * Companion.
         */
        @JvmStatic
        fun getInstance(): AlarmMessageRepository = INSTANCE
    }
}
