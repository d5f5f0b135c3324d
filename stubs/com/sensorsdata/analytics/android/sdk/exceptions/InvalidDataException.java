// Stand-in for the Sensors Analytics SDK (third-party analytics, not served): a batch that cannot be sent as it is.
package com.sensorsdata.analytics.android.sdk.exceptions;

public class InvalidDataException extends Exception {
    public InvalidDataException(String message) {
        super(message);
    }
}
