package app.alarm5

import app.media.DeviceChannel
import com.lc.message.bean.UniAlarmMessageInfo
import com.mm.lc.media.base.message.utils.MessageUtils
import com.mm.lc.media.message.helper.MessageBusUtils
import java.util.Date

/**
 * The professional message page's helpers: the alarm time a record query by alarm takes, the
 * channels whose messages can't be listed, and the day a message list covers.
 */
object MessageHelper {

    /** The alarm's time as the SD-card query by alarm message takes it. */
    @JvmStatic
    fun buildAlarmMsgParam(messageInfo: UniAlarmMessageInfo): String = MessageBusUtils.getRecordDate(messageInfo)

    /** A channel whose related device the account may not log in to (an unbound recorder) lists no messages. */
    @JvmStatic
    fun isUnsupportedChannel(channel: DeviceChannel): Boolean = channel.getDeviceStatus()?.isDevAuthPassed() == false

    /** [start, end] of the date's day ("yyyy-MM-dd HH:mm:ss"); startIndex and endIndex read them. */
    @JvmStatic
    fun getDayRange(date: Date?): Array<String> = MessageUtils.buildDayRange(date)

    @JvmStatic
    fun startIndex(): Int = 0

    @JvmStatic
    fun endIndex(): Int = 1
}
