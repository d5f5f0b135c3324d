package reflection

private fun JavaMethod.hasObjectParameter(): Boolean =
    (valueParameters.firstOrNull()?.type as? JavaClassifierType)?.classifier.let { classifier ->
        classifier is JavaClass && classifier.fqName?.b() == "java.lang.Object"
    }

/**
 * Matches equals(Object), hashCode() and toString() by name and parameter shape only. The return
 * type is not checked.
 */
private fun JavaMethod.isObjectMethod(): Boolean {
    when (name.asString()) {
        "equals" -> return hasObjectParameter()
        "hashCode", "toString" -> return valueParameters.isEmpty()
        else -> return false
    }
}

/**
 * True only for such methods declared on an interface.
 */
fun JavaMember.isObjectMethodOf(): Boolean =
    containingClass.isInterface && this is JavaMethod && isObjectMethod()
