package app.visibility

import kotlin.reflect.jvm.internal.impl.descriptors.Visibilities
import kotlin.reflect.jvm.internal.impl.descriptors.Visibility

object ProtectedAndPackageVisibility : Visibility("protected_and_package", true) {
    override fun normalize(): Visibility =
        Visibilities.Protected.INSTANCE
    override fun getInternalDisplayName(): String =
        "protected/*protected and package*/"

    override fun compareTo(visibility: Visibility): Int? {
        if (this == visibility) {
            return 0
        }
        // Comparing with Visibilities.Internal gives null; other visibilities give 1 or -1.
        if (visibility === Visibilities.Internal.INSTANCE) return null
        // Against a private visibility this one ranks higher (1); any remaining visibility, such
        // as Public or Protected, gives -1.
        return if (Visibilities.INSTANCE.isPrivate(visibility)) 1 else -1
    }
}
