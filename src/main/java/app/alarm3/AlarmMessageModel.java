/*
 * Implements IMessageModel as a lazily created singleton whose public methods hand their work to
 * TaskRunner under the "message" group and report through the given FailureInterceptor. Server
 * calls go through ApiService.getApi(), and the local MessageDatabase caches alarms. Deletions
 * change the cache only after the server reports success. The all-day query fills gaps in the
 * cache page by page and then returns the cached list. Most tasks turn off the listener's failure
 * message and call setThreadMode(2) on the submitted task. The message dispatcher is a separate
 * MessageApiImpl that is built on first use.
 */
package app.alarm3;

import app.message.api.ChannelMessageHandler;

import alarmquery.AlarmQuery;
import alarmquery.MessageItemView;

import messagedb.MessageDatabase;
import messagedb.ChildTypeResolver;

import message.alarm.service.MessageApiImpl;

import worker.BackgroundTask;

import app.alarm2.AlarmMessageHelper;
import app.http.FailureInterceptor;

import app.alarm.log.LogHolder;

import com.lc.btl.lf.http.HttpErrors;
import com.lc.btl.lf.thread.ThreadCallback;
import com.lc.message.api.IMessageModel;
import com.lc.message.bean.AlarmMessageType;
import com.lc.message.bean.AlarmTimeRange;
import com.lc.message.bean.UniAlarmMessageInfo;
import com.lc.message.bean.UniChannelLatestMessageInfo;
import com.lc.message.bean.UniIotPushMessageInfo;
import com.lc.message.bean.UniLinkageMessageInfo;
import com.lc.message.bean.UniMessageInfo;

import com.lc.stl.http.HttpResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import task.TaskRunner;

import dateutil.DateUtils;

public class AlarmMessageModel extends BaseModel implements IMessageModel {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed model to
     * other threads.
     */
    private static volatile IMessageModel instance = null;
    private ChannelMessageHandler api;

    /**
     * Private so getInstance is the only way to obtain the model.
     */
    private AlarmMessageModel() {
    }

    public static IMessageModel getInstance() {
        if (instance == null) {
            synchronized (AlarmMessageModel.class) {
                // The second null check, inside the lock, stops two threads that both passed the
                // first check from each creating a model.
                if (instance == null) {
                    instance = new AlarmMessageModel();
                }
            }
        }
        return instance;
    }

    @Override
    public void deleteAlarmMessages(final AlarmQuery alarmQuery, final MessageItemView itemView, FailureInterceptor<Boolean> listener) {
        listener.setShowFailureMessage(false);
        TaskRunner.submit("deleteAlarmMessagesByTime", "message", new BackgroundTask<HttpResponse<Boolean>>() {
            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                boolean success = false;
                // Picks the server delete call by child type. Ap and Bluetooth have their own
                // endpoints, and the Bluetooth one takes no child id. Every other type uses the
                // product-scoped call. Both bounds are parsed as "yyyy-MM-dd HH:mm:ss" and
                // converted with DateUtils.toServerTime.
                if (UniChannelLatestMessageInfo.ChildType.Ap == alarmQuery.getChildType()) {
                    success = ApiService.getApi().deleteApMessagesByTime(alarmQuery.getDeviceId(), alarmQuery.getChildId(),
                            DateUtils.toServerTime(DateUtils.parse(itemView.getStartTime(), "yyyy-MM-dd HH:mm:ss").getTime()),
                            DateUtils.toServerTime(DateUtils.parse(itemView.getEndTime(), "yyyy-MM-dd HH:mm:ss").getTime()),
                            ChildTypeResolver.DEFAULT_FLAG);
                } else if (UniChannelLatestMessageInfo.ChildType.Bluetooth == alarmQuery.getChildType()) {
                    success = ApiService.getApi().deleteBluetoothMessagesByTime(alarmQuery.getDeviceId(),
                            DateUtils.toServerTime(DateUtils.parse(itemView.getStartTime(), "yyyy-MM-dd HH:mm:ss").getTime()),
                            DateUtils.toServerTime(DateUtils.parse(itemView.getEndTime(), "yyyy-MM-dd HH:mm:ss").getTime()),
                            ChildTypeResolver.DEFAULT_FLAG);
                } else {
                    success = ApiService.getApi().deleteOtherMessagesByTime(alarmQuery.getProductId(),
                            alarmQuery.getDeviceId(), alarmQuery.getChildId(),
                            DateUtils.toServerTime(DateUtils.parse(itemView.getStartTime(), "yyyy-MM-dd HH:mm:ss").getTime()),
                            DateUtils.toServerTime(DateUtils.parse(itemView.getEndTime(), "yyyy-MM-dd HH:mm:ss").getTime()),
                            ChildTypeResolver.DEFAULT_FLAG);
                }
                // Returning before the database delete leaves the local cache unchanged when the
                // server call fails, so cache and server stay in step.
                if (!success) {
                    return HttpErrors.failure(defaultError, null);
                }
                // Removes the same window from the cache, using the view's original string bounds
                // rather than the converted server times.
                MessageDatabase.getDatabase().deleteAlarmsByTime(alarmQuery.getChildType(),
                        alarmQuery.getProductId(), alarmQuery.getDeviceId(), alarmQuery.getChildId(),
                        itemView.getStartTime(), itemView.getEndTime());
                return HttpErrors.success(true);
            }
        }, listener).setThreadMode(2);
    }

    @Override
    public void deleteAlarmMessage(final UniAlarmMessageInfo messageInfo, FailureInterceptor<Boolean> listener) {
        listener.setShowFailureMessage(false);
        // Deletes nothing; the task reads a stop flag from the server.
        TaskRunner.submit("getSosDealStatusAsync", "message", new BackgroundTask<HttpResponse<Boolean>>() {
            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                ApiService apiService = new ApiService();
                // Queries the SOS alarms on the day of the message. The window runs from
                // yyyyMMddT000000 to yyyyMMddT235959 of that day, and the id bounds bracket the
                // message's own id: id 42 gives 41 to 43.
                List<UniAlarmMessageInfo> alarmMessageInfoList = apiService.fetchSosAlarms(messageInfo.getDeviceId(), messageInfo.getChildId(), DateUtils.format(messageInfo.getTime(), "yyyyMMdd") + "T" + "000000", DateUtils.format(messageInfo.getTime(), "yyyyMMdd") + "T" + "235959", messageInfo.getId() - 1, 1 + messageInfo.getId(), 30, 10000);
                boolean status = true;
                // Only an exact single match is used. With zero matches, several matches or a null
                // list, the result stays true.
                if (alarmMessageInfoList != null && alarmMessageInfoList.size() == 1) {
                    status = alarmMessageInfoList.get(0).isStopSosAlarm();
                }
                return HttpErrors.success(status);
            }
        }, listener);
    }

    @Override
    public void queryAlarmMessage(final String deviceId, final long id, FailureInterceptor<UniAlarmMessageInfo> listener) {
        listener.setShowFailureMessage(false);
        // Wraps one fetchBleLockAlarm call and passes its result to HttpErrors.success unchanged.
        TaskRunner.submit("getBleLockAlarmMessageById", "message", () -> HttpErrors.success(ApiService.getApi().fetchBleLockAlarm(deviceId, id, 15000)), listener).setThreadMode(2);
    }


    @Override
    public void queryAlarmMessages(final AlarmQuery alarmQuery, final MessageItemView itemView, FailureInterceptor<List<UniAlarmMessageInfo>> listener) {
        listener.setShowFailureMessage(false);
        // Runs the cache-and-server reconciliation in loadAllDayAlarms off the caller's thread.
        TaskRunner.submit("queryAllDayAlarms", "message", () -> loadAllDayAlarms(alarmQuery, itemView), listener).setThreadMode(2);
    }

    /**
     * Reconciles the cached alarms of one day view with the server in numbered stages. Each stage
     * is reported to the query's optional callback: apiStart and apiEnd around the server call,
     * cacheStart and cacheEnd around the cache write, with the stage number as a string. Stage 1
     * is bounded by the first cached entry; later stages walk back from the last cached entry. The
     * result is always a fresh cache read after setChildNames, never the raw server batch.
     */
    private HttpResponse loadAllDayAlarms(final AlarmQuery alarmQuery, final MessageItemView itemView) throws Exception {
        List<UniAlarmMessageInfo> localList = MessageDatabase.getDatabase().queryAlarms(alarmQuery.getChildType(),
                alarmQuery.getProductId(), alarmQuery.getDeviceId(), alarmQuery.getChildId(),
                itemView.getStartTime(), itemView.getEndTime());
        long endMessageId = -1L;
        String endTime = "";
        // With a cached entry, its id and server time become the bounds for stage 1. With no
        // cached entry, -1 and an empty string are passed instead.
        if (localList != null && !localList.isEmpty()) {
            endMessageId = localList.get(0).getId();
            endTime = DateUtils.toServerTime(DateUtils.parse(localList.get(0).getTimeStr(), "yyyy-MM-dd HH:mm:ss").getTime());
        }
        LogHolder.logger.info("Pull-to-refresh endMessageId = " + endMessageId);
        if (alarmQuery.getCallback() != null) {
            alarmQuery.getCallback().apiStart(String.valueOf(1));
        }
        List<UniAlarmMessageInfo> alarms = fetchAlarmsFromServer(
                alarmQuery, new AlarmTimeRange(DateUtils.toServerTime(DateUtils.parse(itemView.getStartTime(), "yyyy-MM-dd HH:mm:ss").getTime()),
                        DateUtils.toServerTime(DateUtils.parse(itemView.getEndTime(), "yyyy-MM-dd HH:mm:ss").getTime())),
                -1, endMessageId, "", endTime);
        if (alarmQuery.getCallback() != null) {
            alarmQuery.getCallback().apiEnd(String.valueOf(1));
        }
        if (alarmQuery.getCallback() != null) {
            alarmQuery.getCallback().cacheStart(String.valueOf(1));
        }
        if (alarms != null && !alarms.isEmpty()) {
            saveNewAlarms(alarms, alarmQuery.getChildType(), endMessageId);
            LogHolder.logger.info("Pull-to-refresh: data received, size= " + alarms.size());
        }
        if (alarmQuery.getCallback() != null) {
            alarmQuery.getCallback().cacheEnd(String.valueOf(1));
        }

        // Fast path: an empty cache plus a batch under 50 (the count the log calls
        // ALARM_MESSAGE_MAX_COUNT) ends the query after stage 1. Any cached entry, or a batch of
        // 50 or more, falls through to the paging loop.
        if (endMessageId == -1L && (alarms == null || alarms.isEmpty() || alarms.size() < 50)) {
            LogHolder.logger.info("Pull-to-refresh: endMessageId==-1, empty or count < ALARM_MESSAGE_MAX_COUNT, no more data");
            localList = MessageDatabase.getDatabase().loadAlarms(alarmQuery.getChildType(),
                    alarmQuery.getProductId(), alarmQuery.getDeviceId(), alarmQuery.getChildId(),
                    itemView.getStartTime(), itemView.getEndTime());

            setChildNames(alarmQuery, localList);

            return HttpErrors.success(localList);
        }

        // Page backwards from the oldest cached alarm until server and local segments are joined
        boolean isLoadMore = true;
        // index starts at 1 and is incremented before use, so the loop stages report 2, 3 and so
        // on.
        int index = 1;
        while (isLoadMore) {
            index++;
            localList = MessageDatabase.getDatabase().queryAlarms(alarmQuery.getChildType(),
                    alarmQuery.getProductId(), alarmQuery.getDeviceId(), alarmQuery.getChildId(),
                    itemView.getStartTime(), itemView.getEndTime());
            // The cache list must be non-empty here. get(size - 1) on an empty list throws
            // IndexOutOfBoundsException, which ends the task.
            UniMessageInfo last = localList.get(localList.size() - 1);
            // Steps one second before the last entry so the next cache lookup excludes it: a last
            // entry ending 08:15:30 gives a bound ending 08:15:29.
            String nextEndTime = DateUtils.format(DateUtils.parse(last.getTimeStr(), "yyyy-MM-dd HH:mm:ss").getTime() - 1000, "yyyy-MM-dd HH:mm:ss");
            endMessageId = last.getId();
            String startTime = DateUtils.toServerTime(DateUtils.parse(last.getTimeStr(), "yyyy-MM-dd HH:mm:ss").getTime());
            LogHolder.logger.info("Load-more endTime = " + nextEndTime);
            // Looks for a further cached alarm between the day start and that earlier time. If one
            // exists, its id and time mark the far side of the gap the server is asked to fill.
            // Otherwise -1 and an empty string leave that side open.
            last = MessageDatabase.getDatabase().queryOldestAlarm(alarmQuery.getChildType(),
                    alarmQuery.getProductId(), alarmQuery.getDeviceId(), alarmQuery.getChildId(),
                    itemView.getStartTime(), nextEndTime);
            long nextStartMessageId = -1L;
            endTime = "";
            if (last != null) {
                nextStartMessageId = last.getId();
                endTime = DateUtils.toServerTime(DateUtils.parse(last.getTimeStr(), "yyyy-MM-dd HH:mm:ss").getTime());
            }

            if (alarmQuery.getCallback() != null) {
                alarmQuery.getCallback().apiStart(String.valueOf(index));
            }
            // Every stage sends the full day as its range; only the id and time bounds move from
            // stage to stage.
            alarms = fetchAlarmsFromServer(
                    alarmQuery, new AlarmTimeRange(DateUtils.toServerTime(DateUtils.parse(itemView.getStartTime(), "yyyy-MM-dd HH:mm:ss").getTime()),
                            DateUtils.toServerTime(DateUtils.parse(itemView.getEndTime(), "yyyy-MM-dd HH:mm:ss").getTime())),
                    endMessageId, nextStartMessageId, startTime, endTime);
            if (alarmQuery.getCallback() != null) {
                alarmQuery.getCallback().apiEnd(String.valueOf(index));
            }
            if (alarmQuery.getCallback() != null) {
                alarmQuery.getCallback().cacheStart(String.valueOf(index));
            }
            // The loop ends only when no further cached segment exists and the server returns
            // nothing or fewer than 50. When a further segment exists, a short batch is merged by
            // mergeLocalSegments and a full batch is saved by saveOlderAlarms. In both cases the
            // loop runs again with a fresh cache read.
            if (alarms != null && !alarms.isEmpty()) {
                if (nextStartMessageId != -1L) {
                    if (alarms.size() < 50) {
                        mergeLocalSegments(alarms, alarmQuery, itemView, endMessageId, nextStartMessageId);
                        LogHolder.logger.info("Load-more: server returned data, count < 50, loading next segment");
                    } else {
                        saveOlderAlarms(alarms, alarmQuery.getChildType(), endMessageId);
                        LogHolder.logger.info("Load-more: count >= 50, continuing load-more");
                    }
                } else {
                    if (alarms.size() < 50) {
                        isLoadMore = false;
                        LogHolder.logger.info("Load-more: server returned data, count < 50, no more on server, endMessageId == -1");
                    }
                    // Saved even on the final pass, so the short last batch still reaches the
                    // cache.
                    saveOlderAlarms(alarms, alarmQuery.getChildType(), endMessageId);
                    LogHolder.logger.info("Load-more: server returned data, no next local segment, endMessageId == -1");
                }
            } else if (nextStartMessageId == -1L) {
                isLoadMore = false;
                LogHolder.logger.info("Load-more: server returned empty, no next local segment, query finished");
            } else {
                // alarms may be null or empty here. The merge joins the two cached segments
                // directly, and the loop continues.
                mergeLocalSegments(alarms, alarmQuery, itemView, endMessageId, nextStartMessageId);
                LogHolder.logger.info("Load-more: server returned empty, local data present, merging two local segments");
            }
            if (alarmQuery.getCallback() != null) {
                alarmQuery.getCallback().cacheEnd(String.valueOf(index));
            }
        }

        LogHolder.logger.debug("move2MemoryFromDB---->");
        // Reads the cache again after paging, so the result includes everything saved or merged in
        // the loop.
        localList = MessageDatabase.getDatabase().loadAlarms(alarmQuery.getChildType(), alarmQuery.getProductId(), alarmQuery.getDeviceId(), alarmQuery.getChildId(), itemView.getStartTime(), itemView.getEndTime());
        LogHolder.logger.debug("setChildName2List---->");
        setChildNames(alarmQuery, localList);
        return HttpErrors.success(localList);
    }


    @Override
    public void markAlarmMessagesRead(final AlarmQuery alarmQuery, final List<UniAlarmMessageInfo> alarmList, FailureInterceptor<Boolean> listener) {
        listener.setShowFailureMessage(false);
        TaskRunner.submit("deleteAlarmMessages", "message", new BackgroundTask<HttpResponse<Boolean>>() {
            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                boolean success = false;
                // Ids are collected in list order. Duplicates are kept and go to the server as
                // given.
                List<Long> ids = new ArrayList<>();
                for (UniAlarmMessageInfo info : alarmList) {
                    ids.add(info.getId());
                }
                // Chooses the server delete endpoint by child type, as deleteAlarmMessages does.
                // The cache is changed only if the server reports success.
                if (UniChannelLatestMessageInfo.ChildType.Ap == alarmQuery.getChildType()) {
                    success = ApiService.getApi().deleteApMessages(alarmQuery.getDeviceId(), alarmQuery.getChildId(),
                            ids, ChildTypeResolver.DEFAULT_FLAG);
                } else if (UniChannelLatestMessageInfo.ChildType.Bluetooth == alarmQuery.getChildType()) {
                    success = ApiService.getApi().deleteBluetoothMessages(alarmQuery.getDeviceId(),
                            ids, ChildTypeResolver.DEFAULT_FLAG);
                } else {
                    success = ApiService.getApi().deleteOtherMessages(alarmQuery.getProductId(),
                            alarmQuery.getDeviceId(), alarmQuery.getChildId(),
                            ids, ChildTypeResolver.DEFAULT_FLAG);
                }
                if (!success) {
                    return HttpErrors.failure(defaultError, null);
                }
                MessageDatabase.getDatabase().deleteAlarms(alarmQuery.getChildType(), alarmList);

                // Re-reads the list from queryFlaggedAlarms(true) and rewrites flags at its ends.
                // A single entry gets 3. Otherwise the first entry gets 2 and the last gets 1, and
                // entries in between are left unchanged.
                List<UniAlarmMessageInfo> unReadList = MessageDatabase.getDatabase().queryFlaggedAlarms(true);
                if (unReadList != null && !unReadList.isEmpty()) {
                    if (unReadList.size() == 1) {
                        MessageDatabase.getDatabase().updateAlarmFlag(alarmQuery.getChildType(), unReadList.get(0).getId(), 3);
                    } else {
                        MessageDatabase.getDatabase().updateAlarmFlag(alarmQuery.getChildType(), unReadList.get(0).getId(), 2);
                        MessageDatabase.getDatabase().updateAlarmFlag(alarmQuery.getChildType(), unReadList.get(unReadList.size() - 1).getId(), 1);
                    }
                }
                return HttpErrors.success(true);
            }
        }, listener).setThreadMode(2);
    }

    @Override
    public void markMessageRead(final int days, final ThreadCallback<Boolean> callback) {
        TaskRunner.submit("deleteMessagesByTimeWithAllDevice", "message", () -> {
            // Shifts now by days, so negative values go back. Element [1] of
            // AlarmMessageHelper.dayRange for that date is the cutoff for deleting cached alarms,
            // and no server call is made. For days = -7, the cutoff comes from the date seven days
            // earlier.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            calendar.add(Calendar.DATE, days);
            String endTime = AlarmMessageHelper.dayRange(calendar.getTime())[1];

            MessageDatabase.getDatabase().deleteAlarmsBefore(endTime);

            return HttpErrors.success(true);
        }, new FailureInterceptor<Boolean>() {
            @Override
            public boolean onFailure(HttpResponse response) {
                if (callback != null) {
                    callback.onFailure(response);
                }
                // The base handler's return value is kept, so forwarding does not change how the
                // failure is treated afterwards.
                return super.onFailure(response);
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> response) {
                super.onSuccess(response);
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }
        }).setThreadMode(2);
    }

    @Override
    public void queryIotPushMessage(final String productId, final String deviceId, final String pushId, FailureInterceptor<UniIotPushMessageInfo> listener) {
        listener.setShowFailureMessage(false);
        TaskRunner.submit("getIotAlarmMessageById", "message", () -> HttpErrors.success(ApiService.getApi().fetchIotPushMessage(productId, deviceId, pushId, 15000)), listener).setThreadMode(2);
    }

    @Override
    public void queryLinkageMessagesByType(final String deviceId, final String childType, final String childId, FailureInterceptor<List<UniLinkageMessageInfo>> listener) {
        listener.setShowFailureMessage(false);
        TaskRunner.submit("getApLinkageMessage", "message", () -> HttpErrors.success(ApiService.getApi().fetchApLinkageMessages(deviceId, childType, childId, 15000)), listener).setThreadMode(2);
    }

    @Override
    public void queryLinkageMessages(final String productId, final String deviceId, final String childId, long lastId, FailureInterceptor<List<UniLinkageMessageInfo>> listener) {
        listener.setShowFailureMessage(false);
        TaskRunner.submit("getLinkageMessages", "message", () -> HttpErrors.success(ApiService.getApi().fetchLinkageMessages(productId, deviceId, childId, lastId, 15000)), listener).setThreadMode(2);
    }

    @Override
    public void queryLinkageMessagesSince(final String deviceId, final String childId, long lastId, FailureInterceptor<List<UniLinkageMessageInfo>> listener) {
        listener.setShowFailureMessage(false);
        TaskRunner.submit("getApLinkageMessage", "message", () -> HttpErrors.success(ApiService.getApi().fetchLinkageMessagesSince(deviceId, childId, lastId, 15000)), listener).setThreadMode(2);
    }

    @Override
    public void getAlarmMessageTypes(String deviceId, String productId, String channelId, String refs, String vasRights, FailureInterceptor<List<AlarmMessageType>> listener) {
        // Unlike most methods here, this one leaves the listener's failure-message setting as it
        // is.
        TaskRunner.submit("getAlarmMessageType", "message", () ->
                HttpErrors.success(ApiService.getApi().fetchChannelAlarmMessageTypes(productId, deviceId, channelId, refs, vasRights)), listener).setThreadMode(2);
    }

    @Override
    public void queryAlarmMessageTypes(final String productId, final String deviceId, final String childType, final String start, final String end, FailureInterceptor<List<AlarmMessageType>> listener) {
        TaskRunner.submit("getAlarmMessageType", "message", new BackgroundTask<HttpResponse<List<AlarmMessageType>>>() {
            @Override
            public HttpResponse<List<AlarmMessageType>> onBackground() throws Exception {
                return HttpErrors.success(ApiService.getApi().fetchAlarmMessageTypes(productId, deviceId, childType, start, end));
            }
        }, listener).setThreadMode(2);
    }

    @Override
    public ChannelMessageHandler getMessageDispatcher() {
        // Created on the first call and reused by later calls.
        if (api == null) {
            api = new MessageApiImpl();
        }
        return api;
    }
}
