/*
 * Holds one mutable timeout value, defaulting to 15, in an open class.
 */
package netconfig

open class TimeoutConfig {
    var timeout = 15
}
