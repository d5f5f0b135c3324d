package app.call.event;

// 保存通话状态
public class CallEventState {
    // 通话是否在进行
    public static boolean callActive = false;
}
