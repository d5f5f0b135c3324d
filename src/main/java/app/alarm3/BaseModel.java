package app.alarm3;

import android.text.TextUtils;

import alarmquery.AlarmQuery;
import alarmquery.MessageItemView;
import app.cloud.message.FindUserMixAlarmMessageItemKtKt;
import app.http.FailureInterceptor;
import app.message.api.MessageApis;

import com.lc.btl.lf.http.HttpErrors;
import com.lc.message.api.IMessageModel;
import com.lc.message.api.MessageQuery;
import com.lc.message.bean.AlarmTimeRange;
import com.lc.message.bean.DeviceAlarmMessage;
import com.lc.message.bean.UniChannelLatestMessageInfo;
import com.lc.message.bean.UniAlarmMessageInfo;
import com.lc.message.bean.UniMessageInfo;
import com.lc.message.bean.UniSystemMessageInfo;
import com.lc.message.bean.UniUserPushMessageInfo;
import com.lc.stl.exception.BusinessException;
import com.lc.stl.http.HttpResponse;
import com.mm.lc.media.base.message.api.FindUserMixAlarmMessageItem;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dateutil.DateUtils;
import messagedb.MessageDatabase;
import network.HttpRequests;
import task.TaskRunner;

/**
 * The message models' common part: the request timeout, the code of a failure without its own
 * code, and the message list queries every model answers. An alarm list is one page of the
 * query's device (and channel) alarms within the item's time window, newest first; the next page
 * holds the alarms older than the last one shown. System and personal messages come the same way,
 * a page at a time. It also keeps a day's alarms synced into the phone's store.
 */
public abstract class BaseModel implements MessageQuery {
    /** Milliseconds each model request may take. */
    protected int timeoutMs = 15000;

    /** The code of a failure the cloud gave no code for (a plain business failure). */
    protected int defaultError = 9;

    /** Alarms asked for in one page of the list. */
    private static final int PAGE_SIZE = 20;

    /** Alarms asked for in one round of the stored-day sync; a shorter answer holds all there is. */
    protected static final int SYNC_PAGE_SIZE = 50;

    /** The id each category's shown list ends on, where its next page starts. */
    private final Map<IMessageModel.MessageCategory, Long> nextIds = new EnumMap<>(IMessageModel.MessageCategory.class);

    /** The first page of the category's messages (system notices or messages to the user). */
    @Override
    public void queryMessages(IMessageModel.MessageCategory category, FailureInterceptor<List<? extends UniMessageInfo>> callback) {
        TaskRunner.submit("queryMessages", "message",
                () -> {
                    synchronized (this) {
                        nextIds.remove(category);
                        return HttpErrors.<List<? extends UniMessageInfo>>success(fetchMessagePage(category));
                    }
                }, callback);
    }

    /** The category's next page, below the last message the previous page ended on. */
    @Override
    public void queryMessagesByCategory(IMessageModel.MessageCategory category, FailureInterceptor<List<? extends UniMessageInfo>> callback) {
        TaskRunner.submit("queryMessagesByCategory", "message",
                () -> HttpErrors.<List<? extends UniMessageInfo>>success(fetchMessagePage(category)), callback);
    }

    /** One page of system (System) or personal (USER) messages, newest first; other categories have none here. */
    private synchronized List<? extends UniMessageInfo> fetchMessagePage(IMessageModel.MessageCategory category) throws BusinessException {
        Map<String, Object> request = new HashMap<>();
        request.put("count", PAGE_SIZE);
        Long next = nextIds.get(category);
        if (next != null) {
            request.put("nextId", next);
        }
        List<? extends UniMessageInfo> page;
        if (category == IMessageModel.MessageCategory.System) {
            page = ApiService.list("cloud.message.GetSystemMessageList", request, "messages", UniSystemMessageInfo.class, timeoutMs);
        } else if (category == IMessageModel.MessageCategory.USER) {
            page = ApiService.list("cloud.message.GetUserPushMessageList", request, "messages", UniUserPushMessageInfo.class, timeoutMs);
        } else {
            page = new ArrayList<UniMessageInfo>();
        }
        if (!page.isEmpty()) {
            nextIds.put(category, page.get(page.size() - 1).getId());
        }
        return page;
    }

    @Override
    public void queryMessageList(AlarmQuery query, MessageItemView item, FailureInterceptor<List<? extends UniMessageInfo>> callback) {
        TaskRunner.submit("queryMessageList", "message",
                () -> HttpErrors.<List<? extends UniMessageInfo>>success(fetchAlarmPage(query, item, -1)), callback);
    }

    /** The page of alarms older than itemData (the first page without one). */
    @Override
    public void queryMessageDetail(AlarmQuery query, MessageItemView item, UniAlarmMessageInfo itemData,
                                   FailureInterceptor<List<? extends UniMessageInfo>> callback) {
        long below = itemData == null ? -1 : itemData.getId();
        TaskRunner.submit("queryMessageDetail", "message",
                () -> HttpErrors.<List<? extends UniMessageInfo>>success(fetchAlarmPage(query, item, below)), callback);
    }

    /**
     * One page of the device's alarms of the item's window ("yyyy-MM-dd HH:mm:ss" ends, either may
     * be empty), below the given alarm id (-1: from the newest).
     */
    protected List<UniAlarmMessageInfo> fetchAlarmPage(AlarmQuery query, MessageItemView item, long below) throws BusinessException {
        List<UniAlarmMessageInfo> alarms = new ArrayList<>();
        for (FindUserMixAlarmMessageItem alarm : queryAlarms(query, requestTime(item.getStartTime()), requestTime(item.getEndTime()), PAGE_SIZE, below)) {
            UniAlarmMessageInfo info = FindUserMixAlarmMessageItemKtKt.toUniAlarmMessageInfo(alarm);
            info.setTimeStr(DateUtils.format(info.getTime(), DateUtils.LOCAL_PATTERN));
            alarms.add(info);
        }
        return alarms;
    }

    /**
     * The device's alarms of the range, newest first, below the alarm beginMessageId and above the
     * alarm endMessageId (-1 leaves that side open), at most one sync page. The two times are those
     * bounding alarms' times, which the ids already bound.
     */
    protected List<UniAlarmMessageInfo> fetchAlarmsFromServer(AlarmQuery query, AlarmTimeRange range, long beginMessageId,
                                                              long endMessageId, String startTime, String endTime) throws BusinessException {
        List<UniAlarmMessageInfo> alarms = new ArrayList<>();
        for (FindUserMixAlarmMessageItem item : queryAlarms(query, range.getBeginTime(), range.getEndTime(), SYNC_PAGE_SIZE, beginMessageId)) {
            UniAlarmMessageInfo alarm = FindUserMixAlarmMessageItemKtKt.toUniAlarmMessageInfo(item);
            if (alarm.getId() == endMessageId) {
                break;
            }
            alarm.setChildType(query.getChildType().name());
            alarm.setTimeStr(DateUtils.format(alarm.getTime(), DateUtils.LOCAL_PATTERN));
            alarms.add(alarm);
        }
        return alarms;
    }

    /** One page of the device channel's alarms between the two times, newest first, below the alarm below (-1: the newest). */
    private List<FindUserMixAlarmMessageItem> queryAlarms(AlarmQuery query, String beginTime, String endTime, int count, long below)
            throws BusinessException {
        Map<String, Object> request = new HashMap<>();
        request.put("productId", query.getProductId());
        request.put("deviceId", query.getDeviceId());
        request.put("channelId", query.getChildId());
        request.put("beginTime", beginTime);
        request.put("endTime", endTime);
        request.put("count", count);
        if (below != -1) {
            request.put("nextAlarmId", String.valueOf(below));
        }
        HttpResponse response = HttpRequests.execute(MessageApis.deviceAlarmMixMessage, request, timeoutMs);
        if (response == null || response.data() == null) {
            throw new BusinessException(defaultError);
        }
        List<FindUserMixAlarmMessageItem> page = ((DeviceAlarmMessage) response.data()).alarms;
        return page != null ? page : new ArrayList<>();
    }

    /**
     * Stores alarms newer than the stored segment whose newest alarm is endMessageId (-1: nothing
     * stored). They become the top of the newest segment; a short answer reached the stored segment,
     * so the two are one, while a full one may leave a gap and ends a segment of its own.
     */
    protected void saveNewAlarms(List<UniAlarmMessageInfo> alarms, UniChannelLatestMessageInfo.ChildType type, long endMessageId) {
        MessageDatabase db = MessageDatabase.getDatabase();
        db.saveAlarms(type, alarms);
        setFlag(db, type, alarms.get(0).getId(), 2, true);
        if (endMessageId != -1 && alarms.size() < SYNC_PAGE_SIZE) {
            setFlag(db, type, endMessageId, 2, false);
        } else {
            setFlag(db, type, alarms.get(alarms.size() - 1).getId(), 1, true);
        }
    }

    /** Stores alarms that continue the stored segment whose oldest alarm is endMessageId downwards. */
    protected void saveOlderAlarms(List<UniAlarmMessageInfo> alarms, UniChannelLatestMessageInfo.ChildType type, long endMessageId) {
        MessageDatabase db = MessageDatabase.getDatabase();
        db.saveAlarms(type, alarms);
        setFlag(db, type, endMessageId, 1, false);
        setFlag(db, type, alarms.get(alarms.size() - 1).getId(), 1, true);
    }

    /**
     * Stores the alarms that lay between two stored segments, the upper ending at endMessageId and
     * the lower starting at nextStartMessageId, which makes the two one segment.
     */
    protected void mergeLocalSegments(List<UniAlarmMessageInfo> alarms, AlarmQuery query, MessageItemView item,
                                      long endMessageId, long nextStartMessageId) {
        MessageDatabase db = MessageDatabase.getDatabase();
        UniChannelLatestMessageInfo.ChildType type = query.getChildType();
        if (alarms != null) {
            db.saveAlarms(type, alarms);
        }
        setFlag(db, type, endMessageId, 1, false);
        setFlag(db, type, nextStartMessageId, 2, false);
    }

    /** Names the alarms after the queried channel (or accessory) where the query knows its name. */
    protected void setChildNames(AlarmQuery query, List<UniAlarmMessageInfo> alarms) {
        if (alarms == null || TextUtils.isEmpty(query.getName())) {
            return;
        }
        for (UniAlarmMessageInfo alarm : alarms) {
            alarm.setName(query.getName());
        }
    }

    /** Sets (or clears) one bit of a stored alarm's segment flag: 2 the segment's newest, 1 its oldest. */
    private static void setFlag(MessageDatabase db, UniChannelLatestMessageInfo.ChildType type, long id, int bit, boolean on) {
        int flag = db.querySegmentFlag(type, id);
        db.updateAlarmFlag(type, id, on ? flag | bit : flag & ~bit);
    }

    private static String requestTime(String localTime) {
        if (TextUtils.isEmpty(localTime)) {
            return null;
        }
        return DateUtils.toServerTime(DateUtils.parse(localTime, DateUtils.LOCAL_PATTERN).getTime());
    }
}
