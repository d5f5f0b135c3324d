package binding

import com.mm.lc.baseplaymoduleapi.entity.RecordInfo

/** The record belongs to a sub-device bound to another device. */
val RecordInfo.isBindDevice: Boolean
    get() = isBindDevice() || !bindDeviceInfo?.bindDid.isNullOrEmpty()
