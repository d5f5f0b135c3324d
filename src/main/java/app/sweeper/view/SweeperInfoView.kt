/*
 * Display callbacks for device state: offline flag, status text, work mode, battery, cleaning
 * figures, and area and room counts.
 */
package app.sweeper.view

import com.mm.android.sweeper.base.constant.SweeperWorkMode
import mvp.BaseCallback

interface SweeperInfoView : BaseCallback {
    fun setOffline(isOffline: Boolean)

    fun showMapView(isShow: Boolean)

    fun showStatus(status: String)

    fun showWorkStatus(workStatusInfo: String, isException: Boolean)

    fun showWorkInfo(workMode: SweeperWorkMode, isWorking: Boolean)

    fun showAreaSize(size: Int, startAnimation: Boolean)

    /**
     * Area and time arrive as plain integers with the unit text passed separately, so the
     * implementer does the formatting.
     */
    fun showCleanData(cleanArea: Int, cleanTime: Int, unit: String)

    fun showRoomSize(size: Int, startAnimation: Boolean)

    fun showBatteryStatus(battery: Int, isCharging: Boolean)

    fun showWorkingState(isWorking: Boolean)

    fun showModeView(mode: Int, isShow: Boolean)
}
