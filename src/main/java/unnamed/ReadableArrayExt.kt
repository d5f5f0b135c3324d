package unnamed

import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableType

/**
 * 将ReadableArray转换为List<String>，数组成员是字符串
 * @param defaultValue 当数组成员不是字符串类型，则使用默认值
 */
fun ReadableArray.toStringList(defaultValue: String = ""): List<String> {
    // The result always has the same size as the array, one string per index, in order.
    val list = mutableListOf<String>()
    repeat(size()) {
        // Non-string entries and null strings both become defaultValue, so ["a", 5] with
        // defaultValue "x" gives ["a", "x"].
        list += if (getType(it) != ReadableType.String) {
            defaultValue
        } else {
            getString(it) ?: defaultValue
        }
    }
    return list
}
