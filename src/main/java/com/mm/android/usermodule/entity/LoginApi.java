/*
 * Data shapes for the login call: data holds the request body, and ResponseData is the reply as
 * public fields. Nothing here fills or reads them.
 */
package com.mm.android.usermodule.entity;

import java.io.Serializable;
import java.util.List;

/**
 * user.account.Login：请求体（时区偏移）与应答（用户资料、入口地址、MQTT 与第三方账号）。
 */
public class LoginApi implements Serializable {

    public RequestData data = new RequestData();

    public static class RequestData implements Serializable {
        public int timezoneOffset;
    }

    public static class ResponseData implements Serializable {
        /**
         * userId, label and labelTwo are long, so values beyond int range are kept.
         */
        public long userId;
        public String phone;
        public String email;
        public String nickname;
        public String country;
        public String areaCode;
        public boolean hasPwd;
        public String cloudStorageShow;
        public String avatarUrl;
        public String avatarMD5;
        public long label;
        public long labelTwo;
        public boolean terminalManageAlert;
        public boolean terminalManageState;
        public String entryUrl;
        public String entryUrlV2;
        public String iotEntryUrlV2;
        public String iotEntryUrlV2Host;
        public String iotEntryUrlV2Port;
        public String iotEntryUrlV2ImsHost;
        public String iotEntryUrlV2ImsPort;
        /**
         * mqttServer and thirdAccounts are nested objects and stay null when the reply omits them.
         */
        public MqttServer mqttServer;
        public String mqttAk;
        public String mqttToken;
        public String regImsAddr;
        public String regImsPorts;
        public String proxyStatus;
        public List<ThirdAccountsElement> thirdAccounts;

        public static class MqttServer implements Serializable {
            public String sslAddr;
            public String tcpAddr;
        }

        /**
         * One linked third-party account: its type and the nickname on it.
         */
        public static class ThirdAccountsElement implements Serializable {
            public String type;
            public String nickname;
        }
    }
}
