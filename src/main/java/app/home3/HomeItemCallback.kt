/*
 * Reports a list item's click and long-click by its position.
 */
package app.home3

interface HomeItemCallback {
    fun onItemClick(position: Int)
    fun onItemLongClick(position: Int)
}
