package com.mm.android.messagemodule.api;

import com.lc.lib.http.http.LCApi;
import com.lc.stl.http.HttpApi;

/**
 * The cloud's push API methods, each with the class its answer is read as.
 */
public interface IPushSaasApi {
    HttpApi GetClientPushConfig = LCApi.POST("user.push.GetClientPushConfig",
            com.hsview.client.api.user.push.GetClientPushConfig.ResponseData.class);

    HttpApi UpdateClientPushConfig = LCApi.POST("user.push.UpdateClientPushConfig", Object.class);

    HttpApi GetMQTTInfo = LCApi.POST("user.push.GetMQTTInfo",
            com.mm.android.messagemodule.saas.entity.GetMQTTInfo$ResponseData.class);

    HttpApi SetFamilyMsgEnable = LCApi.POST("user.switches.SetFamilyMsgEnable", Object.class);

    /** Registers the phone's push ids (system push and MQTT) with the user's push settings. */
    HttpApi RegisterClientPush = LCApi.POST("user.push.RegisterClientPush", Object.class);
}
