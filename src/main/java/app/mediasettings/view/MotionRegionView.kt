package app.mediasettings.view

import app.talranor.TalraNorPresenter
import com.mm.lc.mediasettingsmodule.entity.NonPassRegionInfo

/**
 * The motion area page: it shows the channel's motion detection grid, hands back the grid drawn,
 * and ends once the grid is saved.
 */
interface MotionRegionView : NonPassRegionView {
    fun refreshMotion()

    fun getTalraNor(): Array<ByteArray>

    fun setEnabled(enable: Boolean)

    fun setTalraNor(talraNor: Array<ByteArray>?)

    fun onMotionError(errorCode: Int)

    fun onMotionStart()

    /** The loaded grid text is shown as the grid. */
    override fun onNonPassRegionLoaded(info: NonPassRegionInfo) {
        setTalraNor(TalraNorPresenter.decodeRegion(info.raw, info.col, info.region))
    }

    /** The grid was saved. */
    override fun onNonPassRegionEmpty() {
        onMotionStart()
    }
}
