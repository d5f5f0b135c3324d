/*
 * Opens record playback from a protocol request. It checks SingleRecordParams and looks up the
 * main device channel in ChannelCache. If the channel is not cached, it asks the device service to
 * confirm the account owns the device before going on. dispatchRecordPlay then turns one record
 * node or a list of nodes into RecordInfo entries through buildRecordInfo and starts
 * RecordPlayActivity with them via launchRecordActivity. doExecute writes deviceInfo and
 * dispatchRecordPlay reads it, so doExecute must run first. The callback ends with success or an
 * argument error.
 */
package app.playback.protocol

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import app.channel.cache.ChannelCache
import app.host.AnalyticsReporter
import app.media.DeviceChannel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lc.device.helper.BasicDeviceHelper
import com.lc.lib.dispatch.protocol.BaseProtocol
import com.mm.android.mediabizapi.CommonRecordInfo
import com.mm.android.mediabizapi.bean.BindDeviceInfo
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.recordplay.R
import com.mm.lc.media.recordplay.RecordLogger
import com.mm.lc.media.recordplay.RecordPlayActivity
import com.mm.lc.media.recordplay.entity.RecordNodeInfo
import com.mm.lc.media.recordplay.entity.SingleRecordParams
import com.mm.lc.media.recordplay.rn.RecordType
import com.mm.lc.recordplay.SingleRecordPlayType
import callback.ProtocolCallback
import toast.ToastUtils
import dateutil.DateUtils
import storage.JsonUtils
import util.StringUtils

class SingleRecordPlayExecute : BaseProtocol<SingleRecordParams>() {

    /**
     * Used only to parse multiRecordNodes into a list through RecordNodeListType.
     */
    private val gson = Gson()
    /**
     * Main device channel found in doExecute; stays null when uncached, and then launches pass an
     * empty channel UUID.
     */
    private var deviceInfo: DeviceChannel? = null

    /**
     * Subclassing TypeToken keeps the generic ArrayList<RecordNodeInfo> type at runtime, so Gson
     * builds RecordNodeInfo elements rather than an untyped list.
     */
    class RecordNodeListType : TypeToken<ArrayList<RecordNodeInfo>>()

    /**
     * 将 main/extra1~3 形式的码流类型转换为数字，其它值原样返回
     */
    private fun normalizeStreamType(streamType: String?): String? = when {
        "main".equals(streamType, true) -> "0"
        "extra1".equals(streamType, true) -> "1"
        "extra2".equals(streamType, true) -> "2"
        "extra3".equals(streamType, true) -> "3"
        else -> streamType
    }

    override fun doExecute(
        activity: Activity,
        callback: ProtocolCallback,
        params: SingleRecordParams?
    ) {
        if (params == null) {
            fail_arg_error(callback)
            return
        }

        // Only these four videotapeType values are accepted; any other value, null included, fails
        // before any cache lookup.
        val vt = params.videotapeType
        if ("execute" != vt && "linkageVideotape" != vt && "condense" != vt && "videotape" != vt) {
            fail_arg_error(callback)
            return
        }

        // Missing product and device ids become empty strings and a missing channel id becomes "0"
        // when building the lookup UUID.
        deviceInfo = ChannelCache.getChannel(
            BasicDeviceHelper.getChannelUUID(
                params.productId.orEmpty(),
                params.deviceId.orEmpty(),
                params.channelId ?: "0"
            )
        )
        // On a cache miss, dispatch goes on only from the asynchronous onSuccess; onFail shows a
        // toast and reports an argument error.
        if (null == deviceInfo) {
            AnalyticsReporter.getTracker().reportEvent(
                "AbnormalEmpty",
                params.productId,
                params.deviceId
            )
            AnalyticsReporter.getDeviceService().checkDeviceAccount(params.productId,
                params.deviceId, object : com.lc.lib.dispatch.callback.Callback<Any> {
                    override fun onSuccess(t: Any) {
                        dispatchRecordPlay(activity, params, callback)
                    }

                    override fun onFail(code: String?, message: String?) {
                        ToastUtils.showToast(R.string.device_not_in_your_account)
                        fail_arg_error(callback)
                    }
                })
        } else {
            dispatchRecordPlay(activity, params, callback)
        }
    }

    private fun dispatchRecordPlay(
        activity: Activity,
        params: SingleRecordParams,
        callback: ProtocolCallback
    ) {
        val recordList = ArrayList<RecordInfo>()
        // A non-empty recordNode takes the single-record path; otherwise multiRecordNodes must
        // supply at least one node.
        if (!TextUtils.isEmpty(params.recordNode)) {
            //单录像点播
            var resp: RecordNodeInfo? = null
            // A parse failure falls back to an empty RecordNodeInfo, so playback still starts with
            // default node fields.
            try {
                resp = JsonUtils.fromJson(params.recordNode, RecordNodeInfo::class.java)
            } catch (e: Exception) {
                resp = RecordNodeInfo()
            }
            recordList.add(
                buildRecordInfo(
                    params.deviceId.orEmpty(),
                    params.productId.orEmpty(),
                    params.channelId ?: "0",
                    resp!!,
                    params
                )
            )
            // The single path always uses commonRecordPlay with isMainChannel false, and returns
            // right after success so the success call at the end is not reached a second time.
            launchRecordActivity(activity,deviceInfo?.channelUuid?:"",recordList,
                SingleRecordPlayType.commonRecordPlay,false
            )
            success(callback)
            return
        } else {
            var nodearr: ArrayList<RecordNodeInfo>
            try {
                // Malformed JSON yields an empty list, which the check below turns into an
                // argument error.
                nodearr = gson.fromJson(params.multiRecordNodes, RecordNodeListType().type)
            } catch (e: java.lang.Exception) {
                nodearr = ArrayList()
            }
            if (nodearr.isEmpty()) {
                fail_arg_error(callback)
                return
            }
            var multiViewCnt = 1
            // A missing or non-numeric multiView leaves the count at 1, so no entry is marked as
            // multi-view.
            try {
                multiViewCnt = Integer.parseInt(params.multiView)
            } catch (e: java.lang.Exception) {
            }
            val streamType =
                if (TextUtils.isEmpty(nodearr[0].streamType)) "" else nodearr[0].streamType.toString()
            // Shared pair key built from the first node, using its raw streamType. For example,
            // end millis 2000, begin millis 1000, stream "main" and size 5 give "20001000main5".
            val paKey =
                "" + DateUtils.toMillis(nodearr[0].localEndTime) + DateUtils.toMillis(nodearr[0].localBeginTime) + streamType + nodearr[0].size
            // For local records only the first node is used, repeated once per view with channel
            // ids "0" to count-1. A multiView of 3 gives channels 0, 1 and 2. A count of zero or
            // less adds nothing, so nothing is launched.
            if (nodearr[0].recordType == RecordType.Local.type) {
                for (i in 0 until multiViewCnt) {
                    val info = buildRecordInfo(
                        params.deviceId.orEmpty(),
                        params.productId.orEmpty(),
                        i.toString(),
                        nodearr[0],
                        params
                    )
                    // The casts expect each RecordInfo from buildRecordInfo to be a
                    // CommonRecordInfo. Here the shared key always overwrites the node's own pair
                    // key.
                    if (multiViewCnt > 1) {
                        (info as CommonRecordInfo).multiNum = multiViewCnt
                        info.mutli = true
                        (info as CommonRecordInfo).setPairKey(paKey)
                    }
                    recordList.add(info)
                }
            } else {
                // Other record types give one entry per node, each with the node's own channelId.
                for (i in nodearr) {
                    val info = buildRecordInfo(
                        params.deviceId.orEmpty(),
                        params.productId.orEmpty(),
                        i.channelId,
                        i,
                        params
                    )
                    if (multiViewCnt > 1) {
                        (info as CommonRecordInfo).multiNum = multiViewCnt
                        info.mutli = true
                        // A pair key already copied from the node is kept; the shared key fills
                        // only empty ones.
                        if (TextUtils.isEmpty((info as CommonRecordInfo).pairKey)) {
                            info.setPairKey(paKey)
                        }
                    }
                    recordList.add(info)
                }
            }
            // Condensed video starts concentrateRecordPlay on the main channel UUID.
            if ("condense" == params.videotapeType) {
                if (!recordList.isEmpty()) {
                    launchRecordActivity(activity, deviceInfo?.channelUuid
                        ?: "", recordList, SingleRecordPlayType.concentrateRecordPlay,false)
                }
            } else {
                if (!recordList.isEmpty()) {
                    var uuidChannel = deviceInfo?.channelUuid?:""
                    var relatedChannel: DeviceChannel? = null

                    var hasRelated = false

                    val subDeviceId = params.subDeviceId
                    // With a sub-device, its channel UUID is used only if that channel is cached
                    // and has a device status. Otherwise the main UUID stays and true is passed as
                    // isMainChannel.
                    if (!TextUtils.isEmpty(subDeviceId)) {
                        relatedChannel = ChannelCache.getChannel(
                            BasicDeviceHelper.getChannelUUID(
                                params.subProductId,
                                params.subDeviceId,
                                params.subChannelId
                            )
                        )
                        RecordLogger.log("subChannel=${relatedChannel != null}  relatedDeviceInfo=${relatedChannel?.getDeviceStatus() != null}")
                        val subChannelUuid = relatedChannel?.channelUuid
                        if (relatedChannel?.getDeviceStatus() != null && !TextUtils.isEmpty(subChannelUuid)) {
                            uuidChannel = subChannelUuid!!
                        } else {
                            //找不到子设备对应的通道时，按主通道播放
                            hasRelated = true
                        }
                    }

                    launchRecordActivity(activity, uuidChannel, recordList, SingleRecordPlayType.commonRecordPlay, hasRelated)
                }
            }

        }
        // Reached by the multi-node path even when the list ended up empty and no activity was
        // started.
        success(callback)
    }

        /**
         * @param channelUUID 传入该通道的channelUuid
         * @param recordList 录像列表
         * @param recordPlayType 是否集中录像
         * @param isMainChannel 播放的通道是否是主通道
         */
        private fun launchRecordActivity(activity: Activity,channelUUID: String,recordList: ArrayList<RecordInfo>,recordPlayType: SingleRecordPlayType,isMainChannel: Boolean){

            // The record list goes in as Serializable, the play type by enum name, and
            // IS_CORRIDOR_COMPOSE_PLAY is always false.
            val bundle = Bundle()
            bundle.putSerializable("RECORD_INFO_LIST",  recordList)
            bundle.putBoolean("IS_CORRIDOR_COMPOSE_PLAY",false)
            bundle.putString("SINGLE_RECORD_PLAY_TYPE",recordPlayType.name)
            bundle.putString("CHANNEL_UUID", channelUUID)
            bundle.putBoolean("IS_MAIN_CHANNEL",isMainChannel)

            val intent = Intent(activity, RecordPlayActivity::class.java)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }


    /**
     * Maps one record node plus the request parameters to a RecordInfo. It fills in channel, cloud
     * or local type, times, record id and playback fields.
     */
    private fun buildRecordInfo(
        deviceId: String?,
        productId: String?,
        channelId: String?,
        resp: RecordNodeInfo,
        param: SingleRecordParams
    ): RecordInfo {
        // For a sub-device the channel id is forced to "0", while the channel index and
        // bindDeviceInfo keep the given channel. A non-numeric channel becomes index 0.
        val isSubDevice = !TextUtils.isEmpty(param.subDeviceId)

        val info = RecordInfo()
        info.setDeviceSnCode(deviceId)
        info.setProductId(productId)
        info.setChannelId(if (isSubDevice) "0" else channelId)
        info.setChannelIndex(channelId)

        if (isSubDevice) {
            val channelIndexInt = if (StringUtils.isDigits(channelId)) {
                Integer.parseInt(channelId ?: "0")
            } else {
                0
            }
            info.bindDeviceInfo =
                BindDeviceInfo(param.subDeviceId, param.subProductId, channelIndexInt)
            info.recordInfoType = "TYPE_DEVICE_LOCAL"
        }
        // A node is cloud when its recordType matches Cloud, and condensed video is always cloud.
        // The record type and event type below follow this flag.
        info.isCloud = resp.recordType == RecordType.Cloud.type
        if ("condense" == param.videotapeType) {
            info.isCloud = true
        }
        info.setType(if (info.isCloud) RecordInfo.RecordType.PublicCloud else RecordInfo.RecordType.DeviceLocal)
        info.setCloudUrl(resp.recordPath)
        info.setBackgroudThumbUrl(resp.thumbUrl)
        info.setRegion(resp.region)
        info.setRecordPath(resp.recordPath)
        info.setRecordId(resp.recordId ?: "")
        info.setEncryptMode(resp.encryptMode)
        info.setEncryptSecret(resp.encryptSecret)
        info.setStreamType(normalizeStreamType(resp.streamType))
        // A null node pair key becomes empty, which the multi-node path then treats as unset.
        info.setPairKey(resp.pairKey ?: "")

        if(info.isCloud){
            info.setEventType(RecordInfo.RecordEventType.CloudAll)
            info.recordInfoType = "TYPE_CLOUD"
        }else{
            info.setEventType(RecordInfo.RecordEventType.DeviceAll)
        }


        // Local begin and end times win over the plain ones when they are present.
        val beginTime =
            if (!TextUtils.isEmpty(resp.localBeginTime)) resp.localBeginTime else resp.beginTime
        val endTime = if (!TextUtils.isEmpty(resp.localEndTime)) resp.localEndTime else resp.endTime
        var startMillis = DateUtils.toMillis(beginTime)
        var endMillis = DateUtils.toMillis(endTime)
        // An end before the start is moved 6000 ms later. Start 10000 and end 9000 give end 15000.
        if (endMillis < startMillis) {
            endMillis += 2 * 3000L
        }
        // For condensed video, a start of zero or less falls back to createTime. An end of zero or
        // less becomes start plus length seconds, so start 50000 with length 30 gives 80000.
        if ("condense" == param.videotapeType) {
            if (startMillis <= 0) {
                startMillis = DateUtils.toMillis(resp.createTime)
            }
            if (endMillis <= 0) {
                endMillis = startMillis + resp.length * 1000
            }
        }
        info.setStartTime(startMillis)
        info.setEndTime(endMillis)

        // Local records without an id get one built from device (sub-device when present),
        // channel, normalized stream type, node type and start seconds, such as "D_1_0_T_1700" for
        // start 1700000 ms.
        if (!info.isCloud && TextUtils.isEmpty(resp.recordId)) {
            val devId = if (isSubDevice) param.subDeviceId else deviceId
            val recordId =
                devId + "_" + channelId + "_" + info.getStreamType() + "_" + resp.type + "_" + startMillis / 1000
            RecordLogger.log("(GotoSingleRecordPageExecute.kt:166)------>>recordId=$recordId")
            info.setRecordId(recordId)
        }
        info.setSize(resp.size)
        info.setFileName(resp.fileName)
        // The channel name is looked up by the given channel id and stays empty when the channel
        // is not cached.
        val uuidChannel = ChannelCache.getChannel(BasicDeviceHelper.getChannelUUID(productId, deviceId, channelId ?: ""))
        info.setChannelName(uuidChannel?.getChannelName()?:"")
        // The remaining access and stream fields are copied from the node unchanged.
        info.repository = resp.repository
        info.ak = resp.ak
        info.fileToken = resp.fileToken
        info.streamAddr = resp.streamAddr
        info.userId = resp.userId
        info.expireTime = resp.expireTime
        return info

    }


}
