/*
 * Shared string names for the call-cancel and call-answer events.
 */
package app.call.event;

public class CallEventNames {
    // 点击通话取消
    public static String callCancelEvent = "e_callEventCancel";
    // 点击接听
    public static String callAnswerEvent = "e_callEventAnswer";
}
