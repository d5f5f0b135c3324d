package playevent

/** What the professional player's controller tells its page (getLiveData). */
open class PlayEvent

/** A record starts loading. */
class LoadEvent : PlayEvent()

/** A record starts playing (the record page's controller posts it before the player starts). */
class PlayStartEvent : PlayEvent()
