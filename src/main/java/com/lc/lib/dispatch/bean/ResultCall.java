/*
 * Pairs a call id with an ActionResult. The constructor is private, so newResultCall is the only
 * way to build one.
 */
package com.lc.lib.dispatch.bean;

import app.dispatch2.DispatchLogConfig;

public class ResultCall {

    public String callId;
    public ActionResult<Object> result;

    private ResultCall() {
    }

    public static ResultCall newResultCall(String callId, Object actionResult) {
        // A null id is logged and gives null, so callers must check the return value.
        if (callId == null) {
            DispatchLogConfig.log.error("func is null");
            return null;
        }
        ResultCall call = new ResultCall();
        call.callId = callId;
        // A value that is already an ActionResult is used as it is. Anything else, null included,
        // is wrapped in an ActionResult with code 100 and an empty message.
        boolean isActionResultClass = actionResult instanceof ActionResult;
        if (isActionResultClass) {
            call.result = (ActionResult) actionResult;
        } else {
            call.result = new ActionResult<>(100, "", actionResult);
        }
        return call;
    }
}
