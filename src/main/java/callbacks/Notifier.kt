package callbacks

/**
 * A single callback with no arguments and no return value.
 */
interface Notifier{
   fun onNotify()
}
