// Stand-in for the maker's HTTP client SDK (com.lc.stl.exception): a refused or failed cloud request,
// carrying the server's error code, description and reminder.
package com.lc.stl.exception;

public class BusinessException extends RuntimeException {
    public int errorCode;
    public int expandCode;
    public String errorDescription;
    public String errorReminder;
    public Object data;
    public int requestType = -1;
    public Object extParam;

    public BusinessException() {
        this(1, "");
    }

    public BusinessException(int errorCode) {
        this(errorCode, "");
    }

    public BusinessException(String errorDescription) {
        this(1, errorDescription);
    }

    public BusinessException(int errorCode, String errorDescription) {
        super(errorDescription);
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
    }

    public BusinessException(int errorCode, String errorDescription, String errorReminder) {
        this(errorCode, errorDescription);
        this.errorReminder = errorReminder;
    }

    @Override
    public String toString() {
        return "BusinessException{errorCode=" + errorCode + ", errorDescription=" + errorDescription + "}";
    }
}
