package motionsetting

import android.content.IntentFilter
import regionview.RecordMapper

/**
 * The overseas motion area page as its MotionDetectPresenter drives it: the page's own names for
 * the grid it shows and hands back, the loading state and its end, joined to the presenter's
 * RecordMapper calls.
 */
interface MotionAreaSettingView : RecordMapper {

    fun attachPresenter()

    fun createPlayFilter(): IntentFilter

    fun setClickEnabled(enable: Boolean)

    fun showAreas(areas: Array<ByteArray>?)

    fun getAreas2(): Array<ByteArray>

    /** Shows the loading dialog while the grid is saved. */
    fun finishActivityWithCamera()

    /** Hides the loading dialog. */
    fun stopSdkSession()

    fun finishDelayed(delayMillis: Long)

    override fun showTalraNor(region: Array<ByteArray>?) = showAreas(region)

    override fun getRegionData(): Array<ByteArray>? = getAreas2()

    override fun hideLoading() = stopSdkSession()

    override fun finishAfter(delayMillis: Long) = finishDelayed(delayMillis)
}
