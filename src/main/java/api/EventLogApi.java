package api;

import com.lc.lib.http.http.LCApi;
import com.lc.stl.http.HttpCommand;

/**
 * The cloud methods the analytics event log is reported to: the signed-in user's and the tourist's.
 */
public final class EventLogApi {
    public static final HttpCommand<Object> USER_EVENT_LOG_REPORT =
            LCApi.POST("log.event.UserEventLogReport", Object.class);
    public static final HttpCommand<Object> TOURIST_EVENT_LOG_REPORT =
            LCApi.POST("log.event.TouristEventLogReport", Object.class);

    private EventLogApi() {
    }
}
