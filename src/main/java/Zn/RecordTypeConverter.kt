package Zn

import com.mm.lc.baseplaymoduleapi.entity.RecordInfo

/**
 * Maps a record list type to the type that the channel's device-state checks take
 * (getDeviceState, isDeviceStateThree, ...): records kept on the related device
 * (TYPE_DEVICE_LOCAL) read its state by the device status ids (4), the others the channel's (0).
 */
object RecordTypeConverter {
    fun mapRecordTypeToDeviceState(recordType: String?): Int = if (recordType == "TYPE_DEVICE_LOCAL") 4 else 0

    /** The same type as the SD-card picture checks take it (SdRecordSupport's stream type). */
    fun toQueryType(recordType: String?): Int = mapRecordTypeToDeviceState(recordType)

    /** The same type under the names the record page's bus reads it by. */
    fun toStateType(recordType: String?): Int = mapRecordTypeToDeviceState(recordType)

    fun toTypeKey(recordType: String?): Int = mapRecordTypeToDeviceState(recordType)

    /** The type a record's flags are read by: a record kept on the related device reads its device's. */
    fun getChannelIndex(recordInfo: RecordInfo): Int = mapRecordTypeToDeviceState(recordInfo.recordInfoType)
}
