package app.visibility

import kotlin.reflect.jvm.internal.impl.descriptors.Visibilities
import kotlin.reflect.jvm.internal.impl.descriptors.Visibility

object PackageVisibility : Visibility("package", false) {
    override fun normalize(): Visibility =
        Visibilities.Protected.INSTANCE
    override fun getInternalDisplayName(): String =
        "public/*package*/"

    /**
     * 必须是相同的对象返回0
     */
    override fun compareTo(visibility: Visibility): Int? {
        if (this === visibility) {
            return 0
        }
        // A private visibility ranks below this one (1); every other non-identical visibility
        // ranks above it (-1).
        return if (Visibilities.INSTANCE.isPrivate(visibility)) 1 else -1
    }
}
