package app.record

import binding.isBindDevice
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo

/** 录像是否来自绑定的子设备（见 binding.isBindDevice）。 */
fun RecordInfo.isRecordFromBindDevice(): Boolean = isBindDevice
