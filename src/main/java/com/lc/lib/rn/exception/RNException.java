package com.lc.lib.rn.exception;

/**
 * A failure of a React Native bundle, with the message the error report records.
 */
public class RNException extends Exception {

    public RNException(String rnErrorMsg) {
        super(rnErrorMsg);
    }

    /**
     * A failure while a bundle ran: its reason code, where it was caught (tag), the page or view
     * that ran it and whether its engine had loaded.
     */
    public RNException(int reason, String tag, Object source, boolean loaded, Throwable cause) {
        super(tag + reason + " source=" + source + " loaded=" + loaded + (cause == null ? "" : " " + cause.getMessage()), cause);
    }

    public String getRnErrorMsg() {
        return getMessage();
    }
}
