/*
 * Screen contract for drawing auto areas, which are added and removed as AutoArea objects,
 * alongside dialog control and a bulk clear.
 */
package sweeper.view

import mvp.IntentPresenter
import com.lc.lib.map.bean.AutoArea

interface AutoAreaView : IntentPresenter {
    fun showEmptyAreas()
    fun startDrawing()
    fun addAutoArea(autoArea: AutoArea)
    fun removeAutoArea(autoArea: AutoArea)
    fun hideAreaDialog()
    fun dismissDialog()
    fun clearAreas()
}
