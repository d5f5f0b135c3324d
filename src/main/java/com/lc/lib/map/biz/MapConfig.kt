package com.lc.lib.map.biz

/**
 * 地图显示配置。
 */
object MapConfig {
    /** 扫地机机器人在地图上的状态，决定其图标 */
    enum class RobotState { NORMAL, CLEANING, CHARGING, ERROR }
}
