package com.lc.lib.map.bean

import java.io.Serializable

/**
 * 扫地机地图上用户划定的一个区域。
 */
class SweepArea : Serializable
