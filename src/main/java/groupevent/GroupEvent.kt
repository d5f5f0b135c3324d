package groupevent

/**
 * Posted on the event bus when a device group changes; type says what changed.
 */
class GroupEvent(val type: String) {
    companion object {
        const val TYPE_PROPERTY_CHANGED = "propertyChanged"
    }
}
