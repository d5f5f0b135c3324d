package editor

/**
 * The record edit page keeps a field of this type that nothing reads; it has no members of its own.
 */
class EditDelegate
