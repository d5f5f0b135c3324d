package com.biz.media.player.base.api.request

import com.lc.btl.lf.bean.DataInfo

/**
 * 枪球联动服务（str_ctrGunballLink）的输入：球机转向的通道，以及画面上被点的坐标
 */
class IOTGunBallLinkRequest(
    val cid: Int,
    val x: Int,
    val y: Int
) : DataInfo()
