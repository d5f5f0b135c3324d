package com.mm.lc.media.eventsnap.entity

import java.io.Serializable

/**
 * 设备 AI 告警混合日报，由日报接口应答的 data 解析而来
 */
class DeviceAiAlarmMixDailyReportInfo : Serializable
