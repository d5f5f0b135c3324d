/*
 * Helpers that turn an alarm message and a recording into what the player needs: the key or device
 * id to open an encrypted stream, and the start, current and end positions in milliseconds. The
 * position helpers clamp a window around the alarm time into the recording's start and end, and
 * getStartTime, getCurrentTime and getEndTime only forward to them. The other checks read a
 * channel's config, status, rights and capability set, or a message's skip URL, to decide whether
 * cloud storage, filtering or a stream applies. No method here changes the companion's fields.
 */
package app.alarm5

import android.content.Context
import android.text.TextUtils
import com.lc.lib.iot.util.IotEventParser
import com.lc.message.bean.UniAlarmMessageInfo
import com.mm.lc.baseplaymodule.cache.entity.MediaConfig
import com.mm.lc.baseplaymodule.utils.PlaySourceFactory
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.professional.entity.MessageExtParams
import app.cache.download.MediaProviderLocator
import app.device4.PasswordManager
import app.media.MediaChannel
import ext.orDefault
import dateutil.DateUtils
import java.util.Calendar
import java.util.Date

class AlarmPlayback {
    /**
     * Named companion, so callers reach these as AlarmPlayback.x or
     * AlarmPlayback.AlarmPlaybackUtils.x.
     */
    companion object AlarmPlaybackUtils {


        private val zeroIndex: Int = 0
        private val oneIndex: Int = 1


        private var identityIndexMap: HashMap<Int, Int> = hashMapOf(0 to 0, 1 to 1, 2 to 2)
        private var rotatedIndexMap: HashMap<Int, Int> = hashMapOf(0 to 2, 1 to 0, 2 to 1)


        fun getZeroIndex(): Int {
            return this.zeroIndex
        }

        fun getOneIndex(): Int {
            return this.oneIndex
        }


        /**
         * Tries three sources in order: the cloud key, built from the channel, its encryption
         * mode, the device password and the message's secret; then the device-local key; then the
         * plain device id. A null channel skips both key steps and returns null.
         */
        fun resolvePlayUrl(mediaChannel: MediaChannel?, message: UniAlarmMessageInfo): String? {
            var playUrl: String? = ""

            //云端视频密码
            playUrl = mediaChannel?.let {
                // A null result from cloudKey becomes an empty string through the elvis, so the
                // checks below treat it as no key.
                PasswordManager.obtainInstance().cloudKey(
                    it.getProductId(),
                    it.getDeviceId(),
                    mediaChannel.getChannelId(),
                    mediaChannel.getMediaConfig().streamEncryModel,
                    null,
                    PlaySourceFactory.resolveDevicePassword(
                        mediaChannel.getMediaConfig(),
                        mediaChannel.getDeviceId()
                    ),
                    message.getEncryptSecret()
                )
            } ?: ""


            //设备本地视频密码
            if (TextUtils.isEmpty(playUrl) && mediaChannel != null) {
                // Reached only when the cloud step produced nothing; TextUtils.isEmpty also treats
                // a null return here as empty.
                playUrl = PasswordManager.obtainInstance().deviceKey(
                    mediaChannel.getProductId(),
                    mediaChannel.getDeviceId(),
                    mediaChannel.getChannelId(),
                    mediaChannel.getMediaConfig().streamEncryModel
                )
            }


            //无法生成密码则采用deviceId授权
            if (TextUtils.isEmpty(playUrl)) {
                return mediaChannel?.let {
                    it.getDeviceId()
                }
            }


            return playUrl
        }

        /**
         * Compute the recording stop time to select the recording.
         */
        fun computeRecordEndTime(
            alarmMessageTime: Long,
            lrecordStopTime: String?,
            recordInfo: RecordInfo,
            backwardSeconds: Int
        ): Long {
            // A positive backwardSeconds wins over the event type, and the alarm time plus that
            // many seconds is kept only if it lies inside the recording. Example: alarm 1,000,000
            // ms and 5 s give 1,005,000; a recording ending at 1,002,000 returns 1,002,000
            // instead.
            if (backwardSeconds > 0) {
                val halfDuration = backwardSeconds * 1000
                val eventEndTime = alarmMessageTime + halfDuration
                if (eventEndTime >= recordInfo.startTime && eventEndTime <= recordInfo.endTime) {
                    return eventEndTime
                } else {
                    return recordInfo.endTime
                }
            } else
                if (RecordInfo.RecordEventType.DeviceManual == recordInfo.eventType ||
                    RecordInfo.RecordEventType.DeviceNormal == recordInfo.eventType
                ) {
                    // Manual and normal recordings end stopTime seconds after the alarm, or 50 s
                    // when the string is null or empty; a non-numeric string makes toInt throw.
                    // This end is not clamped. Example: alarm 1,000,000 and "20" give 1,020,000.
                    val stopTimeValue =
                        if (TextUtils.isEmpty(lrecordStopTime)) 50 else lrecordStopTime!!.toInt()
                    val alarmInfoEndTime = alarmMessageTime + stopTimeValue * 1000
                    return alarmInfoEndTime
                }
            return recordInfo.endTime
        }


        /**
         * Calculate the start time of the recording to click on the select the recording.
         */
        fun computeRecordStartTime(
            message: UniAlarmMessageInfo,
            recordInfo: RecordInfo,
            senonds: Int
        ): Long {
            // Window before the alarm in ms: seconds times 1000, or 10,000 when seconds is zero or
            // negative.
            var midTime = if (senonds > 0) senonds * 1000 else 10 * 1000
            var alarmTimeValue = message.time
            var halfDuration = midTime

            //report alarm start play position
            var playTime = alarmTimeValue - halfDuration
            // A start outside the recording falls back to the recording's first millisecond.
            if (playTime in recordInfo.startTime..recordInfo.endTime) {
            } else {
                playTime = recordInfo.startTime
            }
            //the end is being played.
            //when the last time is lower than 10 seconds.
            if (recordInfo.endTime - playTime < halfDuration && recordInfo.endTime - recordInfo.startTime > halfDuration) {
                playTime = recordInfo.endTime - halfDuration
            }
            return playTime
        }

        /**
         * Gets the start and end times of the specified date
         */
        fun getDayTimeRange(time: Date?): Array<String?> {
            // A null date leaves the calendar at the current moment, so the range is for today.
            val instance = Calendar.getInstance()
            if (time != null) {
                instance.time = time
            }
            // Kotlin's indexed-set syntax calls Calendar.set(year, month, date, hour, minute,
            // second), moving to 00:00:00 of the same day. Milliseconds are left unchanged, but
            // the pattern below drops them.
            instance[instance[Calendar.YEAR], instance[Calendar.MONTH], instance[Calendar.DATE], 0, 0] =
                0
            val zerodate = instance.time
            // The same call gives 23:59:59; both ends are then formatted as yyyy-MM-dd HH:mm:ss.
            instance[instance[Calendar.YEAR], instance[Calendar.MONTH], instance[Calendar.DATE], 23, 59] =
                59

            val endTime = instance.time
            return arrayOf(
                DateUtils.format(zerodate, "yyyy-MM-dd HH:mm:ss"),
                DateUtils.format(endTime, "yyyy-MM-dd HH:mm:ss")
            )
        }

        /**
         * Palyer time
         *
         * @param message
         * @return
         */
        fun computeForwardStartTime(message: UniAlarmMessageInfo): Long {
            // Parses the skip URL as an event and reads its output as MessageExtParams. With no
            // output, forward stays 0 and the start equals the alarm time. Example: time 1,000,000
            // and forwardSeconds 8 give 992,000.
            var event = IotEventParser(message.getSkipUrl())
            var extParams: MessageExtParams? =
                event.getEventOutput(MessageExtParams::class.java) as MessageExtParams?
            var forward = 0
            if (extParams != null) {
                forward = extParams.forwardSeconds
            }
            return message.time - forward * 1000
        }

        /**
         * Resources.getIdentifier returns 0 when the package has no drawable of that name, and any
         * exception also yields 0.
         */
        fun getDrawableResId(variableName: String?, packageName: String?, context: Context): Int {
            val resources = context.getResources()
            try {
                return resources.getIdentifier(variableName, "drawable", packageName)
            } catch (e: Exception) {
                e.printStackTrace()
                return 0
            }
        }

        /** The professional player's controller names the three play times so. */
        fun getStartTime(message: UniAlarmMessageInfo, recordInfo: RecordInfo, seconds: Int): Long =
            computeRecordStartTime(message, recordInfo, seconds)

        fun getCurrentTime(recordInfo: RecordInfo, playTime: Long): Long = adjustPlayTime(recordInfo, playTime)

        fun getEndTime(alarmMessageTime: Long, lrecordStopTime: String?, recordInfo: RecordInfo, backwardSeconds: Int): Long =
            computeRecordEndTime(alarmMessageTime, lrecordStopTime, recordInfo, backwardSeconds)

        /**
         * Cloud image records get position 0. Otherwise a position within 3,000 ms of the end, or
         * past it, is pulled back to end minus 3,000. Example: end 60,000 and position 58,500 give
         * 57,000.
         */
        fun adjustPlayTime(recordInfo: RecordInfo, playTime: Long): Long {
            if (recordInfo.recordInfoType == "TYPE_CLOUD_IMAGE") {
                return 0
            }

            if (recordInfo.endTime - playTime < 3000) {
                return recordInfo.endTime - 3000
            }
            return playTime
        }

        /**
         * True when any map in the config's value-added service list has type
         * intelligentCloudStorage; a null config or a null list gives false.
         */
        fun hasIntelligentCloudStorage(mediaConfig: MediaConfig?): Boolean {
            if (mediaConfig != null) {
                val vas = mediaConfig.vas
                if (vas != null) {
                    for (map in vas) {
                        if (map["type"] == "intelligentCloudStorage") {
                            return true
                        }
                    }
                }
            }

            return false
        }

        /**
         * Playable here means non-empty and containing none of the three alarm path fragments
         * below.
         */
        fun isSkipUrlPlayable(messageInfo: UniAlarmMessageInfo): Boolean {
            return !TextUtils.isEmpty(messageInfo.skipUrl)
                    && !messageInfo.skipUrl.contains("alarm/videoRecord")
                    && !messageInfo.skipUrl.contains("alarm/call")
                    && !messageInfo.skipUrl.contains("alarm/subMsgList")
        }

        /**
         * True when the channel is in full-screen mode or has a middle jump; for a null channel
         * both nullable flags go through orDefault.
         */
        fun isCloudChannel(mediaChannel: MediaChannel?): Boolean {
            if (mediaChannel?.isFullScreenMode.orDefault()
                || mediaChannel?.hasMiddleJump.orDefault()
            )
                return true
            return false
        }

        /**
         * True only when a device status exists and its isDevAuthPassed is false; a null channel,
         * a missing status, or a true or null flag gives false.
         */
        fun hasAvailableStream(mediaChannel: MediaChannel?): Boolean {
            return mediaChannel != null && mediaChannel.deviceStatus != null && mediaChannel.deviceStatus?.isDevAuthPassed == false
        }

        /**
         * Same as hasAvailableStream without the auth check.
         */
        fun hasStreamInfo(mediaChannel: MediaChannel?) : Boolean {
            return mediaChannel != null && mediaChannel.deviceStatus != null
        }

        /**
         * With the media-message diff switch off, the config's isSupportFilter decides. With it
         * on, a middle-jump channel never filters. Otherwise filtering is supported if the
         * capability set holds any listed detection entry, TimingGraphics together with P_AIAlarm,
         * or P_StrangerAlarm, or if the channel has the human, vehicle, pet or parcel right. A
         * null channel gives false.
         */
        fun isFilterSupported(channel: MediaChannel?): Boolean {
            if (channel == null) return false
            if (!MediaProviderLocator.instance.isMediaMessageDiffEnabled()) {
                return channel.mediaConfig.isSupportFilter
            } else {
                if (channel.hasMiddleJump) return false
                val hasHuman = channel.vasRights.hasRight("human")
                val hasVehicle = channel.vasRights.hasRight("vehicle")
                val hasPet = channel.vasRights.hasRight("pet")
                val hasParcel = channel.vasRights.hasRight("parcel")
                return channel.channelRefSet
                    .contains("HeaderDetect") || channel.channelRefSet
                    .contains("aiHuman") || channel.channelRefSet
                    .contains("e_videoMotion") || channel.channelRefSet
                    .contains("P_VideoMotionSMD") || channel.channelRefSet
                    .contains("crMotionDetect") || channel.channelRefSet
                    .contains("aiCar") || channel.channelRefSet
                    .contains("faceDetect") || channel.channelRefSet
                    .contains("abAlarmSound") || channel.channelRefSet
                    .contains("smdHuman") || channel.channelRefSet
                    .contains("crHuman") || channel.channelRefSet
                    .contains("crCar") || channel.channelRefSet
                    .contains("crAnimal") || channel.channelRefSet
                    .contains("clHuam") || channel.channelRefSet
                    .contains("clCar") || channel.channelRefSet
                    .contains("clAnmial") || channel.channelRefSet
                    .contains("e_mobileDetect") || channel.channelRefSet
                    .contains("mobileDetect") || (channel.channelRefSet
                    .contains("TimingGraphics") && channel.channelRefSet
                    .contains("P_AIAlarm")) || (channel.channelRefSet
                    .contains("TimingGraphics") && channel.channelRefSet
                    .contains("P_StrangerAlarm")) || channel.channelRefSet
                    .contains("P_StrangerAlarm") || hasHuman || hasVehicle || hasPet || hasParcel
            }
        }
    }
}
