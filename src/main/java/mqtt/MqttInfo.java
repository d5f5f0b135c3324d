/*
 * Read-only accessors that an implementer fills in for an MQTT push connection.
 */
package mqtt;

import com.lc.lib.mqtt.bean.MqttServer;

/**
 * MQTT 推送通道的连接信息：客户端 id、用户名与服务器。
 */
public interface MqttInfo {
    String getClientId();

    String getUsername();

    MqttServer getMqttServer();
}
