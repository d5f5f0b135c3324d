package contract

import android.content.IntentFilter
import com.mm.lc.mediasettingsmodule.entity.RegionPoint
import regionview.PlayerPlugin

/**
 * The multi-zone motion area page as its AiRegionPresenter drives it: the page's own names for the
 * zones it parses, shows and hands back, the loading state, the save button and its end, joined to
 * the presenter's PlayerPlugin calls.
 */
interface MotionAreaContract : PlayerPlugin {

    fun initPresenter()

    fun createReceiverFilter(): IntentFilter

    fun setClickEnabled(enable: Boolean)

    fun parseRegionsFromJson(regionData: String): List<RegionPoint>

    fun onRegionsLoaded(regions: HashMap<String, List<RegionPoint>>)

    fun collectRegions(): HashMap<String, List<RegionPoint>>

    /** Turns saving on; the page never turns it off. */
    fun refreshSaveButton()

    /** Shows the loading dialog (the presenter's showLoading is the fragment's own, which does the same). */
    fun onRequestDismiss()

    /** Hides the loading dialog. */
    fun onLoginCleared()

    fun finishDelayed(delayTime: Long)

    fun finishPage()

    override fun parseRegionPoints(points: String): List<RegionPoint> = parseRegionsFromJson(points)

    override fun applyRegionMap(regionMap: HashMap<String, List<RegionPoint>>) = onRegionsLoaded(regionMap)

    override fun getRegionMap(): HashMap<String, List<RegionPoint>> = collectRegions()

    override fun hideLoading() = onLoginCleared()

    override fun setSaveEnabled(enabled: Boolean) {
        if (enabled) refreshSaveButton()
    }

    override fun finishView() = finishPage()

    override fun finishAfter(delayMillis: Long) = finishDelayed(delayMillis)
}
