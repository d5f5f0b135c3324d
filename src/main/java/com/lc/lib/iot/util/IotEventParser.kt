/*
 * getEventOutput reads the decoded eventOutput query parameter through Uri and maps it with Gson
 * to the given class. A missing URL, a missing parameter or any exception while parsing gives
 * null.
 */
package com.lc.lib.iot.util

import android.net.Uri
import com.google.gson.Gson

/**
 * 解析 IoT 事件消息的跳转地址（skipUrl），取出其中的事件输出参数。
 * 地址形如 "xxx?eventOutput={json}"，参数值为 JSON。
 */
class IotEventParser(private val skipUrl: String?) {

    fun <T> getEventOutput(clazz: Class<T>): T? {
        if (skipUrl.isNullOrEmpty()) return null
        return try {
            val json = Uri.parse(skipUrl).getQueryParameter("eventOutput") ?: return null
            Gson().fromJson(json, clazz)
        } catch (e: Exception) {
            null
        }
    }
}
