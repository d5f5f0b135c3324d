package declarations

import kotlin.reflect.jvm.internal.impl.name.ClassId
import kotlin.reflect.jvm.internal.impl.types.J_2

interface TypeAdjuster {
    fun adjust(classId: ClassId, computedType: J_2): J_2

    /**
     * Returns the computed type unchanged and ignores classId.
     */
    object IdentityTypeAdjuster : TypeAdjuster {
        override fun adjust(classId: ClassId, computedType: J_2) = computedType
    }
}
