package boolutil

/** 可空布尔值：只有为 true 时为 true，否则取 default（默认 false） */
fun Boolean?.asTrueOr(default: Boolean = false): Boolean = if (this == true) true else default
