// Stand-in for the Sensors Analytics SDK (third-party analytics, not served): a batch could not reach the report server.
package com.sensorsdata.analytics.android.sdk.exceptions;

public class ConnectErrorException extends Exception {
    public ConnectErrorException(String message) {
        super(message);
    }
}
