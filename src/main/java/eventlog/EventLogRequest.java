/*
 * Adapter that lets the analytics SDK hand a batch of event data to EventLogReporter, which
 * performs the upload and throws the SDK's exception types on failure.
 */
package eventlog;

import com.sensorsdata.analytics.android.sdk.IRequestData;
import com.sensorsdata.analytics.android.sdk.exceptions.ConnectErrorException;
import com.sensorsdata.analytics.android.sdk.exceptions.InvalidDataException;
import com.sensorsdata.analytics.android.sdk.exceptions.ResponseErrorException;

public class EventLogRequest implements IRequestData {

    @Override
    public void request(String data) throws ConnectErrorException, ResponseErrorException, InvalidDataException {
        EventLogReporter.getInstance().reportLogs(data);
    }
}
