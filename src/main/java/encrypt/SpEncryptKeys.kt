package encrypt

/** The key of the app's encrypted preferences (a placeholder; the maker's own key is not in the sources). */
object SpEncryptKeys {
    const val DEFAULT_KEY = "YOUR_SP_ENCRYPT_KEY"
}
