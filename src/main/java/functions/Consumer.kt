package functions

/**
 * A function from T to R that Java callers can implement as a class.
 */
fun interface Consumer<T, R> : Function<R> {
    operator fun invoke(t: T): R
}
