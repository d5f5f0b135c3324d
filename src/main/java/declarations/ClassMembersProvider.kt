/*
 * Abstracts how constructors, supertypes, functions and function names are looked up for a
 * ClassDescriptor from Kotlin's reflection internals, so a caller can plug in its own source of
 * members. The nested object is a default that contributes nothing.
 */
package declarations

import kotlin.reflect.jvm.internal.impl.descriptors.ClassConstructorDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.SimpleFunctionDescriptor
import kotlin.reflect.jvm.internal.impl.name.Name
import kotlin.reflect.jvm.internal.impl.types.KotlinType

interface ClassMembersProvider {
    fun getConstructors(classDescriptor: ClassDescriptor): Collection<ClassConstructorDescriptor>
    fun getSupertypes(classDescriptor: ClassDescriptor): Collection<KotlinType>
    fun getFunctions(name: Name, classDescriptor: ClassDescriptor): Collection<SimpleFunctionDescriptor>
    fun getFunctionNames(classDescriptor: ClassDescriptor): Collection<Name>

    /**
     * Every lookup yields an empty list, for use where no members should come from this provider.
     */
    object EmptyMembersProvider : ClassMembersProvider {
        override fun getConstructors(classDescriptor: ClassDescriptor): Collection<ClassConstructorDescriptor> = emptyList()
        override fun getSupertypes(classDescriptor: ClassDescriptor): Collection<KotlinType> = emptyList()
        override fun getFunctions(name: Name, classDescriptor: ClassDescriptor): Collection<SimpleFunctionDescriptor> = emptyList()
        override fun getFunctionNames(classDescriptor: ClassDescriptor): Collection<Name> = emptyList()
    }
}
