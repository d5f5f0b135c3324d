/*
 * Tests whether a record comes from a bound device; both checks give the same answer.
 */
package bind

import com.mm.lc.baseplaymoduleapi.entity.RecordInfo

/**
 * 绑定设备的判断。
 */
object BindChecks {

    /** 录像来自绑定的另一台设备（带着被绑定设备的信息）。 */
    @JvmStatic
    fun isBindRecord(recordInfo: RecordInfo): Boolean = recordInfo.isBindDevice && recordInfo.bindDeviceInfo != null

    @JvmStatic
    fun isBindDevice(recordInfo: RecordInfo): Boolean = isBindRecord(recordInfo)
}
