/*
 * Lets the computed type for a class ID be replaced; the nested object returns it unchanged.
 */
package declarations

import kotlin.reflect.jvm.internal.impl.name.ClassId
import kotlin.reflect.jvm.internal.impl.types.SimpleType

interface TypeAdjuster {
    fun adjust(classId: ClassId, computedType: SimpleType): SimpleType

    object IdentityTypeAdjuster : TypeAdjuster {
        override fun adjust(classId: ClassId, computedType: SimpleType) = computedType
    }
}
