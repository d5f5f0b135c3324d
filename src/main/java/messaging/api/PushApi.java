/*
 * Wraps the push-service endpoints: reading and updating the client's push settings, fetching MQTT
 * connection details, registering for push, and toggling family message delivery. Each remote call
 * goes through HttpRequests with the caller's timeout and throws BusinessException(9) when the
 * response or its payload is null. getClientPushConfig also reads the stored MQTT push id from
 * LocalCache, so the result depends on that value having been saved earlier. Registration is
 * handed off to PushRegistrar rather than sent here. The class keeps no state of its own.
 */
package messaging.api;

import android.text.TextUtils;

import com.hsview.client.api.user.push.GetClientPushConfig;
import com.hsview.client.api.user.push.UpdateClientPushConfig;
import com.lc.push.bean.UniPushConfigInfo;
import com.lc.stl.exception.BusinessException;
import com.lc.stl.http.HttpResponse;
import com.mm.android.messagemodule.api.IPushSaasApi;
import com.mm.android.messagemodule.saas.entity.GetMQTTInfo$RequestData;
import com.mm.android.messagemodule.saas.push.PushInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import network.HttpRequests;
import push.PushRegistrar;
import storage.LocalCache;
import mqtt.MqttInfo;
import logging.PushLog;

public class PushApi {
   
    /**
     * 获取客户端推送配置
     *
     * @param appKey appId
     * @param clientPushId 客户端pushId
     * @return 推送配置
     */
    public UniPushConfigInfo getClientPushConfig(String appKey, String clientPushId, int timeout) throws BusinessException {
        GetClientPushConfig.RequestData requestData = new GetClientPushConfig.RequestData();
        requestData.appKey = appKey;
        // The MQTT push id is not a parameter: it comes from local storage under "MQTT_PUSH_ID",
        // so it reflects whatever was last saved there.
        requestData.mqttPushId = LocalCache.getString("MQTT_PUSH_ID");
        requestData.clientPushId = clientPushId;

        HttpResponse response = HttpRequests.request(IPushSaasApi.GetClientPushConfig, requestData, timeout);

        if (response == null || response.data() == null) {
            throw new BusinessException(9);
        }

        // The payload is cast to this endpoint's response type; a payload of another type would
        // throw ClassCastException.
        GetClientPushConfig.ResponseData responseData = (GetClientPushConfig.ResponseData) response.data();
        // Only six fields are copied into the returned config.
        UniPushConfigInfo result = new UniPushConfigInfo();
        result.setStatus(responseData.status);
        result.setLanguage(responseData.language);
        result.setTimeFormat(responseData.timeFormat);
        result.setSound(responseData.sound);
        result.setTimezoneOffset(responseData.timezoneOffset);
        result.setReceiveTime(responseData.receiveTime);

        return result;
    }

    /**
     * 获取MQTT 连接信息
     *
     * @return MQTT 连接信息
     * @throws BusinessException 业务异常
     */
    public MqttInfo getMqttInfo(String identifier, int timeout) throws BusinessException {
        GetMQTTInfo$RequestData requestData = new GetMQTTInfo$RequestData();
        requestData.identifier = identifier;
        HttpResponse response = HttpRequests.request(IPushSaasApi.GetMQTTInfo, requestData, timeout);

        if (response == null || response.data() == null) {
            throw new BusinessException(9);
        }

        // The payload is returned by casting it straight to MqttInfo, so its contents are not
        // checked here.
        return (MqttInfo) response.data();
    }

    /**
     * 注册推送信息
     *
     * @param clientPushId 客户端推送 id
     * @param mqttPushId mqtt推送id
     * @return 注册结果
     * @throws BusinessException 业务异常
     */
    public boolean registerPush(String appKey, String clientPushId, String language, String mqttPushId,
        String timeFormat, String sound, int timezoneOffset, int timeout) throws BusinessException {
        // The two ids are logged before any request is made.
        PushLog.instance.log("clientPushId = %s, mqttPushId = %s", clientPushId, mqttPushId);
        // The constructor takes both ids, and they are assigned again below; all other settings
        // are filled in field by field.
        PushInfo pushInfo = new PushInfo(clientPushId, mqttPushId);
        pushInfo.appKey = appKey;
        pushInfo.language = language;
        pushInfo.sound = sound;
        pushInfo.timeFormat = timeFormat;
        pushInfo.timeout = timeout;
        pushInfo.timezoneOffset = timezoneOffset;
        pushInfo.clientPushId = clientPushId;
        pushInfo.mqttPushId = mqttPushId;

        // The result comes entirely from PushRegistrar.register, which receives this PushInfo with
        // its timeout.
        return new PushRegistrar(pushInfo).register();
    }

    /**
     * 设置家庭消息开关
     */
    public void setFamilyMsgEnabled(String familyId, int status, int timeout, int offlineMinute)
        throws BusinessException {
        // A plain map is sent instead of a typed request object; the keys are the field names the
        // endpoint receives.
        Map<String, Object> requestData = new HashMap<>();
        requestData.put("familyId", familyId);
        requestData.put("enable", status);
        // The offline duration is sent only for 30 minutes or more: 45 adds "offMinutes": 45,
        // while 20 leaves the key out.
        if (offlineMinute >= 30) {
            requestData.put("offMinutes", offlineMinute);
        }

        HttpResponse response = HttpRequests.request(IPushSaasApi.SetFamilyMsgEnable, requestData, timeout);

        // There is no return value, so success means this method returned without throwing.
        if (response == null || response.data() == null) {
            throw new BusinessException(9);
        }
    }

    /**
     * 更新客户端推送配置
     * @param clientPushId 客户端pushId
     * @param language 语言
     * @param mqttPushId mqtt推送id
     * @param timeFormat 时间格式
     * @param sound 推送铃声
     * @param status 推送开关
     * @param timezoneOffset 时区
     * @param receiveTime  接受时间
     * @return 操作是否成功
     * @throws BusinessException 异常
     */
    public boolean updateClientPushConfig(String appKey, String clientPushId, String language,
        String mqttPushId, String timeFormat, String sound, int status, int timezoneOffset,
        List<String> receiveTime, int timeout) throws BusinessException {
        UpdateClientPushConfig.RequestData requestData = new UpdateClientPushConfig.RequestData();
        requestData.appKey = appKey;
        requestData.clientPushId = clientPushId;
        requestData.language = language;
        requestData.timeFormat = timeFormat;
        requestData.sound = sound;
        requestData.status = status;
        // An empty or null mqttPushId is left out, so that field keeps the request object's
        // default.
        if (!TextUtils.isEmpty(mqttPushId)) {
            requestData.mqttPushId = mqttPushId;
        }
        requestData.timezoneOffset = timezoneOffset;
        // The receiveTime list is handed over as given, null included.
        requestData.receiveTime = receiveTime;
        HttpResponse response =HttpRequests.request(IPushSaasApi.UpdateClientPushConfig, requestData, timeout);

        // The payload is only checked for presence, and the method then reports success with true.
        if (response == null || response.data() == null) {
            throw new BusinessException(9);
        }



        return true;
    }
}
