package channels

import media.MediaChannel

/** 列表中不播放的通道：O2O 门铃与整屏显示的通道 */
fun MediaChannel.isSpecialChannel(): Boolean = channelRefSet.hasProperty("cm_doorbellO2O") || isFullScreenMode
