package app.message

import com.lc.message.bean.UniAlarmMessageInfo
import com.lc.message.bean.UniChannelLatestMessageInfo
import messagedb.MessageDatabase

/**
 * 本地缓存的通道报警消息（消息库 MessageDatabase 中通道类消息）的查询入口
 */
class AlarmMessageRepository private constructor() {

    /** 按消息 id 取缓存的通道报警消息，未缓存时为 null */
    fun findById(id: Long): UniAlarmMessageInfo? =
        MessageDatabase.getInstance().getAlarmMessage(UniChannelLatestMessageInfo.ChildType.Channel, id)

    companion object {
        private val INSTANCE by lazy { AlarmMessageRepository() }

        @JvmStatic
        fun getInstance(): AlarmMessageRepository = INSTANCE
    }
}
