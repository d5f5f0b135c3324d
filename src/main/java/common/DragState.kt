package common

/**
 * The state of the live page's feature sort: the stream (clarity) the resolution item names, and a stamp that each
 * move of an item in the sort panel advances, so that the panel tells a changed order from the one it opened with.
 */
class DragState {

    var streamName: String? = null

    private var stamp = 0L

    /** The stamp of the last move. */
    fun getState(): Long = stamp

    /** An item was moved. */
    fun onMoved() {
        stamp++
    }
}
