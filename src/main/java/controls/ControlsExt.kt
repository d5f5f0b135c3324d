package controls

import playstate.PlayMessageStateHolder

/** Takes the record window's parts away, as after a drag or a long press. */
fun PlayMessageStateHolder.dismiss() = release()
