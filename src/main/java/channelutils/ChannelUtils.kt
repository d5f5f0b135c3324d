package channelutils

import app.media.DeviceChannel
import com.mm.lc.baseplaymodule.utils.hasFishEye

/** 鱼眼（多画面展开）通道 */
fun DeviceChannel.isFisheyeChannel(): Boolean = ifFishEye

/** 鱼眼通道尚未设置安装方式时，需先配置才能播放 */
fun DeviceChannel.needsConfiguration(): Boolean = hasFishEye() && getChannelProperty("fishEyeInstallMode") == null

/** 分享规则未授予实况（videoMonitor）时不能播放 */
val DeviceChannel.isPlayDisabled: Boolean
    get() = !rules.isAllowed("videoMonitor")
