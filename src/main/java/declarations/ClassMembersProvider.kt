package declarations

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.S_2
import kotlin.reflect.jvm.internal.impl.descriptors.c_2
import kotlin.reflect.jvm.internal.impl.name.Name
import kotlin.reflect.jvm.internal.impl.types.D_2

/**
 * Lists the constructors, supertypes, functions and function names of a class descriptor.
 */
interface ClassMembersProvider {
    fun getConstructors(classDescriptor: ClassDescriptor): Collection<c_2>
    fun getSupertypes(classDescriptor: ClassDescriptor): Collection<D_2>
    fun getFunctions(name: Name, classDescriptor: ClassDescriptor): Collection<S_2>
    fun getFunctionNames(classDescriptor: ClassDescriptor): Collection<Name>

    /**
     * Answers every query with an empty list, so callers never receive null.
     */
    object EmptyMembersProvider : ClassMembersProvider {
        override fun getConstructors(classDescriptor: ClassDescriptor): Collection<c_2> = emptyList()
        override fun getSupertypes(classDescriptor: ClassDescriptor): Collection<D_2> = emptyList()
        override fun getFunctions(name: Name, classDescriptor: ClassDescriptor): Collection<S_2> = emptyList()
        override fun getFunctionNames(classDescriptor: ClassDescriptor): Collection<Name> = emptyList()
    }
}
