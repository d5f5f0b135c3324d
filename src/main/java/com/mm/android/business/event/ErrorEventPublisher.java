package com.mm.android.business.event;

import errors.ErrorReporter;

/**
 * Hands a server error code that the whole app acts on to the error reporter: publish logs it and
 * acts on it; publishReminder acts on a reminder code alone (12317, the end of the trial, takes
 * the app back to its splash).
 */
public final class ErrorEventPublisher {

    private ErrorEventPublisher() {
    }

    public static void publish(int code) {
        ErrorReporter.handle(code);
    }

    public static void publishReminder(int code) {
        ErrorReporter.handleSpecialCode(code);
    }
}
