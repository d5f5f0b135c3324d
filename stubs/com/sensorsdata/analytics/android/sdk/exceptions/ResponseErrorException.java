// Stand-in for the Sensors Analytics SDK (third-party analytics, not served): the report server refused a batch, with its code.
package com.sensorsdata.analytics.android.sdk.exceptions;

public class ResponseErrorException extends Exception {
    private final int httpCode;

    public ResponseErrorException(String message, int httpCode) {
        super(message);
        this.httpCode = httpCode;
    }

    public int getHttpCode() {
        return httpCode;
    }
}
