package look

/**
 * 直播观看上报的配置（随播放状态创建并保留）
 */
class LookConfig
