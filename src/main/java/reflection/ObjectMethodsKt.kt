/*
 * Tells whether a Java member of an interface redeclares equals, hashCode or toString from
 * java.lang.Object, judged by name and parameter shape in Kotlin reflection's Java structure
 * model.
 */
package reflection

import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaClass
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaClassifierType
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaMember
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaMethod

/**
 * True only for exactly one parameter whose classifier is java.lang.Object; a missing or other
 * classifier gives false.
 */
private fun JavaMethod.hasObjectParameter(): Boolean =
    (valueParameters.singleOrNull()?.type as? JavaClassifierType)?.classifier.let { classifier ->
        classifier is JavaClass && classifier.fqName?.asString() == "java.lang.Object"
    }

private fun JavaMethod.isObjectMethod(): Boolean {
    when (name.asString()) {
        "equals" -> return hasObjectParameter()
        "hashCode", "toString" -> return valueParameters.isEmpty()
        else -> return false
    }
}

/**
 * Members of non-interface classes always give false.
 */
fun JavaMember.isObjectMethodOf(): Boolean =
    containingClass.isInterface && this is JavaMethod && isObjectMethod()
