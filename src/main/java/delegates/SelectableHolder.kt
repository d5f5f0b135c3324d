package delegates

/**
 * A value read from and written to its owner (a view state, an adapter's selection).
 */
interface SelectableHolder<T> {
    fun read(): T

    fun write(value: T)
}
