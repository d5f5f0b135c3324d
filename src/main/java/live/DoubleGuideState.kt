package live

/**
 * 双画面引导的状态：实况窗口是否展开、当前窗口，以及引导是否还需要显示（显示一次后关闭）。
 */
object DoubleGuideState {
    private var expanded = false
    private var windowId = 0
    private var showGuide = true

    @JvmStatic
    fun setExpanded(isExpanded: Boolean) {
        expanded = isExpanded
    }

    @JvmStatic
    fun setWindowId(winId: Int) {
        windowId = winId
    }

    @JvmStatic
    fun setShowGuide(show: Boolean) {
        showGuide = show
    }

    /** 引导关闭前一直需要显示 */
    @JvmStatic
    fun shouldShowGuide(): Boolean = showGuide
}
