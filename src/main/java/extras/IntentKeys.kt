package extras

/**
 * 每日速览页面间传递参数的键
 */
object IntentKeys {
    /** 要查看的日期，yyyyMMdd */
    const val KEY_DATE = "dailyQuickDate"

    /** 选中的告警类型（humanAlarm、carAlarm…），与相册详情页传入的一致 */
    const val KEY_ALARM_TYPES = "dailyQuickType"
}
