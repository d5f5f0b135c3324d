package validation

/**
 * Checks on names and other text the app stores or sends: empty, or blank (only spaces).
 */
object FileNameValidator {

    /** Null or of length 0. */
    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = text == null || text.isEmpty()

    /** Null, empty or only whitespace. */
    @JvmStatic
    fun isBlank(text: CharSequence?): Boolean = text == null || text.isBlank()
}
