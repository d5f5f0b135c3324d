/*
 * Alarm message operations for one device channel (the AlarmQuery key) and one page (the
 * MessageItemView): opening a session, querying, loading, filtering, merging and checking alarms,
 * most of them against an AlarmMessageFilter. Default methods add push matching, a message-service
 * factory and a second set of names that forward one-to-one to the abstract methods, so an
 * implementer writes only the abstract set. The fold parser is the storage filter and the unfold
 * parser is the cache filter.
 */
package app.message.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.alarm.AlarmMessageFilter;

import com.lc.message.bean.UniAlarmMessageInfo;
import com.lc.stl.exception.BusinessException;

import java.util.List;

import alarmquery.AlarmQuery;
import app.message.query.AlarmResult;
import app.message.query.AlarmSession;
import app.message.query.AlarmSource;
import alarmquery.MessageItemView;
import app.base.BaseApi;

/**
 * Handles alarm shared data
 */
public interface AlarmMessageProcessor extends BaseApi {
    /**
     * Opens a session for the key and page; queryAllDayFromNetFirst forwards here unchanged.
     */
    AlarmSession openAlarmSession(@NonNull AlarmQuery key,
                                  @NonNull MessageItemView pageParam) throws BusinessException;

    /**
     * get alarms.
     *
     * @throws BusinessException
     */
    List<UniAlarmMessageInfo> queryAlarms(@NonNull AlarmQuery key,
                                          @NonNull MessageItemView pageParam,
                                          @NonNull MessageItemView toggleItem,

                                          AlarmMessageFilter alarmCache
    ) throws BusinessException;


    /**
     * Takes the alarm list before the filter, the reverse of mergeAlarms, which takes the filter
     * before the list.
     */
    List<UniAlarmMessageInfo> filterAlarms(@NonNull AlarmQuery key,
                                           @NonNull MessageItemView pageParam,
                                           List<UniAlarmMessageInfo> alarms,
                                           AlarmMessageFilter cache
    ) throws BusinessException;


    /**
     * Reads through the given filter; getLastAlarmMessages forwards here.
     */
    List<UniAlarmMessageInfo> loadAlarms(@NonNull AlarmQuery key,
                                         @NonNull MessageItemView pageParam,
                                         AlarmMessageFilter alarmCache) throws BusinessException;


    List<UniAlarmMessageInfo> mergeAlarms(
            AlarmQuery key,
            MessageItemView pageParam,
            AlarmMessageFilter filter,
            List<UniAlarmMessageInfo> alarms);

    /**
     * The result is a boxed Boolean, so it can be null, and callers that unbox it should check for
     * that.
     */
    Boolean isAlarmAllowed(@NonNull AlarmQuery key,
                           @NonNull MessageItemView pageParam,
                           UniAlarmMessageInfo alarm,
                           AlarmMessageFilter alarmCache) throws BusinessException;

    /**
     * theLatestMessage may be null per its annotation, and unlike most methods here this one
     * declares no BusinessException.
     */
    List<UniAlarmMessageInfo> matchAlarms(@NonNull AlarmQuery key,
                                          @NonNull MessageItemView pageParam,
                                          @Nullable UniAlarmMessageInfo theLatestMessage,
                                          AlarmMessageFilter alarmCache);

    /**
     * Turns a key and its alarm sources into one AlarmResult.
     */
    AlarmResult resolveAlarmResult(AlarmQuery key,
                                   AlarmSource sources) throws BusinessException;


    /**
     * The cache filter backs getUnfoldParser, and the storage filter below backs getFoldParser.
     */
    AlarmMessageFilter getAlarmCache();

    AlarmMessageFilter getAlarmStorage();


    /**
     * A pushed alarm (its JSON) for the key's page: 1 when it belongs to the key's device and
     * channel, so the page has a new message to load, else 0.
     */
    default int handleAlarmMessagePush(String pushContent, AlarmQuery key) {
        // The push content is parsed into a UniAlarmMessageInfo, and a null parse result counts as
        // no match.
        UniAlarmMessageInfo info = storage.JsonUtils.fromJson(pushContent, UniAlarmMessageInfo.class);
        // The device is checked before the child id. Example: a key for device A, child 1 gives 1
        // for a push from A/1, and 0 for pushes from A/2 or B/1.
        if (info == null || !android.text.TextUtils.equals(info.getDeviceId(), key.getDeviceId())) {
            return 0;
        }
        // TextUtils.equals treats two nulls as equal, so a push and a key that both lack a child
        // id also match.
        return android.text.TextUtils.equals(info.getChildId(), key.getChildId()) ? 1 : 0;
    }

    /**
     * The alarms of one device channel, read through this processor. The credentials (the scene and
     * its parsing mode) choose a source parser, and none is here (see resolveAlarmResult).
     */
    default message.AlarmMessageService createMessageService(AlarmQuery device, devicequery.CacheKeys credentials) {
        return new message.AlarmMessageService(this, device);
    }

    // The professional message page's names: the same calls, in the same argument order.

    default AlarmSession queryAllDayFromNetFirst(AlarmQuery key, MessageItemView pageParam) throws BusinessException {
        return openAlarmSession(key, pageParam);
    }

    /**
     * toggleItem and the filter are passed on in the same positions.
     */
    default List<UniAlarmMessageInfo> queryAllDayFromNet(AlarmQuery key, MessageItemView pageParam,
                                                         MessageItemView toggleItem, AlarmMessageFilter alarmCache) throws BusinessException {
        return queryAlarms(key, pageParam, toggleItem, alarmCache);
    }

    default List<UniAlarmMessageInfo> getLastAlarmMessages(AlarmQuery key, MessageItemView pageParam,
                                                           AlarmMessageFilter alarmCache) throws BusinessException {
        return loadAlarms(key, pageParam, alarmCache);
    }

    default List<UniAlarmMessageInfo> getMoreAlarmMessages(AlarmQuery key, MessageItemView pageParam,
                                                           UniAlarmMessageInfo theLatestMessage, AlarmMessageFilter alarmCache) {
        return matchAlarms(key, pageParam, theLatestMessage, alarmCache);
    }

    /**
     * Here the filter comes before the list, the reverse of deleteAlarmMessages; both forward
     * their arguments in the order received.
     */
    default List<UniAlarmMessageInfo> markAlarmMessages(AlarmQuery key, MessageItemView pageParam,
                                                        AlarmMessageFilter filter, List<UniAlarmMessageInfo> alarms) {
        return mergeAlarms(key, pageParam, filter, alarms);
    }

    default List<UniAlarmMessageInfo> deleteAlarmMessages(AlarmQuery key, MessageItemView pageParam,
                                                          List<UniAlarmMessageInfo> alarms, AlarmMessageFilter cache) throws BusinessException {
        return filterAlarms(key, pageParam, alarms, cache);
    }

    /**
     * Returns isAlarmAllowed's answer unchanged, null included.
     */
    default Boolean deleteAlarmMessage(AlarmQuery key, MessageItemView pageParam,
                                       UniAlarmMessageInfo alarm, AlarmMessageFilter alarmCache) throws BusinessException {
        return isAlarmAllowed(key, pageParam, alarm, alarmCache);
    }

    /** Folds a list (the storage's filter); getUnfoldParser is the cache's. */
    default AlarmMessageFilter getFoldParser() {
        return getAlarmStorage();
    }

    default AlarmMessageFilter getUnfoldParser() {
        return getAlarmCache();
    }
}
