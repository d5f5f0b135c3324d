package functions

/**
 * A function of no arguments giving R, that Java callers can implement as a class.
 */
fun interface Action<R> {
    operator fun invoke(): R
}
