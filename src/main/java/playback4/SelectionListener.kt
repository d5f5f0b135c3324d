/*
 * Callbacks for selection moving between positions, visibility toggles and clearing.
 */
package playback4

interface SelectionListener {
    fun onItemSelectionChanged(isSelected: Boolean, prePosition: Int, curPosition: Int)
    fun onShowChanged(isShow: Boolean)
    fun onClearSelection()
}
