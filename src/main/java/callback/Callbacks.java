package callback;

/**
 * The push channel's message callback: each push the channel receives is handed to it as the
 * channel name and the message's JSON. The push manager sets it when the channel starts; until
 * then it is null and a push is only noted.
 */
public final class Callbacks {

    public interface MessageCallback {
        void onMessage(String channel, String messageJSON);
    }

    private static volatile MessageCallback callback;

    private Callbacks() {
    }

    public static MessageCallback getCallback() {
        return callback;
    }

    public static void setCallback(MessageCallback messageCallback) {
        callback = messageCallback;
    }
}
