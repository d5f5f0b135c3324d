package toolkit

/**
 * 路径规整：连续的分隔符合为一个
 */
fun String.normalizePath(): String = replace(Regex("/+"), "/")
