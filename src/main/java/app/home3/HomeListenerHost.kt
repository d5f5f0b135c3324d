/*
 * Adds and removes HomeListener instances, each returning a Boolean result.
 */
package app.home3

interface HomeListenerHost {
    fun addListener(listener: HomeListener): Boolean
    fun removeListener(listener: HomeListener): Boolean
}
