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
import com.lc.message.bean.DeviceAlarmMessage;
import com.lc.message.bean.UniAlarmMessageInfo;
import com.lc.message.bean.UniMessageInfo;
import com.lc.stl.exception.BusinessException;
import com.lc.stl.http.HttpResponse;
import com.mm.lc.media.base.message.api.FindUserMixAlarmMessageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dateutil.DateUtils;
import network.HttpRequests;
import task.TaskRunner;

/**
 * The message models' common part: the request timeout, the code of a failure without its own
 * code, and the message list queries every model answers. An alarm list is one page of the
 * query's device (and channel) alarms within the item's time window, newest first; the next page
 * holds the alarms older than the last one shown. Other categories have no list here.
 */
public abstract class BaseModel implements MessageQuery {
    /** Milliseconds each model request may take. */
    protected int timeoutMs = 15000;

    /** The code of a failure the cloud gave no code for (a plain business failure). */
    protected int defaultError = 9;

    /** Alarms asked for in one page. */
    private static final int PAGE_SIZE = 20;

    @Override
    public void queryMessages(IMessageModel.MessageCategory category, FailureInterceptor<List<? extends UniMessageInfo>> callback) {
        TaskRunner.submit("queryMessages", "message",
                () -> HttpErrors.<List<? extends UniMessageInfo>>success(new ArrayList<UniMessageInfo>()), callback);
    }

    @Override
    public void queryMessagesByCategory(IMessageModel.MessageCategory category, FailureInterceptor<List<? extends UniMessageInfo>> callback) {
        queryMessages(category, callback);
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
        Map<String, Object> request = new HashMap<>();
        request.put("productId", query.getProductId());
        request.put("deviceId", query.getDeviceId());
        request.put("channelId", query.getChildId());
        request.put("beginTime", requestTime(item.getStartTime()));
        request.put("endTime", requestTime(item.getEndTime()));
        request.put("count", PAGE_SIZE);
        if (below != -1) {
            request.put("nextAlarmId", String.valueOf(below));
        }
        HttpResponse response = HttpRequests.execute(MessageApis.deviceAlarmMixMessage, request, timeoutMs);
        if (response == null || response.data() == null) {
            throw new BusinessException(defaultError);
        }
        List<UniAlarmMessageInfo> alarms = new ArrayList<>();
        List<FindUserMixAlarmMessageItem> page = ((DeviceAlarmMessage) response.data()).alarms;
        if (page != null) {
            for (FindUserMixAlarmMessageItem alarm : page) {
                alarms.add(FindUserMixAlarmMessageItemKtKt.toUniAlarmMessageInfo(alarm));
            }
        }
        return alarms;
    }

    private static String requestTime(String localTime) {
        if (TextUtils.isEmpty(localTime)) {
            return null;
        }
        return DateUtils.toServerTime(DateUtils.parse(localTime, DateUtils.LOCAL_PATTERN).getTime());
    }
}
