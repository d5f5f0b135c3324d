package app.playback.ability

/**
 * 录像类型能力：通知当前录像类型
 */
interface RecordTypeAbility {
    fun notifyRecordType(recordType: String)
}
