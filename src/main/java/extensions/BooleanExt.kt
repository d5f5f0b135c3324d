package extensions

/** True only for a Boolean that is true; null counts as false. */
fun Boolean?.isTrue(): Boolean = this == true
