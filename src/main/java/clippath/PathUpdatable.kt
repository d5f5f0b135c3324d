/*
 * Lets callers set or clear an update listener whose type declares no members.
 */
package clippath

interface PathUpdatable {
    fun setOnUpdateListener(listener: UpdateListener?)

    interface UpdateListener
}
