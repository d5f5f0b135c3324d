package com.lc.lib.rn.exception;

/**
 * A failure of a React Native bundle, with the message the error report records.
 */
public class RNException extends Exception {

    public RNException(String rnErrorMsg) {
        super(rnErrorMsg);
    }

    public String getRnErrorMsg() {
        return getMessage();
    }
}
