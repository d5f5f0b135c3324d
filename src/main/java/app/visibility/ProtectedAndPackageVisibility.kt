package app.visibility

import kotlin.reflect.jvm.internal.impl.descriptors.e0_2
import kotlin.reflect.jvm.internal.impl.descriptors.f0_2

object ProtectedAndPackageVisibility : f0_2("protected_and_package", true) {
    override fun d(): f0_2 =
        e0_2.g_2
    override fun b(): String =
        "protected/*protected and package*/"

    override fun a(visibility: f0_2): Int? {
        if (this == visibility) {
            return 0
        }
        // Comparing with e0_2.b_2 gives null; other visibilities give 1 or -1.
        if (visibility === e0_2.b_2) return null
        return if (e0_2.b(visibility)) 1 else -1
    }
}
