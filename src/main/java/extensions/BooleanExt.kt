package extensions

/** True only for a Boolean that is true; null counts as false. */
fun Boolean?.isTrue(): Boolean = this == true

/** 空值时取默认值 */
fun Boolean?.orDefault(default: Boolean): Boolean = this ?: default
