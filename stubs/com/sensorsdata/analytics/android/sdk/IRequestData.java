// Stand-in for the Sensors Analytics SDK (third-party analytics, not served): the app's own sender of a batch of events
// (a JSON array of event strings), used instead of the SDK's HTTP upload.
package com.sensorsdata.analytics.android.sdk;

import com.sensorsdata.analytics.android.sdk.exceptions.ConnectErrorException;
import com.sensorsdata.analytics.android.sdk.exceptions.InvalidDataException;
import com.sensorsdata.analytics.android.sdk.exceptions.ResponseErrorException;

public interface IRequestData {
    void request(String data) throws ConnectErrorException, ResponseErrorException, InvalidDataException;
}
