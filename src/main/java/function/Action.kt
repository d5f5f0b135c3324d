package function

/**
 * An action run later that gives back a value of type T.
 */
fun interface Action<T> {
    fun invoke(): T
}
