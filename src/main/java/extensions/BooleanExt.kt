package extensions

/** True only for a Boolean that is true; null counts as false. */
fun Boolean?.isTrue(): Boolean = this == true

/** 空值时取默认值 */
fun Boolean?.orDefault(default: Boolean): Boolean = this ?: default

/** 空值时取 0 */
fun Long?.orDefault(): Long = this ?: 0L

/** 空值时取空串 */
fun String?.orFallback(): String = this ?: ""

/** 空值时取默认值（默认空串） */
fun String?.textOrDefault(default: String = ""): String = this ?: default

/** 空值时取默认值（默认 0） */
fun Int?.valueOrDefault(default: Int = 0): Int = this ?: default

/** True only for a Boolean that is true (a seek that did not run counts as false). */
fun Boolean?.isTrueOr(): Boolean = this == true

fun Boolean?.isTrueOrDefault(): Boolean = this == true

// pro playback plugin
/** 空值时取 false */
fun Boolean?.orDefault(): Boolean = this ?: false

/** 空值时取默认值（默认 0） */
fun Int?.orDefault(default: Int = 0): Int = this ?: default
