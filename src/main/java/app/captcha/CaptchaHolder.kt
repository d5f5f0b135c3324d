/*
 * Turns a captcha payload into CaptchaInfo.CaptchaData. A JSON string is parsed directly, any
 * other non-null value is serialized to JSON first, and JSON errors give null.
 */
package app.captcha

import com.lc.lib.entity.CaptchaInfo
import storage.JsonUtils
import org.json.JSONException

class CaptchaHolder {

    companion object CaptchaParser {
        /**
         * 解析验证码数据
         * @param data JSON字符串或Any类型数据
         * @return 解析后的CaptchaData对象，解析失败时返回null
         */
        fun parseCaptchaData(data: Any?): CaptchaInfo.CaptchaData? {
            // Only the org.json and fastjson JSONException types are caught and logged; any other
            // exception reaches the caller.
            return try {
                if (data is String) {
                    val captchaInfo = JsonUtils.parseObject(data, CaptchaInfo::class.java)
                    // A null parse result or a missing captchaData both give null.
                    return captchaInfo?.captchaData
                }

                // Anything else is serialized to JSON and parsed back; null data yields null.
                if (data == null) return null
                val captchaInfo = JsonUtils.parseObject(
                    JsonUtils.toJsonString(data),
                    CaptchaInfo::class.java
                )
                return captchaInfo?.captchaData
            } catch (e: JSONException) {
                e.printStackTrace()
                null
            } catch (e: com.alibaba.fastjson.JSONException) {
                e.printStackTrace()
                null
            }
        }
    }
}
