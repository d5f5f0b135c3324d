package app.player

import com.mm.lc.baseplaymodule.utils.MediaCommonDiffHolder
import com.mm.lc.baseplaymodule.utils.PipUtils

/**
 * 描述 一些状态
 */
object PlayerFlags {
    /**
     * False when PipUtils reports the Lc project. It can only be changed inside this object.
     */
    var supportsPlayback: Boolean = !PipUtils.isLcProject()
        private set

    /**
     * Read once, when the object is first loaded.
     */
    private  val timeout: Long= MediaCommonDiffHolder .getMediaCommonDiff().getTimeout()
    var enabled: Boolean = false

    /** The mobile network tip is shown once per run. */
    private var showMobileTip = true

    fun isShowMobileTip(): Boolean = showMobileTip

    fun setShowMobileTip(show: Boolean) {
        showMobileTip = show
    }
}
