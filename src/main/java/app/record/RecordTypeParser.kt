package app.record

/**
 * Reads the record types a page is opened with (the "TYPE" extra): numbers separated by commas,
 * e.g. "3,5"; blanks around them are dropped, empty parts skipped.
 */
object RecordTypeParser {
    fun parse(types: String?): List<String> =
        types.orEmpty().split(",").map { it.trim() }.filter { it.isNotEmpty() }
}
