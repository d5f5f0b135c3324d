/*
 * Sends batches of analytics event logs to the server, choosing a user or a tourist endpoint by
 * login state. reportLogs parses the incoming data as a JSON array of strings, encodes each
 * string's bytes with LogEncoder, attaches the list as logsV3 to a gzip-enabled request and posts
 * it. Failures are mapped onto the analytics SDK's exception types, so its caller can tell bad
 * input, connection errors and rejected responses apart. One instance is created lazily through
 * getInstance.
 */
package eventlog;

import api.EventLogApi;

import appcontext.AppContextHolder;

import android.app.Application;
import android.text.TextUtils;

import codec.LogEncoder;

import com.hsview.client.api.log.event.TouristEventLogReport;
import com.hsview.client.api.log.event.UserEventLogReport;
import com.lc.stl.exception.BusinessException;
import com.lc.stl.http.HttpResponse;
import com.sensorsdata.analytics.android.sdk.exceptions.ConnectErrorException;
import com.sensorsdata.analytics.android.sdk.exceptions.InvalidDataException;
import com.sensorsdata.analytics.android.sdk.exceptions.ResponseErrorException;

import java.util.ArrayList;
import java.util.List;

import network.HttpRequests;

import app.init4.PlayDialogs;
import player.PlayerPlugin;

public class EventLogReporter {

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private volatile static EventLogReporter instance;

    private EventLogReporter() {

    }

    public static EventLogReporter getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating an instance.
            synchronized (PlayDialogs.class) {
                if (instance == null) {
                    instance = new EventLogReporter();
                }
            }
        }
        return instance;
    }

    public void reportLogs(String data) throws ConnectErrorException, ResponseErrorException, InvalidDataException {
        Application context = AppContextHolder.getApplication();
        // A missing application or an empty string is rejected with InvalidDataException before
        // any parsing or network work.
        if (context == null || TextUtils.isEmpty(data)) {
            throw new InvalidDataException("Log report: Context is null or data is empty");
        }
        if (TextUtils.isEmpty(data)) {
            throw new InvalidDataException("Log report: invalid input data");
        }
        // Logged-in users go to the user endpoint; otherwise the same encoded payload goes to the
        // tourist endpoint.
        if (PlayerPlugin.isLoggedIn(context)) {
            // 上报数据包
            UserEventLogReport logEventReport = new UserEventLogReport();
            logEventReport.setSupportGzip(true);
            // Expects data shaped like ["a","b"]; each element becomes one logsV3 entry, in the
            // same order.
            List<String> eventsWrapper = com.alibaba.fastjson.JSON.parseArray(data, String.class);
            List<String> logsV3 = new ArrayList<>();
            for (String event : eventsWrapper) {
                // getBytes uses the platform default charset before encoding.
                logsV3.add(LogEncoder.encode(event.getBytes()));
            }
            UserEventLogReport.RequestData requestData = logEventReport.data;
            requestData.logsV3 = logsV3;

            // 上报结果
            try {
                HttpResponse response = HttpRequests.post(EventLogApi.USER_EVENT_LOG_REPORT, requestData);
                // A null response passes silently and the method returns normally; only a non-null
                // failed response throws, carrying its description and code 400.
                if (response == null || !(response.isSuccess())) {
                    if (response != null) {
                        throw new ResponseErrorException(response.desc(), 400);
                    }
                }
            } catch (BusinessException e) {
                // Business error code 11 is rethrown as a connection error. Any other
                // BusinessException becomes a ResponseErrorException with code 400.
                if (e.errorCode == 11) {
                    throw new ConnectErrorException(e.errorDescription);
                }
                throw new ResponseErrorException(e.errorDescription, 400);
            }
        } else {
            // 上报数据包
            TouristEventLogReport logEventReport = new TouristEventLogReport();
            logEventReport.setSupportGzip(true);
            List<String> eventsWrapper = com.alibaba.fastjson.JSON.parseArray(data, String.class);
            List<String> logsV3 = new ArrayList<>();
            for (String event : eventsWrapper) {
                logsV3.add(LogEncoder.encode(event.getBytes()));
            }
            TouristEventLogReport.RequestData requestData = logEventReport.data;
            requestData.logsV3 = logsV3;

            // 上报结果
            try {
                // Posted to the tourist endpoint; the result and BusinessException handling below
                // mirror the user branch.
                HttpResponse response = HttpRequests.post(EventLogApi.TOURIST_EVENT_LOG_REPORT, requestData);
                if (response == null || !(response.isSuccess())) {
                    if (response != null) {
                        throw new ResponseErrorException(response.desc(), 400);
                    }
                }
            } catch (BusinessException e) {
                if (e.errorCode == 11) {
                    throw new ConnectErrorException(e.errorDescription);
                }
                throw new ResponseErrorException(e.errorDescription, 400);
            }
        }
    }
}
