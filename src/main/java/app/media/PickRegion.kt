package app.media

/**
 * 选取区域：中心点坐标与宽高
 */
data class PickRegion(
    val centerPointX: Int,
    val centerPointY: Int,
    val wide: Int,
    val high: Int
)
