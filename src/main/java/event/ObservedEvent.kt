package event

/**
 * A state event as the professional record bus observes it (it keeps an observer field of this
 * type that nothing reads); it has no members of its own.
 */
class ObservedEvent
