package app.visibility

import kotlin.reflect.jvm.internal.impl.descriptors.e0_2
import kotlin.reflect.jvm.internal.impl.descriptors.f0_2

object PackageVisibility : f0_2("package", false) {
    override fun d(): f0_2 =
        e0_2.g_2
    override fun b(): String =
        "public/*package*/"

    /**
     * 必须是相同的对象返回0
     */
    override fun a(visibility: f0_2): Int? {
        // Only the same instance gives 0; any other visibility gives 1 or -1, never null.
        if (this === visibility) {
            return 0
        }
        return if (e0_2.b(visibility)) 1 else -1
    }
}
