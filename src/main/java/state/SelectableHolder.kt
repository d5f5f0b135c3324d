package state

/**
 * An untyped value read with get and written with set; ValueDelegate exposes it as a property.
 */
interface SelectableHolder {
    fun get(): Any?

    fun set(value: Any?)
}
