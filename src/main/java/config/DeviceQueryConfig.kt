package config

/**
 * 首页设备分页查询的设置。
 */
object DeviceQueryConfig {
    /** 每页查询的设备数 */
    const val QUERY_TYPE = 128
}
