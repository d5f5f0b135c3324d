package recordtype

import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import recordability.RecordAbilityMapper

/** The feature type a record's support is checked under (see RecordAbilityMapper). */
fun toFeatureType(record: RecordInfo): Int? = RecordAbilityMapper.map(record)
