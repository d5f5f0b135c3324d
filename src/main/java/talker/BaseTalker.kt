package talker

/** The event poster of app.talker under the name these callers import. */
typealias BaseTalker = app.talker.BaseTalker
