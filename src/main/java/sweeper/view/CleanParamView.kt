package sweeper.view

import android.view.View
import mvp.BaseCallback
import com.lc.lib.map.bean.AutoArea

interface CleanParamView : BaseCallback{
    fun setMopEnabled(enable: Boolean)
    fun setSpeedEnabled(enable: Boolean)
    fun showCleanParamTip()
    /**
     * All clean parameters arrive in one call together with their AutoArea, so the values stay
     * consistent.
     */
    fun setCleanParams(autoArea: AutoArea, mopEnable: Boolean, fanLevel: Int, mopSpeed: Int, speed: Int, mopCleanMode: Int, devWaterStatus: Boolean)
    fun addMapView(surfaceView: View)
    override fun dismissLoading()
    fun showRetry()
    fun hideLoading()
    fun showMapLoadingSuc()
    fun showMapLoadingView()
    fun hideMapView()
    fun showMapLoadFailed()
    fun showMapNoData()
    fun showMapOffline()
    fun setSaveEnabled(enable: Boolean)
    fun setClearEnabled(enable: Boolean)
    /** Asks whether to leave the page with its plan unsaved. */
    fun showExitConfirm()
    /** Asks whether to clear the selected areas' plans. */
    fun showClearConfirm()
}
