package ktx

/** The number, 0 when there is none. */
fun Int?.value(): Int = this ?: 0
