/*
 * Loads, merges and deletes alarm messages for one device by pairing the remote "GetAlarmMessage"
 * and "DeleteAlarmMessage" services with the local MessageDatabase. Each loading path first reads
 * local messages to get boundary ids and times, and sends them with the page size in an
 * IOTGetAlarmMessageRequest. It then parses the response, binds device info to it, and saves or
 * merges it locally depending on whether the page was full and whether an older local segment
 * exists. Every loading path returns what it reads back from local storage, not the raw response.
 * Deletions change local storage only after the server reports success, and then re-mark the first
 * and last remaining cached messages.
 */
package app.alarm3

import android.content.Context
import app.alarm.AlarmMessageFilter
import messagedb.MessageDatabase
import app.alarm.filter.AlarmCacheFilter
import app.alarm.filter.AlarmStorageFilter
import app.alarm.log.LogHolder
import alarmquery.AlarmQuery
import app.message.query.AlarmResult
import app.message.query.AlarmSession
import alarmquery.MessageItemView
import app.message.query.AlarmSource as QueryCondition
import app.alarm.query.SimpleQueryCondition
import app.alarm.resolver.AlarmResolver
import app.alarm.resolver.CompositeAlarmResolver
import app.alarm.resolver.impl.BigModelAlarmResolver
import app.alarm.resolver.impl.DefaultAlarmResolver
import app.alarm.resolver.impl.SceneAlarmResolver
import dateutil.DateUtils
import app.message.api.AlarmMessageProcessor
import message.alarm.service.MessageApiImpl
import util.FileNameValidator
import com.lc.device.manager.BasicInfoCacheManager
import com.lc.lib.http.bean.IOTServiceParam
import com.lc.message.bean.DefaultAlarmSession
import com.lc.message.bean.IOTDeleteAlarmMessageRequest
import com.lc.message.bean.IOTGetAlarmMessageRequest
import com.lc.message.bean.IOTGetAlarmMessageResponse
import com.lc.message.bean.MessageTimeRange
import com.lc.message.bean.UniAlarmMessageInfo
import com.lc.message.bean.UniChannelLatestMessageInfo.ChildType
import com.lc.message.bean.UniMessageInfo

/**
 * 报警消息存储库
 * 结合服务端接口与本地数据库加载、删除报警消息。
 */
class AlarmMessageRepository : FinishActivityProtocol(), AlarmMessageProcessor {

    /**
     * 删除本地消息后，重新标记剩余消息的分段首尾
     */
    private fun updateLocalSegments(deviceType: ChildType?, alarmMessages: List<UniAlarmMessageInfo>) {
        // Removal runs before the query, so only the surviving records are re-marked; which record
        // counts as first or last depends on the order queryCachedMessages(true) returns.
        MessageDatabase.getInstance().removeMessages(deviceType, alarmMessages)
        val list = MessageDatabase.getInstance().queryCachedMessages(true)
        // A null or empty result after removal leaves every flag as it was.
        if (list != null && list.isNotEmpty()) {
            // A single survivor gets flag 3 and nothing else. With two or more, index 0 gets 2 and
            // the last index gets 1; for five survivors, index 0 gets 2, index 4 gets 1, and
            // indices 1 to 3 keep their flags.
            if (list.size == 1) {
                MessageDatabase.getInstance().updateSegmentFlag(deviceType, list[0].id, 3)
                return
            }
            MessageDatabase.getInstance().updateSegmentFlag(deviceType, list[0].id, 2)
            MessageDatabase.getInstance().updateSegmentFlag(deviceType, list[list.size - 1].id, 1)
        }
    }

    /**
     * The context is not kept, and nothing here is initialised; every other method reads its state
     * from singletons and inherited members on each call.
     */
    override fun init(context: Context) {
    }

    /**
     * Repeats fetch rounds until a stop condition sets hasHasNewHistoryCache to 0, then returns
     * the filtered full local list. Each round reads local alarms again, so anything saved or
     * merged in one round moves the boundaries of the next.
     */
    override fun queryAlarms(
        device: AlarmQuery,
        interval: MessageItemView,
        remoteInterval: MessageItemView,
        filter: AlarmMessageFilter
    ): List<UniAlarmMessageInfo> {
        val vLid = ChildType.Channel
        val dev = BasicInfoCacheManager.getDeviceMultiView(device.productId, device.deviceId)
        // count is incremented before its first use, so reportInfo labels go "2", "3" and on,
        // while openAlarmSession and loadAlarms use "1".
        var count = 1
        var hasHasNewHistoryCache = 1
        // Starting as an empty string, together with the isBlank check in the repeat guard, keeps
        // the guard from firing in the first round.
        var lastRemoteHasNewHistoryCache: String? = ""
        while (hasHasNewHistoryCache != 0) {
            count++
            val localAlarms = queryLocalAlarms(device, interval)
            val historyLoadAlarmMessageInfo = localAlarms.firstOrNull()
            // The local end time is one second before the first local message. A first message at
            // 12:30:05 gives 12:30:04 on the same day, so the boundary search below cannot return
            // that message again.
            val localEndTime: String? = DateUtils.formatMillis(
                DateUtils.parseDateTime(historyLoadAlarmMessageInfo?.timeStr, "yyyy-MM-dd HH:mm:ss").time - 1000,  "yyyy-MM-dd HH:mm:ss"
            )
            // The first local message's id becomes the request's end id, and its normalised time
            // bTime is also the value the repeat guard compares between rounds.
            val localEndId: Long = historyLoadAlarmMessageInfo!!.id
            val bTime = DateUtils.formatDateTime(  DateUtils.parseDateTime( historyLoadAlarmMessageInfo.timeStr, "yyyy-MM-dd HH:mm:ss" ).time)

            // Looks for a boundary message between the interval begin and the end time above. Its
            // id and formatted time are used, or -1 and "" when there is none, and a -1 id selects
            // the branches below.
            val info: UniMessageInfo? = findBoundaryMessage(device, MessageTimeRange(interval.beginTime, localEndTime!!))
            val localBeginId = if (info != null) info.id else -1L
            val s4 = if (info != null) DateUtils.formatDateTime( DateUtils.parseDateTime(info.timeStr, "yyyy-MM-dd HH:mm:ss").time) else ""
            var qBTime = remoteInterval.beginTime
            val qETime = remoteInterval.endTime
            // The page size is read once per round, so the request and the short-page checks below
            // use the same number.
            val pageSize = pageSize
            val param = IOTGetAlarmMessageRequest(qBTime, qETime, localEndId, localBeginId, pageSize,  bTime ,s4 , dev, "", "", "", device.isShared)


            device.reportInfo?.apiStart("${count}")
            val iotServiceParam = IOTServiceParam.Builder(device.deviceId,device .productId).channelId(device .channelNo ).inputData(param).service("GetAlarmMessage").builder()
            // Rounds run one after another on the calling thread, and each waits for doServiceSync
            // before touching the database.
            val response = serviceClient.doServiceSync( iotServiceParam , IOTGetAlarmMessageResponse::class.java).data()

            device.reportInfo?.apiEnd( "${count}")
            val list = parseAlarmResponse(device,response)


            bindDeviceInfo(device, list)
            device.reportInfo?.cacheStart( "${count}")
            //如果服务端请求的消息为空，需要再判断本地是否完全查询到了
            if (list.isEmpty()) {
                //表明最新的一条消息就是从本地消息数据库请求到的，因此需要合并列表
                if (localBeginId != -1L) {
                    // The server had nothing, but a local boundary exists, so the empty list is
                    // merged with the two local ids. The flag stays 1, so the next round starts
                    // from the merged local data.
                    mergeLocalSegments(
                        list, device, interval, localEndId, localBeginId
                    )
                    LogHolder.logger.debug("Load-more: server returned empty, local data present, merging two local segments")
                } else {
                    // 服务端也无数据，本地也无 next 段，查询完成
                    LogHolder.logger.debug("Load-more: server returned empty, no next local segment, query finished")
                    // Stop: no remote data and no older local segment.
                    hasHasNewHistoryCache = 0
                }

            } else {
                // 服务端返回了数据

                // 如果本地查询到了消息数据
                if (localBeginId != -1L) {
                    // 如果返回的数据小于一页。说明此次请求的消息已经是到最旧的消息了，无需继续往更旧的消息查询了
                    if (list.size < pageSize) {
                        // A short page, for example 7 when pageSize is 20, is merged with the
                        // local segment. The loop still continues, and the next round's fresh
                        // local read decides what happens next.
                        mergeLocalSegments(
                            list, device, interval, localEndId, localBeginId
                        )
                        LogHolder.logger.debug("Load-more: server returned data, count < $pageSize, loading next segment")
                    } else {
                        // 大于一页, 则表明还有更久的消息，先持久化到数据库
                        saveLocalSegment(list, vLid, localEndId)
                        // A full page was saved against localEndId. The flag stays 1, so another
                        // round fetches older messages.
                        LogHolder.logger.debug("Load-more: count >= $pageSize, continuing load-more")
                    }
                } else {
                    // 没有下一段本地消息
                    // 如果返回的列表或者请求的列表小于一页了，说明此次请求的消息已经是到最旧的消息了，无需继续往更旧的消息查询了
                    if (list.size < pageSize) {
                        LogHolder.logger.debug("Load-more: server returned data, count < $pageSize, no more on server, endMessageId == -1")
                        // A short page with no local boundary ends the loop after this round; the
                        // page is still saved just below.
                        hasHasNewHistoryCache = 0
                    }
                    // 直接保存到本地存储
                    saveLocalSegment(list, vLid, localEndId)
                    LogHolder.logger.debug("Load-more: server returned data, no next local segment, endMessageId == -1")

                    // Repeat guard: if the first local message has the same normalised time as in
                    // the previous round, the loop stops even though a full page came back. For
                    // example, two rounds that both see 12:30:05 stop at the second.
                    if (!FileNameValidator.isBlank(bTime) && bTime == lastRemoteHasNewHistoryCache) {
                        // 死循环，不再请求
                        if (hasHasNewHistoryCache != 0) {
                            LogHolder.logger.warn("Infinite loop guard triggered, stopping iteration")
                            hasHasNewHistoryCache = 0
                        }

                    }
                }
            }
            device.reportInfo?.cacheEnd( "${count}")
            // Recorded after every branch so the next round's guard compares against this round's
            // boundary.
            lastRemoteHasNewHistoryCache = bTime
        }

        // The result comes from queryAllLocalAlarms over the whole interval, so it also holds
        // messages stored in earlier rounds or calls.
        return filter.doFilter(  queryAllLocalAlarms(device, interval))
    }

    override fun filterAlarms(
        device: AlarmQuery,
        interval: MessageItemView,
        alarmMessages: List<UniAlarmMessageInfo>,
        filter: AlarmMessageFilter
    ): List<UniAlarmMessageInfo> {
        // Ids travel as strings in a single DeleteAlarmMessage request; an empty input still sends
        // a request with an empty id list.
        val idList: MutableList<String> = ArrayList()
        for (alarmMessage in alarmMessages) {
            idList.add(alarmMessage.id.toString())
        }
        val iotServiceParam = IOTServiceParam.Builder(device.deviceId, device.productId)
            .inputData(IOTDeleteAlarmMessageRequest(idList)).channelId(device.channelNo)
            .service("DeleteAlarmMessage").builder()
        val serviceResultBean = serviceClient.doServiceSync(iotServiceParam, String::class.java)
        // Local records are removed and re-marked only when the server succeeds; on failure local
        // data is left alone, and the filtered local list is still returned.
        if (serviceResultBean.isSuccess()) {
            updateLocalSegments(device.childType, alarmMessages)
        }
        return filter.doFilter(queryMergedLocalAlarms(device, interval))

    }

    override fun mergeAlarms(
        device: AlarmQuery,
        interval: MessageItemView,
        filter: AlarmMessageFilter,
        messages: List<UniAlarmMessageInfo>?
    ): List<UniAlarmMessageInfo> {
        // A new MessageApiImpl is made on each call, and a null messages list is passed through
        // unchanged.
        val messageApi = MessageApiImpl()
        messageApi.saveMessages(device.childType, messages)
        return filter.doFilter(queryMergedLocalAlarms(device, interval))
    }

    override fun getAlarmCache(): AlarmMessageFilter {
        // Returns a new filter instance on each call, so callers share no filter state.
        return AlarmCacheFilter()
    }

    override fun isAlarmAllowed(
        device: AlarmQuery,
        interval: MessageItemView,
        message: UniAlarmMessageInfo,
        filter: AlarmMessageFilter
    ): Boolean {


        // Same delete flow as filterAlarms, but for one message.
        val idList: MutableList<String> = ArrayList()
        idList.add(message.id.toString())
        val iotServiceParam = IOTServiceParam.Builder(device.deviceId, device.productId)
            .inputData(IOTDeleteAlarmMessageRequest(idList)).channelId(device.channelNo)
            .service("DeleteAlarmMessage").builder()
        val serviceResultBean = serviceClient.doServiceSync(iotServiceParam, String::class.java)
        val ret = serviceResultBean.isSuccess()
        if (ret) {
            updateLocalSegments(device.childType, listOf(message))
        }

        // The filter still runs, but its result is discarded; the caller only gets the server's
        // success flag.
        filter.doFilter(queryMergedLocalAlarms(device, interval))

        return ret
    }


    override fun getAlarmStorage(): AlarmMessageFilter {
        return  AlarmStorageFilter(null)
    }

    /**
     * 打开报警消息会话
     *
     * 获取服务端最新一页报警消息并写入本地数据库，再返回本地数据。
     *
     * @param device   设备查询参数
     * @param interval 查询时间段
     * @return AlarmSession 包含本地第一条消息 id、本地数据和消息时间范围
     */
    override fun openAlarmSession(device: AlarmQuery, interval: MessageItemView): AlarmSession {
        val vLid = ChildType.Channel.ordinal

        val localAlarms = queryLocalAlarms(device, interval)

        val id: Long
        val strBegin: String?

        // 获取当前本地第一条消息id
        if (localAlarms.isNotEmpty()) {
            // The first local message gives the end id and start time. With no local messages, -1
            // and "" go into the request instead.
            id = localAlarms[0].id
            strBegin = DateUtils.formatDateTime(DateUtils.parseDateTime(localAlarms[0].timeStr, "yyyy-MM-dd HH:mm:ss").time)
        } else {
            id = -1L
            strBegin = ""
        }

        // 预处理起始时间和结束时间
        val s4: String = DateUtils.formatDateTime( DateUtils.parseDateTime( interval.beginTime, "yyyy-MM-dd HH:mm:ss" ).time )!!
        // Both interval ends are parsed and reformatted so the request and the returned
        // MessageTimeRange use the same formatDateTime output.
        val s5 = DateUtils.formatDateTime( DateUtils.parseDateTime( interval.endTime, "yyyy-MM-dd HH:mm:ss" ).time )!!

        val providePageSize = pageSize
        var filterType = ""
        val dev = BasicInfoCacheManager.getDeviceMultiView(device.productId, device.deviceId)

        // The begin id is fixed at -1, and the end id is the first local id or -1.
        val param = IOTGetAlarmMessageRequest( s4 ,s5 ,-1 , id, providePageSize, filterType,  strBegin , dev, "", "", "", device.isShared  )

        //请求远程消息列表
        device.reportInfo?.apiStart("1")
        val iotServiceParam = IOTServiceParam.Builder(device.deviceId,device .productId).channelId(device .channelNo ).inputData(param).service("GetAlarmMessage").builder()
        val response = serviceClient.doServiceSync( iotServiceParam , IOTGetAlarmMessageResponse::class.java).data()


        device.reportInfo?.apiEnd( "1")
        val list = parseAlarmResponse(device,response)

        LogHolder.logger.debug("getDeviceAlarmMessage from :" + s4 + " to : " + s5 + "  beginMessageId : -1   endMessageId :" + id)

        bindDeviceInfo(device, list)


        // An empty response stores nothing, but the session is still built from whatever is
        // already local.
        if (!list.isEmpty()) {
            device.reportInfo?.cacheStart( "1")
            storeAlarms(list, id, device.getChildType())
            LogHolder.logger.info("Pull-to-refresh: data received, size=${list.size}")
            device.reportInfo?.cacheEnd( "1")
        }

        val messageList = queryAllLocalAlarms(device, interval)

        val queryCondition = MessageTimeRange(s4 ,s5 )

        // The session carries the first local id from before the fetch, not any id from the
        // fetched page.
        return DefaultAlarmSession(id, messageList, queryCondition)
    }

    /**
     * Makes a single request with no loop. The boundary comes from findBoundaryMessage over the
     * whole interval, a non-empty page is stored as ChildType.Channel, and the result is read
     * through queryLocalAlarmsCache.
     */
    override fun loadAlarms(
        device: AlarmQuery,
        interval: MessageItemView,
        filter: AlarmMessageFilter
    ): List<UniAlarmMessageInfo> {
        val localFirstMessage = findBoundaryMessage(device, interval)

        val beginTime =  DateUtils.formatDateTime( DateUtils.parseDateTime( interval.beginTime, "yyyy-MM-dd HH:mm:ss" ).time )
        val endTime =  DateUtils.formatDateTime( DateUtils.parseDateTime( interval.endTime, "yyyy-MM-dd HH:mm:ss" ).time )
        val endMessageId  = localFirstMessage?.id ?: -1L
        // With no boundary message, hid is "" and the end id is -1.
        val hid = if (localFirstMessage != null) DateUtils.formatDateTime( DateUtils.parseDateTime( localFirstMessage.timeStr, "yyyy-MM-dd HH:mm:ss" ).time  ) else ""
        val pageSize = pageSize
        val dev = BasicInfoCacheManager.getDeviceMultiView(device.productId, device.deviceId)

        val param = IOTGetAlarmMessageRequest( beginTime!!, endTime!! ,-1 , endMessageId, pageSize,  "",  hid , dev, "", "", "", device.isShared  )

        val iotServiceParam = IOTServiceParam.Builder(device.deviceId,device .productId).channelId(device .channelNo ).inputData(param).service("GetAlarmMessage").builder()
        //请求远程消息列表
        device.reportInfo?.apiStart("1")
        val response = serviceClient.doServiceSync( iotServiceParam , IOTGetAlarmMessageResponse::class.java).data()
        device.reportInfo?.apiEnd( "1")
        val list = parseAlarmResponse(device,response)
        if (!list.isEmpty()) {
            device.reportInfo?.cacheStart( "1")
            bindDeviceInfo(device, list)
            storeAlarms(list, endMessageId, ChildType.Channel)
            device.reportInfo?.cacheEnd( "1")
        }
        return filter.doFilter(queryLocalAlarmsCache(device, interval))
    }

    /**
     * Runs one round of the queryAlarms branching, with lastMessage as the upper boundary instead
     * of the first local message.
     */
    override fun matchAlarms(
        device: AlarmQuery,
        interval: MessageItemView,
        lastMessage: UniAlarmMessageInfo?,
        filter: AlarmMessageFilter
    ): List<UniAlarmMessageInfo> {
        var localBeginTimeStr = ""
        var localBeginId = -1L
        // When lastMessage is null, the boundary search runs up to the interval end and both the
        // begin id and begin time stay at -1 and "".
        var localEndTimeStr: String = interval.endTime

        if (lastMessage != null) {
            // 查询结束时间为 lastMessage 时间 - 1000ms
            localEndTimeStr = DateUtils.formatMillis(DateUtils.parseDateTime(lastMessage.timeStr, "yyyy-MM-dd HH:mm:ss").time - 1000,  "yyyy-MM-dd HH:mm:ss")
            localBeginId = lastMessage.id
            localBeginTimeStr = DateUtils.formatDateTime(DateUtils.parseDateTime( lastMessage.timeStr, "yyyy-MM-dd HH:mm:ss").time)
        }

        val s3 = interval.beginTime
        val info = findBoundaryMessage(device, MessageTimeRange(s3, localEndTimeStr))
        var hId = if (info != null) info.id else -1L
        var historyTimeStr = ""
        if (info != null) {
            historyTimeStr = DateUtils.formatDateTime(DateUtils.parseDateTime(info.timeStr, "yyyy-MM-dd HH:mm:ss").time)
        }

        val beginTime =  DateUtils.formatDateTime(DateUtils.parseDateTime(  interval.beginTime, "yyyy-MM-dd HH:mm:ss"  ).time)
        val endTime =  DateUtils.formatDateTime( DateUtils.parseDateTime( interval.endTime, "yyyy-MM-dd HH:mm:ss" ).time )
        val pageSize = pageSize
        val dev = BasicInfoCacheManager.getDeviceMultiView(device.productId, device.deviceId)

        val param = IOTGetAlarmMessageRequest( beginTime!!, endTime!! , localBeginId ,hId, pageSize,  localBeginTimeStr,    historyTimeStr , dev, "", "", "", device.isShared  )
        val iotServiceParam = IOTServiceParam.Builder(device.deviceId,device .productId).channelId(device .channelNo).inputData(param).service("GetAlarmMessage").builder()

        val list = parseAlarmResponse(device, serviceClient.doServiceSync( iotServiceParam , IOTGetAlarmMessageResponse::class.java).data() )

        bindDeviceInfo(device, list)

        //如果服务端请求的消息为空，需要再判断本地是否完全查询到了
        if (list.isEmpty()) {
            //表明最新的一条消息就是从本地消息数据库请求到的，因此需要合并列表
            if (hId != -1L) {
                // With an empty response, merging only happens when a local boundary exists;
                // otherwise nothing is written.
                mergeLocalSegments(
                    list, device, interval, localBeginId, hId
                )
            }
        } else {
            // 服务端返回了数据

            // 如果本地查询到了消息数据
            if (hId != -1L) {
                // 如果返回的数据小于一页。说明此次请求的消息已经是到最旧的消息了，无需继续往更旧的消息查询了
                if (list.size < pageSize) {
                    // A short page with a boundary is merged with the local segment. A full page,
                    // or any page without a boundary, is saved against localBeginId.
                    mergeLocalSegments(
                        list, device, interval, localBeginId, hId
                    )
                } else {
                    // 大于一页, 则表明还有更久的消息，先持久化到数据库
                    saveLocalSegment(list, device.childType, localBeginId)
                }
            } else {
                // 没有下一段本地消息
                saveLocalSegment(list, device.childType, localBeginId)

            }
        }


        // Unlike queryAlarms, the result is read with queryLocalAlarms rather than
        // queryAllLocalAlarms.
        return filter.doFilter(queryLocalAlarms(device, interval))

    }


    override fun resolveAlarmResult(
        device: AlarmQuery,
        query: QueryCondition
    ): AlarmResult {
        // "scene" builds a composite of a scene resolver and a big-model resolver, the latter with
        // its own SimpleQueryCondition. "bigmodel" uses only the big-model resolver, and any other
        // type, including unknown ones, falls back to DefaultAlarmResolver.
        return when {
            query.type == "scene" -> {
                val scene = query
                CompositeAlarmResolver(
                    arrayOf<AlarmResolver>(
                        SceneAlarmResolver(device, scene),
                        BigModelAlarmResolver(device, SimpleQueryCondition("", "bigmodel"))
                    )
                )
            }

            query.type == "bigmodel" -> BigModelAlarmResolver(device, query)
            else -> DefaultAlarmResolver(device, query)
        }
    }

}
