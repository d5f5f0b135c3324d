package ext

/** The value, or the default when it is null. */
fun Boolean?.orDefault(default: Boolean = false): Boolean = this ?: default

fun String?.orDefault(default: String = ""): String = this ?: default

fun Int?.orDefault(default: Int = 0): Int = this ?: default

fun Long?.orDefault(default: Long = 0L): Long = this ?: default

/** The value, or false when it is null. */
fun Boolean?.orFalse(): Boolean = this ?: false

fun Double?.orDefault(default: Double = 0.0): Double = this ?: default
