package app.media

/**
 * 时间轴上的一段录像：起止时间（秒，相对查询起点）、录像类型等级与颜色（-1 为按等级取色）
 */
data class TimeSegment(val start: Long, val end: Long, val typeLevel: Int, val color: Int)
