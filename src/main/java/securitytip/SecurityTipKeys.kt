package securitytip

/**
 * 安防报告/简报提示的存储键
 */
object SecurityTipKeys {

    /** 通道（uniqueId）上次关闭提示的时间 */
    @JvmStatic
    fun closeTimeKey(uniqueId: String): String = "security_tip_close_time_$uniqueId"
}
