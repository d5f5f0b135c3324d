package event

/**
 * A record event as the record pages observe it (the record edit page keeps an observer field of
 * this type that nothing reads); it has no members of its own.
 */
class RecordEvent
