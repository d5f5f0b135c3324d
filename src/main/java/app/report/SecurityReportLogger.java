/*
 * Builds a security-use log record from an event id, log id and entry source, stamps it with the
 * current time, and sends its string form through EventReporter under the
 * AndroidUseSecurityReportLogData event type.
 */
package app.report;

import com.mm.android.messagemodule.report.AndroidUseSecurityReportLogData;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;

import reporting.EventReporter;

public class SecurityReportLogger {
    public static void logSecurityUse(String eventId, String logId, String enterFrom) {
        AndroidUseSecurityReportLogData androidUseSecurityReportLogData = new AndroidUseSecurityReportLogData();
        androidUseSecurityReportLogData.event_id = eventId;
        androidUseSecurityReportLogData.logId = logId;
        androidUseSecurityReportLogData.timestamp = System.currentTimeMillis();
        androidUseSecurityReportLogData.enter_from = enterFrom;
        // Start and end times are both read from the clock separately, so they can differ slightly
        // from each other and from the record's timestamp; "V3" is passed as the final argument.
        EventReporter.reportEvent(EventBean.EventType.AndroidUseSecurityReportLogData.type, System.currentTimeMillis(), System.currentTimeMillis(), androidUseSecurityReportLogData.toString(), "V3");
    }
}
