package encoding

import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import recordability.RecordAbilityMapper

/** The ability type a record's SDplayByTime flag is read under (RecordAbilityMapper's). */
object RecordInfoEncoder {
    fun encode(record: RecordInfo): Int? = RecordAbilityMapper.map(record)
}
