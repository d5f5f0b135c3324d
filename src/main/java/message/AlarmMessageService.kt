/*
 * Builds today's whole-day range from the phone clock, then has the processor either fetch and
 * store the device's alarms for it or merge only those already stored.
 */
package message

import alarmquery.AlarmQuery
import app.message.api.AlarmMessageProcessor
import com.lc.message.bean.MessageTimeRange
import com.lc.message.bean.UniAlarmMessageInfo
import dateutil.DateUtils

/**
 * 一个设备通道当天的报警消息（预览页播放器下的消息条）：先从云端取最新一页存入消息库再读，或只读已存的。
 */
class AlarmMessageService(
    private val processor: AlarmMessageProcessor,
    private val device: AlarmQuery
) {

    class Messages(val messageInfos: List<UniAlarmMessageInfo>)

    /** Today's alarms of the channel, newest first, passed through the processor's filter. */
    fun getMessages(fromServer: Boolean): Messages {
        /**
         * The day is taken from the clock at call time, so a call just after midnight asks for the
         * new day.
         */
        val today = DateUtils.format(System.currentTimeMillis(), "yyyy-MM-dd")
        val day = MessageTimeRange("$today 00:00:00", "$today 23:59:59")
        val alarms = if (fromServer) {
            // The processor's alarm cache is passed on both paths, so both read the same store.
            processor.loadAlarms(device, day, processor.alarmCache)
        } else {
            processor.mergeAlarms(device, day, processor.alarmCache, null)
        }
        return Messages(alarms)
    }
}
