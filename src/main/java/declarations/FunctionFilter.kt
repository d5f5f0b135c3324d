package declarations

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.S_2

interface FunctionFilter {
    fun accept(classDescriptor: ClassDescriptor, functionDescriptor: S_2): Boolean

    /**
     * Accepts every function regardless of its class.
     */
    object AcceptAllFilter : FunctionFilter {
        override fun accept(
            classDescriptor: ClassDescriptor,
            functionDescriptor: S_2
        ) = true
    }

    /**
     * Keeps a function only when R on its annotations returns false for the name given by
     * FilterAnnotations.getExcludedName().
     */
    object NoAnnotationFilter : FunctionFilter {
        override fun accept(classDescriptor: ClassDescriptor, functionDescriptor: S_2): Boolean {
            return !functionDescriptor.annotations.R(FilterAnnotations.getExcludedName())
        }
    }
}
