package app.talker

/**
 * Told of each event a BaseTalker posts.
 */
interface Observer {
    fun update(o: BaseTalker, arg: Any?)
}
