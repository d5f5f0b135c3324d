package playevent

/** What the professional player's controller tells its page (getLiveData). */
open class PlayEvent

/** A record starts loading. */
class LoadEvent : PlayEvent()
