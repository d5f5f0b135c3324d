/*
 * Callback interface reporting one visibility change, with true meaning visible and false meaning
 * hidden.
 */
package view

interface VisibilityListener {
    fun onVisibilityChanged(isVisible: Boolean)
}
