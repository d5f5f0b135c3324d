package tracing

/** The name a player's log lines and traces are tagged with (its controller's class name). */
class TraceTag(val name: String) {
    override fun toString(): String = name
}
