/*
 * View callbacks for the category sort screen: list display, save button state and result.
 */
package app.device5

import mvp.BaseCallback

interface CustomSortView : BaseCallback {
    fun showCustomSorts(list: List<String>)
    fun setSaveEnabled(enable: Boolean)
    fun setResult()
}
