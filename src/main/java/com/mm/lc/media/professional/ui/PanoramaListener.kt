/*
 * Callbacks the host of the panorama panel implements. Scroll and zoom each report a start and an
 * end, and a click passes the touch x along with the point on the panorama.
 */
package com.mm.lc.media.professional.ui

/**
 * 全景图面板（BizPanoramaView）上的操作：生成、重新加载、重试查询，以及点在全景图上的位置（供云台转到那里）。
 */
interface PanoramaListener {
    fun onBuildPanoramaClick()
    fun onLoadPanoramaClick()
    fun onRetryQueryClick()
    fun onPanoramaLayoutShown(winID: Int)
    fun onPanoramaClick(touchX: Float, panoramaX: Float, panoramaY: Float)
    fun onPanoramaScrollStart()
    fun onPanoramaScrollEnd()
    fun onPanoramaZoomStart()
    fun onPanoramaZoomEnd()
}
