/*
 * The limit is DeviceQueryConfig.QUERY_TYPE as it stands, so changing that constant changes it.
 */
package l6

import config.DeviceQueryConfig

/**
 * 首页设备排序的上限：超过一页（每页查询的设备数）时不能排序。
 */
object SortLimits {
    const val MAX_SORT_COUNT = DeviceQueryConfig.QUERY_TYPE
}
