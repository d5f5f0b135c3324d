package url

import android.net.Uri

/**
 * 消息跳转链接（skipUrl）的类别：A 类、C 类、D 类。
 * 类别写在链接的 skipType 参数里，例如 "xxx?skipType=A&eventOutput={...}"。
 */
enum class SkipUrlType(val type: String) {
    TYPE_A("A"),
    TYPE_C("C"),
    TYPE_D("D");

    /** 链接的 skipType 参数是本类别时为 true；空链接或无法解析的链接都不是。 */
    fun equal(skipUrl: String?): Boolean {
        if (skipUrl.isNullOrEmpty()) return false
        return try {
            Uri.parse(skipUrl).getQueryParameter("skipType") == type
        } catch (e: Exception) {
            false
        }
    }
}
