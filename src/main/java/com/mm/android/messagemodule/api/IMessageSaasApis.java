/*
 * Each constant is an HttpApi made once by LCApi.POST when the interface is initialized, then
 * shared by every caller that names it.
 */
package com.mm.android.messagemodule.api;

import com.lc.lib.http.http.LCApi;
import com.lc.stl.http.HttpApi;

/**
 * 消息中心的云接口：清除未读、标记已读、清除告警混合未读。应答只判是否为空，按 Object 解析。
 */
public interface IMessageSaasApis {

    HttpApi ClearUnreadMessages = LCApi.POST("cloud.message.ClearUnreadMessages", Object.class);

    HttpApi ReadMessage = LCApi.POST("cloud.message.ReadMessage", Object.class);

    HttpApi ClearUserAlarmMixUnread = LCApi.POST("cloud.message.ClearUserAlarmMixUnread", Object.class);
}
