package recordability

import bind.BindChecks
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo

/**
 * The ability type a record's playback flags are read under: 4 for a record of a bound device
 * (its flags are the bound channel's), none otherwise, as the record sources read SDplayByTime.
 */
object RecordAbilityMapper {
    fun map(record: RecordInfo): Int? = if (BindChecks.isBindRecord(record)) 4 else null
}
