/*
 * MQTT connection data bean that implements MqttInfo by returning its public clientId, username
 * and mqttServer fields; password and salt are public fields with no accessor in this class.
 */
package com.mm.android.messagemodule.saas.entity;

import com.lc.btl.lf.bean.DataInfo;
import com.lc.lib.mqtt.bean.MqttServer;

import mqtt.MqttInfo;

public class GetMQTTInfo$ResponseData extends DataInfo implements MqttInfo {
    public String clientId;

    public String username;

    public String password, salt;

    public MqttServer mqttServer;

    @Override
    public String getClientId() {
        return clientId;
    }

    @Override
    public String getUsername() {
        return username;
    }

    @Override
    public MqttServer getMqttServer() {
        return mqttServer;
    }
}
