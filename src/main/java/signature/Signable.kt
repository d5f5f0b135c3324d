/*
 * Lets a caller get the implementing object back as whatever type T it asks for.
 */
package signature

interface Signable {

    fun <T : Any?> getSelf(): T
}
