package com.lc.lib.dispatch.bean;

/**
 * The outcome of a dispatched action as its caller receives it: success with a value, a progress
 * step, or failure with a code and message. Failure codes: -997 argument error, -1001 other,
 * -995 cancelled by the user, -996 not logged in.
 */
public class ActionResult<T> {
    public static final int CODE_SUCCESS = 0;
    public static final String STATE_SUCCESS = "success";
    public static final String STATE_RESULT = "result";
    public static final String STATE_PROGRESS = "progress";
    public static final String STATE_FAILURE = "failure";

    private final String state;
    private final int code;
    private final String message;
    private final Object data;

    private ActionResult(String state, int code, String message, Object data) {
        this.state = state;
        this.code = code;
        this.message = message;
        this.data = data;
    }

    /**
     * A result handed back as it is, under the code it came with.
     */
    public ActionResult(int code, String message, T data) {
        this(STATE_RESULT, code, message, data);
    }

    public static ActionResult success(Object data) {
        return new ActionResult(STATE_SUCCESS, CODE_SUCCESS, "", data);
    }

    /**
     * Success whose value is the action's own result, handed on as it is.
     */
    public static ActionResult success_result(Object data) {
        return new ActionResult(STATE_RESULT, CODE_SUCCESS, "", data);
    }

    public static ActionResult progress(int progress, Object message) {
        return new ActionResult(STATE_PROGRESS, progress, message == null ? "" : String.valueOf(message), message);
    }

    public static ActionResult failure(int code, String message) {
        return new ActionResult(STATE_FAILURE, code, message == null ? "" : message, null);
    }

    public static ActionResult failure(int code) {
        return failure(code, "");
    }

    public String getState() {
        return state;
    }

    public boolean isSuccess() {
        return STATE_SUCCESS.equals(state) || STATE_RESULT.equals(state);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }
}
