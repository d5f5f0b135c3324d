package pushhandler;

/**
 * 按推送事件执行的处理器，由 PushEventHandlerFactory 按事件名选出。
 */
public interface PushMessageHandler {
    void execute();
}
