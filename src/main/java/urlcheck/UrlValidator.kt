package urlcheck

/** Decides whether a web address may be opened; the app sets the rule at start. Until then every address may. */
object UrlValidator {
    private var validator: (String?) -> Boolean = { true }

    @JvmStatic
    fun setValidator(validator: (String?) -> Boolean) {
        this.validator = validator
    }
}
