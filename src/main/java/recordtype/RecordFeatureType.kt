package recordtype

import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import recordability.RecordAbilityMapper

/** The feature type a record's support is checked under (see RecordAbilityMapper). */
fun toFeatureType(record: RecordInfo): Int? = RecordAbilityMapper.map(record)

/** The record type converter under the name the record edit page uses (toQueryType). */
typealias RecordTypeMapper = Zn.RecordTypeConverter
