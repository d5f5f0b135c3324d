/*
 * Keeps a channel's alarms in the phone's message database and serves every list from there.
 * fetchAndStore pulls one cloud page below a given alarm id, or the newest page with -1. It passes
 * the page through setChildNames and saves it. stored then reads back the alarms of the page's
 * time window, and filtered applies the caller's filter when there is one. Opening, loading and
 * paging all fetch first and then read the database, so callers get what the database holds for
 * the window, not only the fetched page. Deletion goes to the cloud first and reaches the database
 * only on success.
 */
package app.message.model;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lc.message.bean.DefaultAlarmSession;
import com.lc.message.bean.UniAlarmMessageInfo;
import com.lc.stl.exception.BusinessException;

import java.util.ArrayList;
import java.util.List;

import alarmquery.AlarmQuery;
import alarmquery.MessageItemView;
import app.alarm.AlarmMessageFilter;
import app.alarm3.ApiService;
import app.alarm3.BaseModel;
import app.message.api.AlarmMessageProcessor;
import app.message.query.AlarmResult;
import app.message.query.AlarmSession;
import app.message.query.AlarmSource;
import messagedb.MessageDatabase;
import messaging.api.MessageApiImpl;

/**
 * 默认的报警消息处理：云端按页取设备通道的报警，存入手机的消息库，列表从消息库读出并经过滤器。
 */
public class DefaultAlarmMessageProcessor extends BaseModel implements AlarmMessageProcessor {

    @Override
    public void init(Context context) {
    }

    /** 时间段内已存的报警（新的在前） */
    private List<UniAlarmMessageInfo> stored(AlarmQuery key, MessageItemView page) {
        // The query is bounded by the page's begin and end times, so stored alarms outside that
        // window are not returned.
        return MessageDatabase.getDatabase().loadAlarms(key.getChildType(), key.getProductId(), key.getDeviceId(),
                key.getChildId(), page.getBeginTime(), page.getEndTime());
    }

    private List<UniAlarmMessageInfo> filtered(AlarmMessageFilter filter, List<UniAlarmMessageInfo> alarms) {
        // A null filter gives back the same list object, unfiltered.
        return filter == null ? alarms : filter.filterAlarmMessages(alarms);
    }

    /** 取 below 之下（-1：最新）的一页并存入消息库 */
    private void fetchAndStore(AlarmQuery key, MessageItemView page, long below) throws BusinessException {
        List<UniAlarmMessageInfo> alarms = fetchAlarmPage(key, page, below);
        setChildNames(key, alarms);
        // An empty page skips the save call.
        if (!alarms.isEmpty()) {
            MessageDatabase.getDatabase().saveAlarms(key.getChildType(), alarms);
        }
    }

    @Override
    public AlarmSession openAlarmSession(@NonNull AlarmQuery key, @NonNull MessageItemView pageParam) throws BusinessException {
        fetchAndStore(key, pageParam, -1);
        List<UniAlarmMessageInfo> alarms = stored(key, pageParam);
        // The session takes the unfiltered stored list, and its id is the first entry's, the
        // newest, since stored returns newest first; with nothing stored the id is -1.
        return new DefaultAlarmSession(alarms.isEmpty() ? -1 : alarms.get(0).getId(), alarms, pageParam);
    }

    /** 下一页：已存最旧一条之下的报警 */
    @Override
    public List<UniAlarmMessageInfo> queryAlarms(@NonNull AlarmQuery key, @NonNull MessageItemView pageParam,
                                                 @NonNull MessageItemView toggleItem, AlarmMessageFilter alarmCache) throws BusinessException {
        List<UniAlarmMessageInfo> alarms = stored(key, pageParam);
        // The last stored alarm is the oldest, so its id marks where the next cloud page begins.
        // For example, with ids [90, 80, 70] stored, the fetch asks below 70. The fetch uses
        // toggleItem's window but the read uses pageParam's, so new alarms appear only where they
        // fall inside pageParam's window.
        fetchAndStore(key, toggleItem, alarms.isEmpty() ? -1 : alarms.get(alarms.size() - 1).getId());
        return filtered(alarmCache, stored(key, pageParam));
    }

    /** 在云端删除这些报警，删成后也从消息库删去，返回余下的 */
    @Override
    public List<UniAlarmMessageInfo> filterAlarms(@NonNull AlarmQuery key, @NonNull MessageItemView pageParam,
                                                  List<UniAlarmMessageInfo> alarms, AlarmMessageFilter cache) throws BusinessException {
        List<Long> ids = new ArrayList<>();
        for (UniAlarmMessageInfo alarm : alarms) {
            ids.add(alarm.getId());
        }
        // Rows leave the database only when this call returns true, so a false result leaves the
        // stored list as it was.
        if (ApiService.getApi().deleteOtherMessages(key.getProductId(), key.getDeviceId(), key.getChildId(), ids, 0)) {
            MessageDatabase.getDatabase().deleteAlarms(key.getChildType(), alarms);
        }
        // The result is reread from the database either way, so it shows what actually remains.
        return filtered(cache, stored(key, pageParam));
    }

    @Override
    public List<UniAlarmMessageInfo> loadAlarms(@NonNull AlarmQuery key, @NonNull MessageItemView pageParam,
                                                AlarmMessageFilter alarmCache) throws BusinessException {
        fetchAndStore(key, pageParam, -1);
        return filtered(alarmCache, stored(key, pageParam));
    }

    /** 这些报警在云端标为已读（未读数由云端数出），存回消息库，返回时间段内已存的（筛过的） */
    @Override
    public List<UniAlarmMessageInfo> mergeAlarms(AlarmQuery key, MessageItemView pageParam, AlarmMessageFilter filter,
                                                 List<UniAlarmMessageInfo> alarms) {
        // A null or empty list skips saving and marking, and the stored window is still returned.
        if (alarms != null && !alarms.isEmpty()) {
            MessageDatabase.getDatabase().saveAlarms(key.getChildType(), alarms);
            for (UniAlarmMessageInfo alarm : alarms) {
                // Each alarm gets one cloud call and one database update, in that order.
                MessageApiImpl.getInstance().markMessageRead(String.valueOf(alarm.getId()), alarm.mMsgType.name(), 15 * 1000);
                MessageDatabase.getDatabase().markAlarmRead(key.getChildType(), alarm.getId());
            }
        }
        return filtered(filter, stored(key, pageParam));
    }

    /** 在云端删除这一条报警，删成与否；余下的报警经 alarmCache 过滤（调用方的列表按它刷新） */
    @Override
    public Boolean isAlarmAllowed(@NonNull AlarmQuery key, @NonNull MessageItemView pageParam, UniAlarmMessageInfo alarm,
                                  AlarmMessageFilter alarmCache) throws BusinessException {
        List<UniAlarmMessageInfo> one = new ArrayList<>();
        one.add(alarm);
        int before = stored(key, pageParam).size();
        filterAlarms(key, pageParam, one, alarmCache);
        // The answer is whether the window's stored count dropped, and the filtered list
        // filterAlarms returns is discarded. The count stays the same when the cloud refused the
        // delete, or when the alarm lay outside the window.
        return stored(key, pageParam).size() < before;
    }

    /** lastMessage 之下（无则最新）的一页 */
    @Override
    public List<UniAlarmMessageInfo> matchAlarms(@NonNull AlarmQuery key, @NonNull MessageItemView pageParam,
                                                 @Nullable UniAlarmMessageInfo theLatestMessage, AlarmMessageFilter alarmCache) {
        try {
            fetchAndStore(key, pageParam, theLatestMessage == null ? -1 : theLatestMessage.getId());
        } catch (BusinessException e) {
            // A failed fetch is printed and swallowed, so the caller still gets the stored list as
            // it stood before the fetch.
            e.printStackTrace();
        }
        return filtered(alarmCache, stored(key, pageParam));
    }

    /** 按来源类型（场景、大模型）解析报警的解析器不在这里，没有结果 */
    @Override
    public AlarmResult resolveAlarmResult(AlarmQuery key, AlarmSource sources) {
        return null;
    }

    @Override
    public AlarmMessageFilter getAlarmCache() {
        // Returns the very list it is given; getAlarmStorage below does the same.
        return alarms -> alarms;
    }

    @Override
    public AlarmMessageFilter getAlarmStorage() {
        return alarms -> alarms;
    }
}
