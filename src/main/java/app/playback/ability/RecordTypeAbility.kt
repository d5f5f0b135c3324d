/*
 * Only notifyRecordType must be implemented; switchType forwards its type to it by default.
 */
package app.playback.ability

/**
 * 录像类型能力：通知当前录像类型
 */
interface RecordTypeAbility {
    fun notifyRecordType(recordType: String)

    /**
     * 切换录像类型，即通知新的类型
     */
    fun switchType(recordType: String) {
        notifyRecordType(recordType)
    }
}
