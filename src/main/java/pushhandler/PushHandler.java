/*
 * Single no-argument step; ActionParserFactory returns one as a lambda.
 */
package pushhandler;

/**
 * 处理一条推送的一个环节（分发、通知图片等）。
 */
public interface PushHandler {
    void doHandler();
}
