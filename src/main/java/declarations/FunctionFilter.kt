/*
 * Decides, for each class and function descriptor pair, whether a function is kept. One ready-made
 * object keeps everything; the other drops functions that carry the platform-dependent annotation.
 */
package declarations

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.SimpleFunctionDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.deserialization.PlatformDependentDeclarationFilterKt

interface FunctionFilter {
    fun accept(classDescriptor: ClassDescriptor, functionDescriptor: SimpleFunctionDescriptor): Boolean

    /**
     * Keeps every function, whatever its class or annotations.
     */
    object AcceptAllFilter : FunctionFilter {
        override fun accept(
            classDescriptor: ClassDescriptor,
            functionDescriptor: SimpleFunctionDescriptor
        ) = true
    }

    /**
     * Keeps a function only when it has no platform dependent annotation
     * (kotlin.internal.PlatformDependent).
     */
    object NoAnnotationFilter : FunctionFilter {
        override fun accept(classDescriptor: ClassDescriptor, functionDescriptor: SimpleFunctionDescriptor): Boolean {
            // The class descriptor is ignored; only the function's own annotations are checked.
            return !functionDescriptor.annotations.hasAnnotation(PlatformDependentDeclarationFilterKt.getPLATFORM_DEPENDENT_ANNOTATION_FQ_NAME())
        }
    }
}
