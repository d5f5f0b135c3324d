/*
 * Single step from payload text and delivering channel to a parsed message.
 */
package pushapi;

import com.lc.push.api.IPushMessage;

/**
 * 把推送报文解析为 IPushMessage；pushKit 为送达该推送的通道。
 */
public interface PushMessageParserApi {
    IPushMessage parse(String payload, Object pushKit);
}
