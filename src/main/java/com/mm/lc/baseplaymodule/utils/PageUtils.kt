package com.mm.lc.baseplaymodule.utils

import android.app.Activity
import media.MediaChannel

/** 关闭播放页（如取消输入设备密码） */
fun closePage(activity: Activity) = activity.finish()

/** 通道在该类型下有此标志能力（如 SDplayByTime：设备录像按时间播放），同录像播放源的判断 */
fun isAbilitySupported(channel: MediaChannel?, ability: String, type: Int?): Boolean =
    MediaChannelUtils.hasFlagProperty(channel, ability, type)
