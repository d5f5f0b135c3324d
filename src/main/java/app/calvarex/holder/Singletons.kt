/*
 * Declares an empty class whose empty companion object can serve as a receiver for extension
 * members.
 */
package app.calvarex.holder

class Singletons {
    companion object

}
